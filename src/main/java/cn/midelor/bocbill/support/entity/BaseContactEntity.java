/*
 * Holds one contact for the contact lists: a name, phone number, email, id, sort letter, and flags
 * for email, collected and dismissed states. The name is stored in the note field, and
 * getContactValue picks either the email or the phone number according to the isEmail flag.
 */
package cn.midelor.bocbill.support.entity;

/**
 * base contact bean
 */
public class BaseContactEntity extends BaseEntity {

    private String contactValue;
    private String note;
    private String phoneNo;
    private String email;
    private String contactID;
    private boolean isEmail;
    private boolean isCollect;
    private boolean disMissCollect;
    private String sortLetter;


    /**
     * 名字
     *
     * @param note
     */
    public void setUserName(String note) {
        // The name is written into note, so the user name and the note are a single field;
        // getUserName reads it back.
        this.note = note;
    }

    /**
     * 如果是邮箱，就返回邮箱，如果不是返回电话号码
     */
    public String getContactValue() {
        // The result depends on the isEmail flag, not on contactValue. When isEmail is true it
        // returns email, otherwise phoneNo. It returns null when the chosen field is unset, even
        // if the other field holds a value.
        return isEmail() ? email : phoneNo;
    }

    public void setContactValue(String contactValue) {
        this.contactValue = contactValue;
    }

    public void setIsEmail(boolean isEmail) {
        this.isEmail = isEmail;
    }


    public void setContactID(String contactID) {
        this.contactID = contactID;

    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEmail() {
        return isEmail;
    }

    public String getContactID() {
        return contactID;
    }

    public boolean isDisMissCollect() {
        return disMissCollect;
    }

    public void setDisMissCollect(boolean disMissCollect) {
        this.disMissCollect = disMissCollect;
    }

    public String getUserName() {
        return note;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }
}
