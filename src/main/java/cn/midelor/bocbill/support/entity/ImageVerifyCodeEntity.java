/*
 * Holds an image code and the expected code length, both as strings, so the length must be parsed
 * before it is used as a number. The fields have package access.
 */
package cn.midelor.bocbill.support.entity;

public class ImageVerifyCodeEntity extends BaseEntity {
    String imageCode;
    String verifyCodeLength;

    public String getImageCode() {
        return imageCode;
    }

    public String getVerifyCodeLength() {
        return verifyCodeLength;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public void setVerifyCodeLength(String verifyCodeLength) {
        this.verifyCodeLength = verifyCodeLength;
    }
}
