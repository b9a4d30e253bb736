package cn.midelor.bocbill.support.utils;

import androidx.annotation.StringRes;

import cn.midelor.bocbill.ProjectApp;

/**
 * 从应用资源取文字（应用的语言设置由 BaseViewCompatActivity.updateLanguage 同步到应用资源）
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return ProjectApp.getAppContext().getString(resId);
    }
}
