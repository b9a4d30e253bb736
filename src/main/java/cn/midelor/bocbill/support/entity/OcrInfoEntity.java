/*
 * Holds document fields (names, certificate number, birthday, sex, issue date, a sequence number
 * and a file id) as strings on BaseEntity. Most getters return the stored value or null, but
 * getSeqNumber and getFileId turn null into an empty string.
 */
package cn.midelor.bocbill.support.entity;

public class OcrInfoEntity extends BaseEntity {
    /**
     * birthday
     */
    private String birthday;

    /**
     * certNo
     */
    private String certNo;

    /**
     * englishName
     */

    private String englishName;

    /**
     * sex
     */
    private String sex;

    /**
     * issueDate
     */
    private String issueDate;

    /**
     * chineseName
     */
    private String chineseName;

    /**
     * 有关证件的字段信息
     */
    private String seqNumber;

    private String fileId;

    public String getBirthday() {
        return birthday;
    }

    public String getCertNo() {
        return certNo;
    }

    /**
     * The accessor pair is spelled getChinessName/setChinessName yet reads and writes the
     * chineseName field, so callers and anything that binds by accessor name must use that
     * spelling.
     */
    public String getChinessName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }

    /**
     * Null becomes "", so callers can concatenate or compare without a null check; an explicitly
     * stored empty string looks the same.
     */
    public String getFileId() {
        return fileId == null ? "" : fileId;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getSeqNumber() {
        return seqNumber == null ? "" : seqNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setChinessName(String chinessName) {
        this.chineseName = chinessName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setSeqNumber(String seqNumber) {
        this.seqNumber = seqNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
