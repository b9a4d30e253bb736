/*
 * Shared request-code values; the one field is a public static int set to 1001.
 */
package cn.midelor.bocbill.support.entity;

public class RequestCodeConstant {
    /**请求的参数：地区code*/
    public static int REQUEST_CHOICE_AREA_CODE = 1001;
}
