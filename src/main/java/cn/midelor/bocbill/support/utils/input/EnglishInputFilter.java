package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入英文字母和空格
 */
public class EnglishInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return InputUtils.keepAccepted(source, start, end, new InputUtils.CharPredicate() {
            @Override
            public boolean test(char c) {
                return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ';
            }
        });
    }
}
