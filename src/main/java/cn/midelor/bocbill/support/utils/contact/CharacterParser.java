package cn.midelor.bocbill.support.utils.contact;

/**
 * 汉字转换成拼音的类；拼音由 pinyin.PinyinConverter 计算，此处只保留实例
 */
public class CharacterParser {

    public CharacterParser() {
    }
}
