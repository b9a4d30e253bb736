/*
 * Settings for one bank in one environment: two app links, the base URL, the bank id and the root
 * report URL. All five are plain strings set positionally, with no checks, so null or empty values
 * pass through unchanged.
 */
package com.nortato.bean;

public class Env {
    private String AppLinkIOS;

    private String AppLinkAOS;

    private String AppBaseURL;

    private String bankId;

    private String RootReportUrl;

    /**
     * Argument order matters: both links come before AppBaseURL, and swapping same-typed strings
     * compiles without error.
     */
    public Env(String AppLinkIOS, String AppLinkAOS, String AppBaseURL, String bankId, String RootReportUrl) {
        this.AppLinkIOS = AppLinkIOS;
        this.AppLinkAOS = AppLinkAOS;
        this.AppBaseURL = AppBaseURL;
        this.bankId = bankId;
        this.RootReportUrl = RootReportUrl;
    }

    public String getAppBaseURL() {
        return AppBaseURL;
    }

    public String getAppLinkAOS() {
        return AppLinkAOS;
    }

    public String getAppLinkIOS() {
        return AppLinkIOS;
    }

    public String getBankId() {
        return bankId;
    }

    public String getRootReportUrl() {
        return RootReportUrl;
    }

    public void setAppBaseURL(String AppBaseURL) {
        this.AppBaseURL = AppBaseURL;
    }

    public void setAppLinkAOS(String AppLinkAOS) {
        this.AppLinkAOS = AppLinkAOS;
    }

    public void setAppLinkIOS(String AppLinkIOS) {
        this.AppLinkIOS = AppLinkIOS;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setRootReportUrl(String RootReportUrl) {
        this.RootReportUrl = RootReportUrl;
    }
}
