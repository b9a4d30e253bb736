/*
 * Holds one bank card's data: identifiers, card numbers, owner data, status, style and several
 * flags, nearly all as strings. The only derived value is getShowGpQur, which turns the showGpQur
 * text into a boolean. isSel is a plain boolean kept beside the other fields. Setters store values
 * unchanged, and every field except cardStyleId and isSel starts null.
 */
package cn.midelor.bocbill.support.entity;

import android.text.TextUtils;

/**
 * bank card entity
 */
public class BankCardEntity extends BaseEntity {

    /**
     * A primitive boolean, so it starts false and is never null; it is read with isSel and written
     * with setSel.
     */
    private boolean isSel;
    private String cardFaceId;

    public String getCardFaceId() {
        return cardFaceId;
    }

    public void setCardFaceId(String cardFaceId) {
        this.cardFaceId = cardFaceId;
    }

    private String createTime;
    private String pan;
    private String panShowNumber;
    private String userName;
    private String cardId;
    private String cvv;
    private String showGpQur;

    private String cardStatus;      //卡状态  冻结 正常
    private String cardLogo;
    /**
     * Starts as "1234" rather than null, so getCardStyleId returns that text until setCardStyleId
     * replaces it; passing null to the setter removes the default.
     */
    private String cardStyleId = "1234";
    private String smartAccount;
    private String identityCard;
    private String expireDate;
    private String userId;
    private String isDefault;
    private String cardType;
    private String phone;
    private String checked;
    private String isFPS; //是否允许转数快

    /**
     * Returns the field declared a few lines below. Java lets members appear in any order, so
     * moving that declaration has no effect.
     */
    public String getSmartAccLevel() {
        return smartAccLevel;
    }

    public void setSmartAccLevel(String smartAccLevel) {
        this.smartAccLevel = smartAccLevel;
    }

    private String smartAccLevel; //0: "Tier0"  1: "Tier1" 2: "Tier2"
    private String priority;
    private String identityCardType;
    private String updateTime;

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardLogo() {
        return cardLogo;
    }

    public void setCardLogo(String cardLogo) {
        this.cardLogo = cardLogo;
    }

    public String getCardStyleId() {
        return cardStyleId;
    }

    public void setCardStyleId(String cardStyleId) {
        this.cardStyleId = cardStyleId;
    }

    public String getSmartAccount() {
        return smartAccount;
    }

    public void setSmartAccount(String smartAccount) {
        this.smartAccount = smartAccount;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsFPS() {
        return isFPS;
    }

    public void setIsFPS(String isFPS) {
        this.isFPS = isFPS;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIdentityCardType() {
        return identityCardType;
    }

    public void setIdentityCardType(String identityCardType) {
        this.identityCardType = identityCardType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getPan() {
        return pan;
    }

    /**
     * Turns the stored text into a boolean that is true only for exactly "1". For example, null or
     * "" give false through the first branch, "1" gives true, and "0", "true" or " 1" give false
     * through the last branch.
     */
    public boolean getShowGpQur() {
        // TextUtils.isEmpty treats both null and the empty string as empty, so neither of them
        // reaches the comparison below.
        if (TextUtils.isEmpty(showGpQur)) {
            return false;
        } else if ("1".equals(showGpQur)) {
            return true;
        } else {
            return false;
        }
    }


    public String getPanShowNumber() {
        return panShowNumber;
    }

    public void setPanShowNumber(String panShowNumber) {
        this.panShowNumber = panShowNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * Stores the raw text; getShowGpQur works out its meaning on every read, so no boolean is
     * cached.
     */
    public void setShowGpQur(String showGpQur) {
        this.showGpQur = showGpQur;
    }
}
