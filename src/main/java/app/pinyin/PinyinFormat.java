package app.pinyin;

/**
 * This a private class.
 */
interface PinyinFormat {

}
