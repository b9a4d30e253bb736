package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按类型限制可输入的字符
 */
public class NormalInputFilter implements InputFilter {
    /** 只允许数字（FPS ID、记录搜索） */
    private static final int TYPE_DIGIT = 901;
    /** 字母和数字（登录名、税号） */
    private static final int TYPE_LETTER_DIGIT = 904;
    /** 字母、数字和连字符/斜线（其他地区税号） */
    private static final int TYPE_LETTER_DIGIT_SEPARATOR = 907;

    private final int type;

    public NormalInputFilter(int type) {
        if (type != TYPE_DIGIT && type != TYPE_LETTER_DIGIT && type != TYPE_LETTER_DIGIT_SEPARATOR) {
            throw new IllegalArgumentException("unknown input type " + type);
        }
        this.type = type;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return InputUtils.keepAccepted(source, start, end, new InputUtils.CharPredicate() {
            @Override
            public boolean test(char c) {
                return accept(c);
            }
        });
    }

    private boolean accept(char c) {
        boolean digit = c >= '0' && c <= '9';
        boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        switch (type) {
            case TYPE_DIGIT:
                return digit;
            case TYPE_LETTER_DIGIT:
                return digit || letter;
            default:
                return digit || letter || c == '-' || c == '/';
        }
    }
}
