package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 登录名：只允许输入字母和数字；合法的登录名为 6-16 位且同时包含字母和数字
 */
public class UserNameInputFilter implements InputFilter {
    public static final Pattern M_RESULT_PATTERN = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,16}$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return InputUtils.keepAccepted(source, start, end, new InputUtils.CharPredicate() {
            @Override
            public boolean test(char c) {
                return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            }
        });
    }
}
