/*
 * Holds a generic text response: a return code, a return message and a content string. Each is
 * stored and returned unchanged, with no parsing, code lookup or checks applied.
 */
package cn.midelor.bocbill.support.entity;

/**
 * 返回通用的文本
 */
public class CommonEntity extends BaseEntity {

    private String return_code;
    private String return_msg;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }
}
