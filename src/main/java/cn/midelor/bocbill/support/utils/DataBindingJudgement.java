/*
 * Checks once, when the class loads, whether android.databinding.ObservableList can be loaded, and
 * exposes the answer as SUPPORT_DATABINDING.
 */
package cn.midelor.bocbill.support.utils;

public class DataBindingJudgement {

    public static final boolean SUPPORT_DATABINDING;
    static {
        boolean existed = false;
        try {
            Class.forName("android.databinding.ObservableList");
            existed = true;
        } catch (ClassNotFoundException e) {
            // ignored.
        }
        SUPPORT_DATABINDING = existed;
    }
}
