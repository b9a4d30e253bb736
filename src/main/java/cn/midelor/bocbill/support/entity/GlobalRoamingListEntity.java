package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * globalRoamingList/getGlobalRoamingList 返回：国际电话区号列表
 */
public class GlobalRoamingListEntity extends BaseEntity {

    private List<GlobalRoamingListBean> globalRoamingList;

    public List<GlobalRoamingListBean> getGlobalRoamingList() {
        return globalRoamingList;
    }

    public static class GlobalRoamingListBean extends BaseEntity {
        private String areaCode;
        private String chineseName;
        private String chineseSimplifiedName;
        private String englishName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getChineseName() {
            return chineseName;
        }

        public String getChineseSimplifiedName() {
            return chineseSimplifiedName;
        }

        public String getEnglishName() {
            return englishName;
        }
    }
}
