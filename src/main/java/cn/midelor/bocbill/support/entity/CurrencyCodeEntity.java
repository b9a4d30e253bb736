package cn.midelor.bocbill.support.entity;

import java.util.List;

/**
 * assets/country.json：国家/地区及其货币代码（ISO 3166-1 / ISO 4217）
 */
public class CurrencyCodeEntity extends BaseEntity {

    private List<CurrencyCodeBean> data;

    public List<CurrencyCodeBean> getData() {
        return data;
    }

    public static class CurrencyCodeBean extends BaseEntity {
        /** ISO 3166-1 alpha-2 */
        private String countryCode;
        private String countryName;
        /** ISO 4217 alpha */
        private String currencyCode;
        /** ISO 4217 numeric */
        private String currencyNumber;
        private String currencyName;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public String getCurrencyNumber() {
            return currencyNumber;
        }

        public String getCurrencyName() {
            return currencyName;
        }
    }
}
