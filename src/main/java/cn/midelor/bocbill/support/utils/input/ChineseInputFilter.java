package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入汉字
 */
public class ChineseInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return InputUtils.keepAccepted(source, start, end, new InputUtils.CharPredicate() {
            @Override
            public boolean test(char c) {
                return isChinese(c);
            }
        });
    }

    static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || c == '\u3007' || c == '\u00B7';
    }
}
