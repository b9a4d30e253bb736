package cn.midelor.bocbill.model.base.common.bean;

import androidx.annotation.StringRes;

import java.util.ArrayList;

import cn.midelor.bocbill.R;

/**
 * Regions offered for phone numbers, nationality and tax residence.
 * {@code code}, {@code c} and {@code areaCode} are the telephone area code; {@code phonePrefix} is how a full
 * number of the region starts.
 */
public enum CountryCodeEnum {
    HK("HK", R.string.baseui_country_hk, "852"),
    MO("MO", R.string.baseui_country_mo, "853"),
    CN("CN", R.string.baseui_country_cn, "86");

    private final String regionCode;
    @StringRes
    public final int nameResId;
    public final String code;
    public final String c;
    public final String areaCode;
    public final String phonePrefix;

    CountryCodeEnum(String regionCode, @StringRes int nameResId, String areaCode) {
        this.regionCode = regionCode;
        this.nameResId = nameResId;
        this.code = areaCode;
        this.c = areaCode;
        this.areaCode = areaCode;
        this.phonePrefix = areaCode;
    }

    /**
     * All regions, in order, as a new list the caller may change.
     */
    public static ArrayList<CountryCode> toList() {
        ArrayList<CountryCode> list = new ArrayList<>();
        for (CountryCodeEnum value : values()) {
            list.add(new CountryCode(value.regionCode, value.nameResId, value.areaCode));
        }
        return list;
    }
}
