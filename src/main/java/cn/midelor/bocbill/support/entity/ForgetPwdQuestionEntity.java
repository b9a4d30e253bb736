/*
 * Describes one security question and its answer through public fields that callers read and write
 * directly. The TYPE_ITEM_ constants give the three answer-type strings. queAnswerFormatBean is
 * created together with the entity, so it is non-null unless a caller replaces it.
 */
package cn.midelor.bocbill.support.entity;

import java.util.Date;

public class ForgetPwdQuestionEntity extends BaseEntity {
    /**
     * 根据API返回的queInfo，判断类型请求答案类型
     */
    public static final String TYPE_ITEM_TEXT = "TEXT";
    public static final String TYPE_ITEM_NUMBER = "NUM";
    public static final String TYPE_ITEM_DATE = "DATE";

    public String id;
    public String queInfo;
    public String queAnswerType;
    public ForgetPwdQuestionFormatEntity queAnswerFormatBean = new ForgetPwdQuestionFormatEntity();

    /**
     * 答案值
     */
    public String answer;

    public boolean isShowDate;

    /**
     * 日期类型的时候保存
     */
    public Date selectedDate;
}
