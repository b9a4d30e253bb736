/*
 * Carries the settings a host app passes in: the calling Activity, URLs, identifiers, language,
 * page names, request headers and two HTML strings. It is a plain holder with no validation.
 * Values are read back through getters and can be replaced through setters at any time.
 */
package com.nortato.bean;

import android.app.Activity;

import java.util.Map;

public class BOCLFModel {
    /**
     * Typed as Activity, not a plain Context, so callers must supply an activity.
     */
    private Activity context;
    private String storeLink;
    private String appBaseUrl;
    private String rootReportUrl;
    private String bundleId;
    private String bankId;
    /**
     * Stored as a plain string; turning it into a Language takes Language.isType, which returns
     * null for unmatched text.
     */
    private String language;
    private String mainPage;
    private String provisionPage;
    /**
     * Stored by reference, so later changes the caller makes to the map are seen through
     * getHeaders.
     */
    private Map<String, String> headers;
    private String oneBtnHtml;
    private String twoBtnHtml;

    /**
     * Takes twelve positional arguments, ten of them strings, so swapping two strings still
     * compiles. The order is context, storeLink, appBaseUrl, rootReportUrl, bundleId, bankId,
     * language, mainPage, provisionPage, headers, oneBtnHtml, twoBtnHtml.
     */
    public BOCLFModel(Activity context,
                      String storeLink,
                      String appBaseUrl,
                      String rootReportUrl,
                      String bundleId,
                      String bankId,
                      String language,
                      String mainPage,
                      String provisionPage,
                      Map<String, String> headers,
                      String oneBtnHtml,
                      String twoBtnHtml) {

        this.context = context;
        this.storeLink = storeLink;
        this.appBaseUrl = appBaseUrl;
        this.rootReportUrl = rootReportUrl;
        this.bundleId = bundleId;
        this.bankId = bankId;
        this.language = language;
        this.mainPage = mainPage;
        this.provisionPage = provisionPage;
        this.headers = headers;
        this.oneBtnHtml = oneBtnHtml;
        this.twoBtnHtml = twoBtnHtml;
    }

    public String getAppBaseUrl() {
        return appBaseUrl;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public Activity getContext() {
        return context;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getLanguage() {
        return language;
    }

    public String getMainPage() {
        return mainPage;
    }

    public String getOneBtnHtml() {
        return oneBtnHtml;
    }

    public String getProvisionPage() {
        return provisionPage;
    }

    public String getRootReportUrl() {
        return rootReportUrl;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public String getTwoBtnHtml() {
        return twoBtnHtml;
    }

    public void setAppBaseUrl(String appBaseUrl) {
        this.appBaseUrl = appBaseUrl;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Replaces the map reference; null is accepted.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage;
    }

    public void setOneBtnHtml(String oneBtnHtml) {
        this.oneBtnHtml = oneBtnHtml;
    }

    public void setProvisionPage(String provisionPage) {
        this.provisionPage = provisionPage;
    }

    public void setRootReportUrl(String rootReportUrl) {
        this.rootReportUrl = rootReportUrl;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public void setTwoBtnHtml(String twoBtnHtml) {
        this.twoBtnHtml = twoBtnHtml;
    }
}
