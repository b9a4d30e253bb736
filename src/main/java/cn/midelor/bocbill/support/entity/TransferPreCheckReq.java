/*
 * Input for a transfer pre-check, held in public fields that callers set directly, with no
 * accessors or checks. isQrcode is the only field that is not a string, and it defaults to false.
 */
package cn.midelor.bocbill.support.entity;

public class TransferPreCheckReq extends BaseEntity
{

    /**
     * 交易金额
     */
    public String transferAmount;
    public boolean isQrcode;
    /**
     * 收款人 账号
     */
    public String tansferToAccount;
    /**
     * 转账备注
     */
    public String postscript;
    /**
     * 区域
     */
    public String region;
    /**
     * 收款人称呼
     */
    public String transferToName;


    /**
     * 收款人银行
     */
    public String bankName;
    public String bankType;

    /**
     * 电话号码
     */
    public String phone;


    /**
     * 转账类型
     */
    public String transferType;
}
