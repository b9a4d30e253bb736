package app.pinyin;

import java.util.List;

import app.segment.PinyinSegmenter;

/**
 * Convert Chinese Hanzi to Pinyin.
 */
public final class Pinyin {

    // Read a 9-bit entry: the low 8 bits from lowBytes, the 9th bit from packedBits.
    private static short readEntry(byte[] packedBits, byte[] lowBytes, int offset) {
        // Entries are 9 bits wide, so indexes range from 0 to 511. For example, low byte 0x2A with
        // the packed bit set gives 0x12A = 298.
        short value = (short) (lowBytes[offset] & 0xff);

        // packedBits is a bit-packed array represented as a byte array.
        int byteIndex = offset / 8;
        // Entry offset uses bit offset%8 of byte offset/8. For example, offset 13 reads bit 5 of
        // byte 1 through bitMasks.
        int bitIndex  = offset % 8;
        if ((packedBits[byteIndex] & PinyinData.bitMasks[bitIndex]) != 0) {
            value |= 0x100;
        }

        return value;
    }

    /**
     * Lookup index for a hanzi.
     * The index points to entry in PinyinData.pinyinTable.
     */
    private static int lookupIndex(char ch) {
        // Offsets are relative to U+4E00. Blocks A and B each hold 7000 entries, and block C
        // starts at offset 14000.
        int offset = (int)ch - 0x4E00;

        if ((0 <= offset) && (offset < 7000)) {
            return Pinyin.readEntry(PinyinBlockA.packedBits, PinyinBlockA.lowBytes, offset);
        }
        else if ((7000<= offset) && (offset < 14000)) {
            return Pinyin.readEntry(PinyinBlockB.packedBits, PinyinBlockB.lowBytes, offset - 7000);
        }
        else {
            return Pinyin.readEntry(PinyinBlockC.packedBits, PinyinBlockC.lowBytes, offset - 14000);
        }
    }

    /**
     * The range check must come before lookupIndex, which has no bounds check of its own. An index
     * of 0 marks a character with no reading.
     */
    public static boolean isHanzi(char ch) {
        return (('\u4E00' <= ch) && (ch <= '\u9FA5') && (Pinyin.lookupIndex(ch) > 0))
                || ('\u3007' == ch);
    }

    /**
     * Non-hanzi characters come back unchanged as a one-char string. U+3007 lies outside the table
     * range, so it is special-cased.
     */
    public static String toPinyin(char ch) {
        if (!isHanzi(ch)) {
            return String.valueOf(ch);
        }
        else if (ch == '\u3007') {
            return "LING";
        }
        else {
            return PinyinData.pinyinTable[lookupIndex(ch)];
        }
    }

    static PinyinSegmenter segmenter = null;
    static List<Object> tokens = null;
    static app.pinyin.PinyinFormat format = null;

    public static String toPinyinString(String txt, String separator) {
        return PinyinJoiner.joinPinyin(txt, segmenter, tokens, separator, format);
    }

}
