/*
 * Holds a response envelope: data, token and sign as strings, plus a result code and a result
 * message. Nothing in this class checks the sign or decodes the data; every value is stored and
 * returned exactly as given, and is null until set.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 返回的base实体
 */
public class ContentEntity extends BaseEntity {
    private String data;
    private String token;
    private String sign;
    private String result_code;
    private String result_msg;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public void setResult_msg(String result_msg) {
        this.result_msg = result_msg;
    }
}
