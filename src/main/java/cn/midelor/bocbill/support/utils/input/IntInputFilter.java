package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入非负整数（不以 0 开头）
 */
public class IntInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence digits = InputUtils.keepAccepted(source, start, end, new InputUtils.CharPredicate() {
            @Override
            public boolean test(char c) {
                return c >= '0' && c <= '9';
            }
        });
        CharSequence inserted = digits != null ? digits : source.subSequence(start, end);
        // 不允许前导 0（单独的 "0" 可以）
        String result = dest.subSequence(0, dstart).toString() + inserted + dest.subSequence(dend, dest.length());
        if (inserted.length() > 0 && result.length() > 1 && result.charAt(0) == '0') {
            return "";
        }
        return digits;
    }
}
