package cn.midelor.bocbill.support.utils;

import android.text.TextUtils;

import app.pinyin.Pinyin;

import java.util.Locale;

/**
 * 汉字转拼音，用作搜索关键字
 */
public class PinyinUtils {

    private PinyinUtils() {
    }

    /**
     * 全拼（小写，无分隔符）；非汉字字符原样保留
     */
    public static String getPingYin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Pinyin.toPinyinString(text, "").toLowerCase(Locale.ENGLISH);
    }
}
