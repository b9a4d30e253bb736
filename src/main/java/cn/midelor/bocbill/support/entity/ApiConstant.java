/*
 * Gathers shared string constants: a bank code, three keys that name the help, about and
 * home-activity URL lists, and a block of action codes. The action codes are short letters or
 * uppercase words, and each is paired with its meaning in the comment above it.
 */
package cn.midelor.bocbill.support.entity;

/**
 * Every member is public static final String, so each is a compile-time constant that Java copies
 * into the classes that use it. Changing a value therefore requires those classes to be rebuilt as
 * well.
 */
public class ApiConstant {

    /**
     * 银行代码
     */
    public static final String CHINA_BANK_HK_BANK_CODE = "012";

    /**
     * 查询帮助列表
     */
    public static final String HELP_LIST = "BOCBILL_APP_HELP_URL";
    /**
     * 关于列表
     */
    public static final String ABOUT_LIST = "BOCBILL_APP_ABOUT_URL";
    /**
     * 首页活动列表
     */
    public static final String ACTIVES_LIST = "APP_INDEX_ACTIVITY_URL";


    /******************************************** Pop Action field start ***************************************/

    /**
     * Forget Password
     */
    public final static String ACTION_FORGET_PASSWORD = "F";
    /**
     * 激活绑定
     */
    public final static String ACTION_ACTIVE = "R";
    /**
     * 注册
     */
    public final static String ACTION_REGISTER = "V";
    /**
     * Reset Password(Cashier)
     */
    public final static String ACTION_RESET_PASSWORD = "RESET";
    /**
     * 登录
     */
    public final static String ACTION_LOGIN = "LOGIN";

    /**
     * TWN Forget Password
     */
    public final static String ACTION_FIO = "FIO";

    /**
     * ACTIVECODE
     */
    public final static String ACTION_ACTIVE_CODE = "ACTIVECODE";

    /**
     * ADMIN_TO_CASHIER
     */
    public final static String ACTION_ADMIN_TO_CASHIER = "ADMIN_TO_CASHIER";

    /**
     * ADMIN_ADD_CASHIER
     */
    public final static String ACTION_ADMIN_ADD_CASHIER = "ADMIN_ADD_CASHIER";

    /**
     * ADMIN_MODIFY_CASHIER
     */
    public final static String ADMIN_MODIFY_CASHIER = "ADMIN_MODIFY_CASHIER";


    /**
     * TRANSFER
     */
    public final static String ACTION_TRANSFER = "TRANSFER";

    /**
     * TRANSFER_MOBILE
     */
    public final static String ACTION_TRANSFER_MOBILE = "TRANSFER_MOBILE";

    /**
     * TRANSFER_EMAIL
     */
    public final static String ACTION_TRANSFER_EMAIL= "TRANSFER_EMAIL";

    /**
     * TRANSFER_FPS
     */
    public final static String ACTION_TRANSFER_FPS= "TRANSFER_FPS";

    /**
     * TRANSFER_ACCOUNT
     */
    public final static String ACTION_TRANSFER_BANK_ACCOUNT= "TRANSFER_ACCOUNT";

    /******************************************** Pop Action field end ***************************************/
}
