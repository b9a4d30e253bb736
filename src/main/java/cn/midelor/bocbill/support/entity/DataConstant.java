/*
 * Keys for passing choices between screens, plus a reset-cashier-password action key; each value
 * equals its constant's name.
 */
package cn.midelor.bocbill.support.entity;

public class DataConstant {
    //界面之间 数据共享
    public static final String CHOICE_AREA_COUNTRY = "CHOICE_AREA_COUNTRY";
    public static final String CHOICE_AREA_COUNTRY_CODE = "CHOICE_AREA_COUNTRY_CODE";

    public static final String ACTION_RESET_CASHIER_PWD = "ACTION_RESET_CASHIER_PWD";
}
