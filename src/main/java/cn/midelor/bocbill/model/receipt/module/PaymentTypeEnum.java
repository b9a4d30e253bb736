/*
 * Fixed table of payment types, each with a code, a display title and an icon resource, plus
 * helpers that turn entries into new PaymentTypeEntity objects.
 */
package cn.midelor.bocbill.model.receipt.module;

import cn.midelor.bocbill.R;

import java.util.ArrayList;

/**
 * 静态码、动态碼 payment Type Enum
 */
public enum PaymentTypeEnum {

    ALP("ALP", "支付宝", R.mipmap.logo_payment_alipay),
    WXP("WXP", "微信", R.mipmap.logo_payment_wechatpay_en),
    EMV("EMV", "迅联的FPS", R.mipmap.logo_payment_fps),
    UPI("UPI", "银联", R.mipmap.logo_payment_up),
    /**
     * The comma before the semicolon is legal Java and adds no constant.
     */
    FPS("FPS", "示例科技的FPS", R.mipmap.logo_payment_fps),;

    public final String code;
    public final String title;
    public final int iconRes;

    PaymentTypeEnum(String code, String title, int iconRes) {
        this.code = code;
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * Linear scan matching the code exactly and case-sensitively; it returns a new entity on each
     * call, or null when nothing matches, including for a null key.
     */
    public static PaymentTypeEntity getEntityByKey(String key) {

        for (PaymentTypeEnum enumItem : PaymentTypeEnum.values()) {
            if (enumItem.code.equals(key)) {
                return new PaymentTypeEntity(enumItem.code, enumItem.title, enumItem.iconRes);
            }
        }

        return null;
    }

    /**
     * Entries follow declaration order, and each call returns a new list that callers may change
     * freely.
     */
    public static ArrayList<PaymentTypeEntity> toList() {
        ArrayList<PaymentTypeEntity> paymentTypeList = new ArrayList<>();
        for (PaymentTypeEnum enumItem : PaymentTypeEnum.values()) {
            paymentTypeList.add(new PaymentTypeEntity(enumItem.code, enumItem.title, enumItem.iconRes));
        }
        return paymentTypeList;
    }
}
