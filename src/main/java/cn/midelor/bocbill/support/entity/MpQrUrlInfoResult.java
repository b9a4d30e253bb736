/*
 * Holds the content of a QR code: the code string, payee, amounts and currency, merchant and
 * location details, and card details. Unlike the neighbouring entities it does not extend
 * BaseEntity and implements Serializable itself, so it can be passed wherever a Serializable is
 * expected. All values, amounts included, are strings kept exactly as set. Nothing is parsed or
 * checked, and unset fields return null.
 */
package cn.midelor.bocbill.support.entity;

import java.io.Serializable;

public class MpQrUrlInfoResult implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -7262396864975741704L;

    // M-Commerce QR code content scan result

    /**
     * Qrcode string
     */
    private String qrcodeStr;
    /**
     * qrcType 1:show bcsc qrcode, 2: scanning other party's qrcode
     */
    private String qrcType;
    /**
     * payee PAN id
     */
    private String pandId;
    /**
     * Transaction amount
     */
    private String tranAmt;
    /**
     * Transaction currency code
     */
    private String tranCur;
    /**
     * Transaction ID
     */
    private String tranID;

    /**
     * Transource Identifier
     */
    private String tID;
    /**
     * merchant category code
     */
    private String mCC;
    /**
     * country code
     */
    private String country;
    /**
     * postal
     */
    private String postal;
    /**
     * city code(Please set Null if you don't have csptyInf)
     */
    private String city;
    /**
     * language
     */
    private String lang;
    /**
     * city code in alphanumeric format
     */
    private String cityAL;
    /**
     * merchant name in alphanumeric format
     */
    private String nameAL;
    /**
     * qrc use case(Please set Null if you don't have csptyInf)
     */
    private String qRCUseCase;
    /**
     * merchant name
     */
    private String name;
    /**
     * Discount percentage in Alphanumeric
     */
    private String discount;
    /**
     * Original Amount
     */
    private String originalAmt;
    /**
     * cardId
     */
    private String cardId;
    /**
     * cardNumber
     */
    private String cardNumber;
    /**
     * cardType
     */
    private String cardType;
    /**
     * the last four cards
     */
    private String panFour;

    /**
     * The accessors for qRCUseCase, tID and mCC keep the field's lowercase first letter after
     * get/set, so renaming one of these fields means renaming its accessor pair by hand to match.
     */
    public String getqRCUseCase() {
        return qRCUseCase;
    }

    public void setqRCUseCase(String qRCUseCase) {
        this.qRCUseCase = qRCUseCase;
    }

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String getmCC() {
        return mCC;
    }

    public void setmCC(String mCC) {
        this.mCC = mCC;
    }

    /**
     * Reads pandId; the accessor pair uses that same spelling, so callers must use it too.
     */
    public String getPandId() {
        return pandId;
    }

    public void setPandId(String pandId) {
        this.pandId = pandId;
    }

    public String getTranID() {
        return tranID;
    }

    public void setTranID(String tranID) {
        this.tranID = tranID;
    }

    public String getQrcodeStr() {
        return qrcodeStr;
    }

    public void setQrcodeStr(String qrcodeStr) {
        this.qrcodeStr = qrcodeStr;
    }

    /**
     * qrcType is compared as a string, and the setter does not enforce the codes "1" and "2" from
     * the field comment.
     */
    public String getQrcType() {
        return qrcType;
    }

    public void setQrcType(String qrcType) {
        this.qrcType = qrcType;
    }

    /**
     * Returns the amount string untouched; no decimal or currency handling happens here, so
     * callers must parse it themselves.
     */
    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getTranCur() {
        return tranCur;
    }

    public void setTranCur(String tranCur) {
        this.tranCur = tranCur;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCityAL() {
        return cityAL;
    }

    public void setCityAL(String cityAL) {
        this.cityAL = cityAL;
    }

    public String getNameAL() {
        return nameAL;
    }

    public void setNameAL(String nameAL) {
        this.nameAL = nameAL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * originalAmt and discount are independent strings; nothing here computes one from the other
     * or from tranAmt.
     */
    public String getOriginalAmt() {
        return originalAmt;
    }

    public void setOriginalAmt(String originalAmt) {
        this.originalAmt = originalAmt;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns whatever was stored; the length is not checked, so the value is not guaranteed to
     * hold four characters.
     */
    public String getPanFour() {
        return panFour;
    }

    public void setPanFour(String panFour) {
        this.panFour = panFour;
    }
}
