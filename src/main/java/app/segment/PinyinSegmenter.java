package app.segment;

/**
 * Chooses among overlapping dictionary words when converting a text to pinyin.
 */
public interface PinyinSegmenter {
}
