/*
 * A contact entry used as a list title, adding a title, content text and an int type to the
 * inherited contact fields.
 */
package cn.midelor.bocbill.support.entity;

/**
 * contact title entity
 */
public class ContactTitleEntity extends BaseContactEntity {
    /**
     * Title type values for setType. The type field defaults to 0, which matches none of them.
     */
    public static final int TITLE_TYPE_RECENTLY  = 102;
    public static final int TITLE_TYPE_FREQUENT  = 103;
    public static final int TITLE_TYPE_ADDRESS  = 104;

    private String title;
    private String Content;
    private  int type;//title type

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
