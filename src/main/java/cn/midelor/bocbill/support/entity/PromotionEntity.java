package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * 条款/推广列表，按语言分组
 */
public class PromotionEntity extends BaseEntity {

    private LanguageBean zh_CN;
    private LanguageBean zh_HK;
    private LanguageBean en_US;

    public LanguageBean getZh_CN() {
        return zh_CN;
    }

    public LanguageBean getZh_HK() {
        return zh_HK;
    }

    public LanguageBean getEn_US() {
        return en_US;
    }

    public static class LanguageBean extends BaseEntity {
        private List<PromotionBean> promotion;

        public List<PromotionBean> getPromotion() {
            return promotion;
        }
    }

    public static class PromotionBean extends BaseEntity {
        private String type;
        private String title;
        private String url;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
