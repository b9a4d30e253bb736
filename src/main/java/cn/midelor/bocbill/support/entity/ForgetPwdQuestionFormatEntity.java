/*
 * Holds answer format rules as public fields. The int limits default to 0 until set, and dateType
 * is a plain string that is not checked against the two DATE_TYPE_ patterns.
 */
package cn.midelor.bocbill.support.entity;

public class ForgetPwdQuestionFormatEntity extends BaseEntity {
    /**
     * 答案的格式以及规则
     */
    public String type;

    /**
     * 日期类型支持两种格式选择
     */
    public static final String DATE_TYPE_DAY = "YYYY-MM-dd";
    public static final String DATE_TYPE_MONTH = "YYYY-MM";
    public String dateType;

    public int length;
    public int max;
    public int min;
    public int days;
}
