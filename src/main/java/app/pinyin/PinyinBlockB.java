package app.pinyin;

/**
 * Pinyin entries of U+4E00 + [7000, 14000) (9 bits each: see Pinyin.readEntry).
 */
final class PinyinBlockB {

    static final byte[] packedBits = PinyinData.packedBits(7000, 14000);

    static final byte[] lowBytes = PinyinData.lowBytes(7000, 14000);

    private PinyinBlockB() {
    }
}
