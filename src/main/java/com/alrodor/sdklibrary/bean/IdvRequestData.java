/*
 * Carries the String values of one request object. The constructor fills fifteen fields that
 * describe the app, the transaction and the device. The journal number, sequence numbers, idvFID
 * values, tokens, metadata values, bcpFlag and the three card fields start null and are filled
 * later through setters. Most fields are public, so writing one directly has the same effect as
 * calling its setter. card1 to card3 and metaData are private and can be reached only through
 * their accessors.
 */
package com.alrodor.sdklibrary.bean;

import java.io.Serializable;

/**
 * Every field is a String, so each field type already supports Java serialization with no extra
 * code.
 */
public class IdvRequestData implements Serializable {

    public String appID;

    public String transactionUniqueID;

    /**
     * Has a getter but no setter, so after construction it changes only through direct assignment
     * to this public field.
     */
    public String transactionType;

    public String systemCode;

    public String channel;

    public String language;

    public String idType;

    public String deviceNo;

    public String bankCode;

    public String clientVersion;

    public String deviceNetWork;

    public String deviceScreen;

    public String deviceMacAddress;

    public String deviceID;

    public String recordID;

    /**
     * From here to bcpFlag, the fields are not constructor parameters and stay null until
     * something assigns them.
     */
    public String idvJnlNo;

    public String idvSeqNum1;

    public String idvSeqNum2;

    public String idvSeqNum3;

    public String idvSeqNum4;

    public String idvFID1;

    /**
     * Unlike idvFID1 and idvFID4, idvFID2 and idvFID3 have no same-named field in
     * BaseResponseBean.RequestResult. The same holds for metaDataFID, the card fields and
     * metaData.
     */
    public String idvFID2;

    public String idvFID3;

    public String idvFID4;

    public String tokenEncry1;

    public String tokenEncry2;

    public String tokenEncry3;

    public String metaDataEncry;

    public String metaDataNum;

    public String metaDataFID;

    public String bcpFlag;

    /**
     * Private, unlike the fields above, so only setCard1 to setCard3 and their getters reach these
     * values.
     */
    private String card1;

    private String card2;

    private String card3;

    /**
     * Separate from the public metaDataEncry, metaDataNum and metaDataFID, so setting one of those
     * leaves this field unchanged.
     */
    private String metaData;

    /**
     * All fifteen parameters are Strings, so swapping two arguments at a call site compiles
     * without error, and each value silently lands in the wrong field. Null is accepted for any
     * parameter because nothing is checked. Because this is the only constructor, Java supplies no
     * no-argument constructor, and every instance must be created with all fifteen values.
     */
    public IdvRequestData(String appID, String transactionUniqueID, String transactionType, String systemCode, String channel, String language, String idType, String deviceNo, String bankCode, String clientVersion, String deviceNetWork, String deviceScreen, String deviceMacAddress, String deviceID, String recordID) {
        this.appID = appID;
        this.transactionUniqueID = transactionUniqueID;
        this.transactionType = transactionType;
        this.systemCode = systemCode;
        this.channel = channel;
        this.language = language;
        this.idType = idType;
        this.deviceNo = deviceNo;
        this.bankCode = bankCode;
        this.clientVersion = clientVersion;
        this.deviceNetWork = deviceNetWork;
        this.deviceScreen = deviceScreen;
        this.deviceMacAddress = deviceMacAddress;
        this.deviceID = deviceID;
        this.recordID = recordID;

    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBcpFlag() {
        return bcpFlag;
    }

    /**
     * Null until setCard1 is called, since the constructor takes no card values.
     */
    public String getCard1() {
        return card1;
    }

    public String getCard2() {
        return card2;
    }

    public String getCard3() {
        return card3;
    }

    public String getDeviceNetWork() {
        return deviceNetWork;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDeviceScreen() {
        return deviceScreen;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdvFID3() {
        return idvFID3;
    }

    public String getIdvSeqNum1() {
        return idvSeqNum1;
    }

    public String getIdvSeqNum4() {
        return idvSeqNum4;
    }

    public String getLanguage() {
        return language;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getMetaDataNum() {
        return metaDataNum;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBcpFlag(String bcpFlag) {
        this.bcpFlag = bcpFlag;
    }

    public void setCard1(String card1) {
        this.card1 = card1;
    }

    public void setCard2(String card2) {
        this.card2 = card2;
    }

    public void setCard3(String card3) {
        this.card3 = card3;
    }

    public void setDeviceNetWork(String deviceNetWork) {
        this.deviceNetWork = deviceNetWork;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceScreen(String deviceScreen) {
        this.deviceScreen = deviceScreen;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIdvFID3(String idvFID3) {
        this.idvFID3 = idvFID3;
    }

    public void setIdvSeqNum1(String idvSeqNum1) {
        this.idvSeqNum1 = idvSeqNum1;
    }

    public void setIdvSeqNum4(String idvSeqNum4) {
        this.idvSeqNum4 = idvSeqNum4;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setMetaDataNum(String metaDataNum) {
        this.metaDataNum = metaDataNum;
    }

    /**
     * Overrides the value given to the constructor, and the later of the two writes wins. The same
     * holds for every setter whose field is also a constructor parameter.
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setTransactionUniqueID(String transactionUniqueID) {
        this.transactionUniqueID = transactionUniqueID;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setIdvJnlNo(String idvJnlNo) {
        this.idvJnlNo = idvJnlNo;
    }

    public void setIdvSeqNum2(String idvSeqNum2) {
        this.idvSeqNum2 = idvSeqNum2;
    }

    public void setIdvSeqNum3(String idvSeqNum3) {
        this.idvSeqNum3 = idvSeqNum3;
    }

    public String getAppID() {
        return appID;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public String getIdvFID1() {
        return idvFID1;
    }

    /**
     * Stores the string unchanged. A value copied from a reply's getIdvFID1() passes through as
     * the same text.
     */
    public void setIdvFID1(String idvFID1) {
        this.idvFID1 = idvFID1;
    }

    public String getRecordID() {
        return recordID;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionUniqueID() {
        return transactionUniqueID;
    }

    public String getIdvFID2() {
        return idvFID2;
    }

    public String getIdvFID4() {
        return idvFID4;
    }

    public String getIdvJnlNo() {
        return idvJnlNo;
    }

    public String getIdvSeqNum2() {
        return idvSeqNum2;
    }

    public String getIdvSeqNum3() {
        return idvSeqNum3;
    }

    public void setIdvFID2(String idvFID2) {
        this.idvFID2 = idvFID2;
    }

    public void setIdvFID4(String idvFID4) {
        this.idvFID4 = idvFID4;
    }

    public String getMetaDataEncry() {
        return metaDataEncry;
    }

    public String getMetaDataFID() {
        return metaDataFID;
    }

    public void setMetaDataEncry(String metaDataEncry) {
        this.metaDataEncry = metaDataEncry;
    }

    public void setMetaDataFID(String metaDataFID) {
        this.metaDataFID = metaDataFID;
    }

    public String getTokenEncry1() {
        return tokenEncry1;
    }

    public String getTokenEncry2() {
        return tokenEncry2;
    }

    public String getTokenEncry3() {
        return tokenEncry3;
    }

    /**
     * Like the other setters, the token setters store the string exactly as given. This bean does
     * not encrypt, decode or check anything.
     */
    public void setTokenEncry1(String tokenEncry1) {
        this.tokenEncry1 = tokenEncry1;
    }

    public void setTokenEncry2(String tokenEncry2) {
        this.tokenEncry2 = tokenEncry2;
    }

    public void setTokenEncry3(String tokenEncry3) {
        this.tokenEncry3 = tokenEncry3;
    }
}
