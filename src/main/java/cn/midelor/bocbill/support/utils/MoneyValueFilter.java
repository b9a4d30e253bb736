package cn.midelor.bocbill.support.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只允许数字和一个小数点，最多两位小数，整数部分不以 0 开头（"0.xx" 除外）
 */
public class MoneyValueFilter implements InputFilter {
    private static final Pattern AMOUNT = Pattern.compile("^(0|[1-9][0-9]*)(\\.[0-9]{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            // 删除字符时不限制
            return null;
        }
        String inserted = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + inserted + dest.subSequence(dend, dest.length());
        if (AMOUNT.matcher(result).matches()) {
            return null;
        }
        // 在空白处先输入小数点时补上 0
        if (".".equals(inserted) && dstart == 0) {
            String withZero = "0" + result;
            if (AMOUNT.matcher(withZero).matches()) {
                return "0.";
            }
        }
        return "";
    }
}
