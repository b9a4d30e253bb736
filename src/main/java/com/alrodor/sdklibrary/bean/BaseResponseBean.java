/*
 * Holds a service reply: a status code, a message and an optional nested RequestResult with the
 * payload. Every top-level value and every payload value is a plain String, except
 * deviceModelList. The bean stores whatever text it is given and does no parsing, conversion or
 * checking, so flags such as videoOnOff or trackingFlag must be interpreted by the caller. Values
 * go in through the setters and come back through the matching getters, and nothing links one
 * field to another.
 */
package com.alrodor.sdklibrary.bean;

import java.io.Serializable;

public class BaseResponseBean implements Serializable {
    /**
     * Kept as a String, so callers must compare it as text, and it reads as null if never set.
     */
    private String code;
    private String message;
    /**
     * Null until setResult is called, so callers must check it before reading payload fields,
     * because getResult() supplies no default object.
     */
    private RequestResult result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RequestResult getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Replaces the whole payload object. Passing null drops every payload field at once, and the
     * previous RequestResult is not merged into the new one.
     */
    public void setResult(RequestResult result) {
        this.result = result;
    }

    /**
     * Declared static so it can be created without an enclosing BaseResponseBean. It is
     * Serializable because Java serialization of the outer bean fails on a non-null result whose
     * class does not implement that interface.
     */
    public static class RequestResult implements Serializable {
        private String bcpFlag;
        private String bizId;
        /**
         * The only field that is not a String. The array is stored and returned by reference, so a
         * caller that changes the returned array changes this object's contents.
         */
        private String[] deviceModelList;
        private String ewahkTrackOnOff;
        /**
         * Several payload names match fields of IdvRequestData that take the same String type:
         * idvJnlNo, idvSeqNum1 to idvSeqNum4, idvFID1, idvFID4, tokenEncry1 to tokenEncry3,
         * metaDataEncry, metaDataNum and bcpFlag. Their values can therefore be handed from this
         * reply into a request without conversion.
         */
        private String idvFID1;
        private String idvFID4;
        private String idvJnlNo;
        private String idvSeqNum1;
        private String idvSeqNum2;
        private String idvSeqNum3;
        private String idvSeqNum4;
        private String idvTncPrompt2;
        private String importantNotice;
        private String license;
        private String metaDataEncry;
        private String metaDataNum;
        private String securityConfig;
        private String tokenEncry1;
        private String tokenEncry2;
        private String tokenEncry3;
        private String trackingFlag;
        /**
         * These are three separate URL strings that differ only in their final letter. Nothing
         * here selects among them, so the caller picks one.
         */
        private String tutorialVideoUrlE;
        private String tutorialVideoUrlS;
        private String tutorialVideoUrlT;
        private String verifyVender;
        /**
         * The on/off settings are Strings rather than booleans. An unset value reads as null, not
         * false, and the caller decides which text means on.
         */
        private String videoOnOff;
        private String voiceOnOff;


        //Getter
        public String getBcpFlag() {
            return bcpFlag;
        }

        public String getBizId() {
            return bizId;
        }

        public String[] getDeviceModelList() {
            return deviceModelList;
        }

        public String getEwahkTrackOnOff() {
            return ewahkTrackOnOff;
        }

        public String getIdvFID1() {
            return idvFID1;
        }

        public String getIdvFID4() {
            return idvFID4;
        }

        public String getIdvJnlNo() {
            return idvJnlNo;
        }

        public String getIdvSeqNum1() {
            return idvSeqNum1;
        }

        public String getIdvSeqNum2() {
            return idvSeqNum2;
        }

        public String getIdvSeqNum3() {
            return idvSeqNum3;
        }

        public String getIdvSeqNum4() {
            return idvSeqNum4;
        }

        public String getIdvTncPrompt2() {
            return idvTncPrompt2;
        }

        public String getImportantNotice() {
            return importantNotice;
        }

        public String getLicense() {
            return license;
        }

        public String getMetaDataEncry() {
            return metaDataEncry;
        }

        public String getMetaDataNum() {
            return metaDataNum;
        }

        public String getSecurityConfig() {
            return securityConfig;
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

        public String getTrackingFlag() {
            return trackingFlag;
        }

        public String getTutorialVideoUrlE() {
            return tutorialVideoUrlE;
        }

        public String getTutorialVideoUrlS() {
            return tutorialVideoUrlS;
        }

        public String getTutorialVideoUrlT() {
            return tutorialVideoUrlT;
        }

        public String getVerifyVender() {
            return verifyVender;
        }

        public String getVideoOnOff() {
            return videoOnOff;
        }

        public String getVoiceOnOff() {
            return voiceOnOff;
        }

        //Setter
        public void setBcpFlag(String bcpFlag) {
            // Each setter below only replaces its own field and checks neither format nor content.
            // None touches another field, so filling a RequestResult in several passes leaves
            // earlier values in place until they are overwritten.
            this.bcpFlag = bcpFlag;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public void setDeviceModelList(String[] deviceModelList) {
            // Keeps the caller's array, so a later change to it by the caller is visible here.
            // Passing null clears the list.
            this.deviceModelList = deviceModelList;
        }

        public void setEwahkTrackOnOff(String ewahkTrackOnOff) {
            this.ewahkTrackOnOff = ewahkTrackOnOff;
        }

        public void setIdvFID1(String idvFID1) {
            this.idvFID1 = idvFID1;
        }

        public void setIdvFID4(String idvFID4) {
            this.idvFID4 = idvFID4;
        }

        public void setIdvJnlNo(String idvJnlNo) {
            this.idvJnlNo = idvJnlNo;
        }

        public void setIdvSeqNum1(String idvSeqNum1) {
            this.idvSeqNum1 = idvSeqNum1;
        }

        public void setIdvSeqNum2(String idvSeqNum2) {
            this.idvSeqNum2 = idvSeqNum2;
        }

        public void setIdvSeqNum3(String idvSeqNum3) {
            this.idvSeqNum3 = idvSeqNum3;
        }

        public void setIdvSeqNum4(String idvSeqNum4) {
            this.idvSeqNum4 = idvSeqNum4;
        }

        public void setIdvTncPrompt2(String idvTncPrompt2) {
            this.idvTncPrompt2 = idvTncPrompt2;
        }

        public void setImportantNotice(String importantNotice) {
            this.importantNotice = importantNotice;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public void setMetaDataEncry(String metaDataEncry) {
            this.metaDataEncry = metaDataEncry;
        }

        public void setMetaDataNum(String metaDataNum) {
            this.metaDataNum = metaDataNum;
        }

        public void setSecurityConfig(String securityConfig) {
            this.securityConfig = securityConfig;
        }

        public void setTokenEncry1(String tokenEncry1) {
            this.tokenEncry1 = tokenEncry1;
        }

        public void setTokenEncry2(String tokenEncry2) {
            this.tokenEncry2 = tokenEncry2;
        }

        public void setTokenEncry3(String tokenEncry3) {
            this.tokenEncry3 = tokenEncry3;
        }

        public void setTrackingFlag(String trackingFlag) {
            this.trackingFlag = trackingFlag;
        }

        public void setTutorialVideoUrlE(String tutorialVideoUrlE) {
            this.tutorialVideoUrlE = tutorialVideoUrlE;
        }

        public void setTutorialVideoUrlS(String tutorialVideoUrlS) {
            this.tutorialVideoUrlS = tutorialVideoUrlS;
        }

        public void setTutorialVideoUrlT(String tutorialVideoUrlT) {
            this.tutorialVideoUrlT = tutorialVideoUrlT;
        }

        public void setVerifyVender(String verifyVender) {
            this.verifyVender = verifyVender;
        }

        public void setVideoOnOff(String videoOnOff) {
            this.videoOnOff = videoOnOff;
        }

        public void setVoiceOnOff(String voiceOnOff) {
            this.voiceOnOff = voiceOnOff;
        }
    }
}
