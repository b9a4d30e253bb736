/*
 * Holds a home-page activity entry: a raw value string, a system time string, and content nested
 * two levels deep. The content is reached through getEn_US().getData(), where DataBean carries
 * titles, texts, a type and several URL strings. Either level is null until it is set, so callers
 * must check before reading further. All fields are stored and returned unchanged.
 */
package cn.midelor.bocbill.support.entity;

public class ActivityEntity extends BaseEntity {

    /**
     * Declared without private, so classes in this package can reach it directly as well as
     * through getValue and setValue.
     */
    String value;

    private String systime;
    /**
     * The field and its accessors keep the underscore form en_US, so getEn_US and setEn_US are the
     * names callers must use.
     */
    private EnUSBean en_US;

    public EnUSBean getEn_US() {
        return en_US;
    }

    public String getSystime() {
        return systime;
    }

    public String getValue() {
        return value;
    }

    public void setEn_US(EnUSBean en_US) {
        this.en_US = en_US;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A static nested class, so it needs no outer ActivityEntity instance; it only wraps a single
     * DataBean.
     */
    public static class EnUSBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Holds nine text fields, all null until set; the URL fields are stored as given with no
         * format check.
         */
        public static class DataBean {

            private String cooperationUrl;
            private String crossPaymentUrl;
            private String flowUrl;
            private String introduction;
            private String subTitle;
            private String tips;
            private String title;
            private String tnc;
            private String type;

            public String getCooperationUrl() {
                return cooperationUrl;
            }

            public String getCrossPaymentUrl() {
                return crossPaymentUrl;
            }

            public String getFlowUrl() {
                return flowUrl;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public String getTnc() {
                return tnc;
            }

            public String getType() {
                return type;
            }

            public void setCooperationUrl(String cooperationUrl) {
                this.cooperationUrl = cooperationUrl;
            }

            public void setCrossPaymentUrl(String crossPaymentUrl) {
                this.crossPaymentUrl = crossPaymentUrl;
            }

            public void setFlowUrl(String flowUrl) {
                this.flowUrl = flowUrl;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTnc(String tnc) {
                this.tnc = tnc;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
