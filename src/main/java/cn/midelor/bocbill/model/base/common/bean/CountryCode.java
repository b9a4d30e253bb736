package cn.midelor.bocbill.model.base.common.bean;

import androidx.annotation.StringRes;

import java.io.Serializable;

/**
 * A region the app knows: short region code, name and telephone area code. Screens read the fields under the names
 * they were written with: {@code a} is the region code, {@code b} / {@code nameResId} the name,
 * {@code c} / {@code code} / {@code areaCode} the telephone area code.
 */
public class CountryCode implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Region code, e.g. "HK". */
    public final String a;
    /** Name of the region. */
    @StringRes
    public final int b;
    /** Telephone area code without "+", e.g. "852". */
    public final String c;

    @StringRes
    public final int nameResId;
    public final String code;
    public final String areaCode;

    public CountryCode(String regionCode, @StringRes int nameResId, String areaCode) {
        this.a = regionCode;
        this.b = nameResId;
        this.c = areaCode;
        this.nameResId = nameResId;
        this.code = areaCode;
        this.areaCode = areaCode;
    }
}
