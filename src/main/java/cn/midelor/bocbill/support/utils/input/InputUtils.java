package cn.midelor.bocbill.support.utils.input;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框过滤器工具
 */
public class InputUtils {

    private InputUtils() {
    }

    /**
     * 给输入框加上过滤器，保留已有的其它过滤器（同类过滤器被替换）
     */
    public static void setInputFilter(EditText editText, InputFilter filter) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter old : editText.getFilters()) {
            if (old.getClass() != filter.getClass()) {
                filters.add(old);
            }
        }
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    /**
     * 只保留 source[start, end) 中满足 accept 的字符；全部满足时返回 null（不修改输入）
     */
    static CharSequence keepAccepted(CharSequence source, int start, int end, CharPredicate accept) {
        boolean changed = false;
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (accept.test(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept : null;
    }

    interface CharPredicate {
        boolean test(char c);
    }
}
