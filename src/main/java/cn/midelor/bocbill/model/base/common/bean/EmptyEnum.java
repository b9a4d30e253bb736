package cn.midelor.bocbill.model.base.common.bean;

import androidx.annotation.StringRes;

import cn.midelor.bocbill.R;

/**
 * Placeholder row of a list that has no records.
 */
public enum EmptyEnum {
    DefaultEmpty(R.string.baseui_no_record);

    @StringRes
    public final int messageRes;

    EmptyEnum(@StringRes int messageRes) {
        this.messageRes = messageRes;
    }
}
