package app.pinyin;

/**
 * Pinyin entries of U+4E00 + [14000, 20902) (9 bits each: see Pinyin.readEntry).
 */
final class PinyinBlockC {

    static final byte[] packedBits = PinyinData.packedBits(14000, PinyinData.MAX_VALUE - PinyinData.MIN_VALUE + 1);

    static final byte[] lowBytes = PinyinData.lowBytes(14000, PinyinData.MAX_VALUE - PinyinData.MIN_VALUE + 1);

    private PinyinBlockC() {
    }
}
