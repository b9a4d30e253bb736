package app.pinyin;

import android.icu.text.Transliterator;
import android.os.Build;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Pinyin tables for U+4E00..U+9FA5, built once from the platform ICU "Han-Latin" transliterator:
 * tones stripped, upper case, "ü" written "V" (TinyPinyin style). Index 0 means "no reading".
 */
final class PinyinData {

    static final int MIN_VALUE = 0x4E00;
    static final int MAX_VALUE = 0x9FA5;

    /** Largest index a 9-bit entry can hold. */
    private static final int MAX_INDEX = 0x1FF;

    static final byte[] bitMasks = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte) 0x80};

    static final String[] pinyinTable;

    /** Index in pinyinTable of every char of the range, 0 for none. */
    private static final short[] codes = new short[MAX_VALUE - MIN_VALUE + 1];

    static {
        String[] readings = readAll();
        TreeSet<String> distinct = new TreeSet<>();
        for (String reading : readings) {
            if (reading != null) {
                distinct.add(reading);
            }
        }
        int size = Math.min(distinct.size(), MAX_INDEX);
        pinyinTable = new String[size + 1];
        pinyinTable[0] = "";
        int i = 1;
        for (String reading : distinct) {
            if (i > size) {
                break;
            }
            pinyinTable[i++] = reading;
        }
        for (int c = 0; c < readings.length; c++) {
            if (readings[c] != null) {
                int index = Arrays.binarySearch(pinyinTable, 1, pinyinTable.length, readings[c]);
                codes[c] = (short) (index > 0 ? index : 0);
            }
        }
    }

    private PinyinData() {
    }

    /** Reading of each char of the range, null when none. */
    private static String[] readAll() {
        int count = codes.length;
        String[] readings = new String[count];
        // android.icu.text.Transliterator exists from API 29 on; older systems get no readings
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return readings;
        }
        Transliterator transliterator;
        try {
            transliterator = Transliterator.getInstance("Han-Latin");
        } catch (IllegalArgumentException e) {
            return readings;
        }
        // one char at a time: no context rules apply, and the engine is fastest on short texts
        for (int c = 0; c < count; c++) {
            readings[c] = toneless(transliterator.transliterate(String.valueOf((char) (MIN_VALUE + c))).trim());
        }
        return readings;
    }

    /** "zhōng" -> "ZHONG", "lǜ" -> "LV"; null unless the result is plain A-Z letters. */
    private static String toneless(String syllable) {
        if (syllable.isEmpty()) {
            return null;
        }
        String decomposed = Normalizer.normalize(syllable, Normalizer.Form.NFD);
        StringBuilder buf = new StringBuilder(decomposed.length());
        int len = decomposed.length();
        for (int i = 0; i < len; i++) {
            char c = decomposed.charAt(i);
            if (Character.getType(c) == Character.NON_SPACING_MARK) {
                continue;
            }
            if ((c == 'u' || c == 'U') && i + 1 < len && decomposed.charAt(i + 1) == '\u0308') {
                c = 'v';
            }
            buf.append(c);
        }
        String result = buf.toString().toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            if (c < 'A' || c > 'Z') {
                return null;
            }
        }
        return result;
    }

    /** Low 8 bits of the entries of chars [from, to) of the range. */
    static byte[] lowBytes(int from, int to) {
        byte[] bytes = new byte[to - from];
        for (int i = from; i < to; i++) {
            bytes[i - from] = (byte) (codes[i] & 0xff);
        }
        return bytes;
    }

    /** 9th bit of the entries of chars [from, to) of the range, 8 entries a byte. */
    static byte[] packedBits(int from, int to) {
        byte[] bits = new byte[(to - from + 7) / 8];
        for (int i = from; i < to; i++) {
            if ((codes[i] & 0x100) != 0) {
                int offset = i - from;
                bits[offset / 8] |= bitMasks[offset % 8];
            }
        }
        return bits;
    }
}
