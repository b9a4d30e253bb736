package app.pinyin;

/**
 * Pinyin entries of U+4E00 + [0, 7000) (9 bits each: see Pinyin.readEntry).
 */
final class PinyinBlockA {

    static final byte[] packedBits = PinyinData.packedBits(0, 7000);

    static final byte[] lowBytes = PinyinData.lowBytes(0, 7000);

    private PinyinBlockA() {
    }
}
