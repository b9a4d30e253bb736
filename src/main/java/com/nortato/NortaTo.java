/*
 * Runs a launch sequence for a host Activity. Launch stores the model's pages and page callback,
 * sets up the trusted key store and the OkHttp SSL setup, and compares the installed version name
 * with the stored one. It then checks root, network and the server version in turn, showing one of
 * three dialog styles at each stop. The path ends in pageCallback's beforeToProvision when the
 * version changed, or beforeToHome otherwise. All state sits on one eagerly built instance, and
 * every later step reads the flags Launch sets, so Launch must run first. The public checkVersion,
 * checkOSBlacklist and checkRoot run the same checks on their own and forward results to the
 * caller's listeners.
 */
package com.nortato;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nortato.base.CertPinType;
import com.nortato.bean.BOCLFModel;
import com.nortato.callback.BlackListCheckCallback;
import com.nortato.callback.GoToPageCallback;
import com.nortato.callback.RootCheckCallback;
import com.nortato.callback.VersionCheckCallback;
import com.nortato.http.AppRequest;
import com.nortato.http.bean.CertificatePinningPath;
import com.nortato.http.callback.BOCLFBaseCallback;
import com.nortato.http.callback.JsonToObject;
import com.nortato.http.response.BaseResp;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.http.response.CertificatePinningResp;
import com.nortato.http.response.VersionResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.https.TrustedKeyStoreConfig;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFNetUtil;
import com.nortato.utils.BOCLFRootUtils;
import com.nortato.utils.BOCLFSharedPreferencesUtils;
import com.nortato.utils.BOCLFUtils;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import launchflow.BaseActivity;

public class NortaTo {

    /**
     * Created when the class loads and never replaced, so every field below survives from one
     * Launch to the next within the process.
     */
    private static NortaTo instance = new NortaTo();
    /**
     * Starts true and is recomputed by checkAppVersionChanged. It picks provision over home, and
     * it makes being offline a hard stop (retry or exit) rather than a soft one.
     */
    private boolean versionChanged = true;
    /**
     * The installed versionName, sent as appVerNum by both version requests; it stays null if
     * those run before Launch.
     */
    private String appVersionName;
    /**
     * Class names started by gotoHomePage and gotoProvision. Launch leaves them untouched when the
     * model gives null, so values from an earlier Launch can remain.
     */
    private String mainPage;
    private String provisionPage;
    /**
     * Read only by configureTrustedCerts during Launch, so setCertPinType must be called before
     * Launch to have any effect.
     */
    private CertPinType certPinType;
    /**
     * Null until the first Launch, which replaces it with a new empty set each time.
     */
    private HashSet<String> checkedDomains;
    /**
     * Static and true by default; this class only stores it and exposes it through
     * getBlockSelfSignedCert.
     */
    private static boolean blockSelfSignedCert = true;
    /**
     * Package-private and never assigned in this class, so it is false unless written from
     * elsewhere in the package; isInBlackList returns it.
     */
    boolean inBlackList;

    /**
     * When false, being offline with an unchanged version skips the dialog and goes straight to
     * home.
     */
    private boolean checkNetWorkShowDialog = true;

    /**
     * When null or empty, reportRootErrorCode returns without sending anything.
     */
    private String rootReportUrl = "";
    /**
     * Static, so once a report succeeds no later root check in the same process sends another. It
     * is reset to false on error so that the next check tries again.
     */
    private static boolean rootReported;

    /**
     * Null before Launch and again after onDestory. gotoNextPage and checkNetwork call it without
     * a null check, so they must run between those two points.
     */
    private GoToPageCallback pageCallback = null;

    public static NortaTo getInstance() {return instance;}

    private NortaTo() {

    }

    /**
     * Set only when both HTML strings are non-empty and never reset, so once true it stays true
     * for later Launch calls.
     */
    boolean localHtmlEnabled = false;

    /**
     * Returns the store prepared by TrustedKeyStoreConfig.setup, which Launch calls.
     */
    public static final KeyStore getTrustedKeyStore() {
        return TrustedKeyStoreConfig.getTrustedKeyStore();
    }

    public static boolean getBlockSelfSignedCert() {
        return blockSelfSignedCert;
    }

    /**
     * @param callback 如果不写回调，则默认执行 默认的跳转页面方法
     */
    public void Launch(BOCLFModel model, GoToPageCallback callback) {
        // A null model makes Launch a no-op: nothing is configured and no page is ever opened.
        if (model != null) {
            if(callback != null){
                pageCallback = callback;
            }else{
                // The fallback opens mainPage or provisionPage by class name and finishes the
                // launch Activity.
                pageCallback = defaultPageCallback;
            }
            // Both strings are required; if only one is given, the non-WebView dialogs are used.
            if (!TextUtils.isEmpty(model.getOneBtnHtml()) && !TextUtils.isEmpty(model.getTwoBtnHtml())) {
                localHtmlEnabled = true;
                BOCLFDialogUtils.getInstance().setLocalHtml(model.getOneBtnHtml(), model.getTwoBtnHtml());
            }
            Activity activity = model.getContext();
            BaseActivity.configure(activity, model);
            // BaseActivity.configure runs first because it receives the model, and this init reads
            // BaseActivity.appKey right after it.
            BOCLFSharedPreferencesUtils.init(activity.getApplicationContext(), BaseActivity.appKey);

            if (model.getMainPage() != null) {
                mainPage = model.getMainPage();
            }

            if (model.getProvisionPage() != null) {
                provisionPage = model.getProvisionPage();
            }
            rootReportUrl = model.getRootReportUrl();

            // A fresh empty set on every Launch, so domains from an earlier run are dropped.
            checkedDomains = new HashSet<String>();

            // Must come before configureTrustedCerts, which hands the store from
            // getTrustedKeyStore to OkHttp.
            TrustedKeyStoreConfig.setup(activity.getApplicationContext());

            configureTrustedCerts();

            // Must come before the root check, because checkNetwork and gotoNextPage branch on
            // versionChanged.
            checkAppVersionChanged(activity);

            checkRootAndProceed(activity);

        }
    }

    /**
     * Sets versionChanged by comparing the stored version with the installed one. A stored "1.2.0"
     * against an installed "1.3.0" gives true, "1.3.0" against "1.3.0" gives false, and nothing
     * stored gives true. The new version is not written back here.
     */
    private void checkAppVersionChanged(Activity activity) {
        String lastAppVer = BOCLFUtils.getAppVersionFromSp();
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionName = pi.versionName;
        if (lastAppVer == null) {
            versionChanged = true;
        } else if (!lastAppVer.equals(appVersionName)) {
            versionChanged = true;
        } else {
            versionChanged = false;
        }
    }

    /**
     * A rooted device is warned but not blocked: the report is sent and the dialog's only button
     * continues to checkNetwork. If the Activity is already finishing, no dialog appears and the
     * sequence stops here.
     */
    private void checkRootAndProceed(final Activity activity) {
        if (BOCLFRootUtils.checkRoot(activity.getApplicationContext())) {
            String rootErrorCode = BOCLFRootUtils.getRootErrorCode(activity.getApplicationContext());
            // The code is shown in brackets after the prompt; a code of "3" becomes "(3)".
            String code = "(" + rootErrorCode +")";
            BOCLFLogUtil.d("NortaTo", "your device is root." + code);
            reportRootErrorCode(activity, rootReportUrl, rootErrorCode);

            if (!activity.isFinishing()) {
                if(localHtmlEnabled){
                    BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(activity,
                        LangString.root_prompt + " " + code, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                        @Override
                        public void onClick() {
                            checkNetwork(activity);
                        }
                    });
                } else {
                    // Picks between the platform-listener dialog and the custom main dialog; both
                    // call the same continuation.
                    if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                        BOCLFDialogUtils.getInstance().showWithOneBtn(activity, null, LangString.root_prompt + " " + code, LangString.common_affirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                checkNetwork(activity);
                            }
                        });
                    } else {
                        BOCLFDialogUtils.getInstance().showMainDialogWithOne(activity, null, LangString.root_prompt + " " + code, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                checkNetwork(activity);
                            }
                        });
                    }
                }
            }
        } else {
            BOCLFLogUtil.d("NortaTo", "your device is not root.");
            checkNetwork(activity);
        }
    }

    /**
     * Every outcome except onSslFailed goes straight on to the next page. onSslFailed first shows
     * a dialog whose button also goes on, so a certificate download never ends the launch.
     */
    final void downloadCerts(final Activity activity) {
        DownloadCertManager.init(activity);
        DownloadCertManager.runTask(new DownloadCertManager.DownloadCertCallback() {
            @Override
            public void onCertsReady() {
                gotoNextPage(activity);
            }

            @Override
            public void onDomainInvalid() {
                gotoNextPage(activity);
            }

            @Override
            public void onCertsFailed(Exception e) {
                gotoNextPage(activity);
            }

            @Override
            public void onCertListFailed(Exception e) {
                gotoNextPage(activity);
            }

            @Override
            public void onSslFailed() {
                showCertsFailedDialog(activity);
            }
        });
    }

    /**
     * TrustAllCerts selects OkHttp's default SSL setup. Any other type, or no type set, pins
     * OkHttp to the trusted key store; for example, a null certPinType takes the configureSsl
     * branch.
     */
    private void configureTrustedCerts() {
        if (certPinType != null) {
            CertPinType type = CertPinType.isType(certPinType.getValue());
            switch (type) {
                case TrustAllCerts:
                    OkHttpUtils.getInstance().configureDefaultSsl();
                    break;
                default:
                    OkHttpUtils.getInstance().configureSsl(TrustedKeyStoreConfig.getTrustedKeyStore());
                    break;
            }
        } else {
            OkHttpUtils.getInstance().configureSsl(TrustedKeyStoreConfig.getTrustedKeyStore());
        }
    }

    /**
     * Provision is chosen when versionChanged is true, home otherwise; which page actually opens
     * depends on pageCallback.
     */
    private void gotoNextPage(final Activity activity) {
        if (versionChanged) {
            pageCallback.beforeToProvision(activity);
        } else {
            pageCallback.beforeToHome(activity);
        }
    }

    /**
     * Whatever dialog is shown, its button continues through gotoNextPage, so a certificate
     * failure only adds one click.
     */
    final void showCertsFailedDialog(final Activity activity) {
        if(localHtmlEnabled){
            BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(activity, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                @Override
                public void onClick() {
                    gotoNextPage(activity);
                }
            });
        } else{
            if (activity != null && !activity.isFinishing()) {
                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                    BOCLFDialogUtils.getInstance().showWithOneBtn(activity, null, LangString.certs_failed, LangString.common_affirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            gotoNextPage(activity);
                        }
                    });
                } else {
                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(activity, null, LangString.certs_failed, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                        @Override
                        public void onClick() {
                            gotoNextPage(activity);
                        }
                    });
                }
            }
        }
    }

    /**
     * The button opens the download page, which also finishes the Activity, so the sequence does
     * not continue afterwards.
     */
    final void showUpdateFailedDialog(final Activity activity) {
        if (!localHtmlEnabled) {
            if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                BOCLFDialogUtils.getInstance().showWithOneBtn(activity, null, LangString.certs_failed_toupdate, LangString.common_affirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        openDownloadPage(activity);
                    }
                });
            } else {
                BOCLFDialogUtils.getInstance().showMainDialogWithOne(activity, null, LangString.certs_failed_toupdate, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                    @Override
                    public void onClick() {
                        openDownloadPage(activity);
                    }
                });
            }
        } else {
            BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(activity, LangString.certs_failed_toupdate, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                @Override
                public void onClick() {
                    openDownloadPage(activity);
                }
            });
        }
    }

    /**
     * Every response must carry errorCode exactly "000000" and a non-null errorMessage of at most
     * 300 characters. A VersionResp also needs a non-null isUpdate and a BlackListdataResp a
     * non-null isBlacklist, each at most one character, so "1" passes and "10" fails. A
     * CertificatePinningResp needs a non-empty list with domains up to 100 and paths up to 300
     * characters (null allowed), plus a non-null bankId of at most 3 characters.
     */
    final boolean isValidResponse(BaseResp baseResp) {
        if (baseResp == null) {
            return false;
        }
        String errorCode = baseResp.getErrorCode();
        if (errorCode == null) {
            return false;
        }
        if (!errorCode.equals("000000")) {
            return false;
        }
        if (errorCode.length() > 6 || errorCode.length() == 0) {
            return false;
        }
        String errorMessage = baseResp.getErrorMessage();
        if (errorMessage == null) {
            return false;
        }
        if (errorMessage.length() > 300) {
            return false;
        }
        if (baseResp instanceof VersionResp) {
            VersionResp resp = (VersionResp) baseResp;
            String isUpdate = resp.getResult().getIsUpdate();
            if (isUpdate == null || isUpdate.length() > 1) {
                return false;
            }
        }
        if (baseResp instanceof BlackListdataResp) {
            BlackListdataResp resp = (BlackListdataResp) baseResp;
            String isBlacklist = resp.getResult().getIsBlacklist();
            if (isBlacklist == null || isBlacklist.length() > 1) {
                return false;
            }
        }
        if (baseResp instanceof CertificatePinningResp) {
            CertificatePinningResp resp = (CertificatePinningResp) baseResp;
            if (resp.getResult() == null) {
                return false;
            }
            List<CertificatePinningPath> list = resp.getResult().getResult();
            if (list == null || list.isEmpty()) {
                return false;
            } else {
                for (int i = 0; i < list.size(); i++) {
                    CertificatePinningPath path = list.get(i);
                    String domain = path.getDomain();
                    if (domain != null && domain.length() > 100) {
                        return false;
                    }
                    String certsPath = path.getPath();
                    if (certsPath != null && certsPath.length() > 300) {
                        return false;
                    }
                }
            }
            String bankId = resp.getResult().getBankId();
            if (bankId == null || bankId.length() > 3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens BaseActivity.downloadUrl with ACTION_VIEW, then onDestory cancels the certificate task
     * and drops pageCallback before the Activity finishes.
     */
    final void openDownloadPage(Activity activity) {
        Uri uri = Uri.parse(BaseActivity.downloadUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
        onDestory();
        activity.finish();
    }

    /**
     * When online, the version request runs. When offline with a changed version, a dialog offers
     * retry, which re-enters this method, or cancel, which ends the process with System.exit(0).
     * When offline with an unchanged version, the user goes home, with or without a notice
     * depending on checkNetWorkShowDialog, and the version check is skipped.
     */
    private void checkNetwork(final Activity activity) {
        boolean networkAvailable = BOCLFNetUtil.activeNetworkIsAvailable(activity);
        if (!networkAvailable) {
            BOCLFLogUtil.d("NortaTo", "your network is not available.");
            if (versionChanged) {
                // A null or finishing Activity ends the sequence silently with no page opened.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if(localHtmlEnabled){
                    BOCLFDialogUtils.getInstance().showDialogTwoBtnWithWebView(activity, LangString.network_prompt, LangString.common_cancel, LangString.common_retry, new BOCLFDialogUtils.OnClickListener() {
                        @Override
                        public void onClick() {
                            checkNetwork(activity);
                        }
                    },new BOCLFDialogUtils.OnClickListener() {

                        @Override
                        public void onClick() {
                            System.exit(0);
                        }
                    });
                } else {
                    if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                        BOCLFDialogUtils.getInstance().showWithTwoBtn(activity, null, LangString.network_prompt, LangString.common_retry, LangString.common_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                checkNetwork(activity);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                System.exit(0);
                            }
                        });
                    } else {
                        BOCLFDialogUtils.getInstance().showMainDialogWithTwo(activity, null, LangString.network_prompt, LangString.common_retry, LangString.common_cancel, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                checkNetwork(activity);
                            }
                        }, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                System.exit(0);
                            }
                        });
                    }
                }
            } else {
                if (checkNetWorkShowDialog) {
                    if(localHtmlEnabled){
                        BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(activity, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                pageCallback.beforeToHome(activity);
                            }
                        });
                    } else {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                            BOCLFDialogUtils.getInstance().showWithOneBtn(activity, null, LangString.network_prompt, LangString.common_affirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    pageCallback.beforeToHome(activity);
                                }
                            });
                        } else {
                            BOCLFDialogUtils.getInstance().showMainDialogWithOne(activity, null, LangString.network_prompt, LangString.common_affirm, new BOCLFDialogUtils.OnClickListener() {
                                @Override
                                public void onClick() {
                                    pageCallback.beforeToHome(activity);
                                }
                            });
                        }
                    }
                } else {
                    pageCallback.beforeToHome(activity);
                }
            }
        } else {
            BOCLFLogUtil.d("NortaTo", "your network is available.");
            checkAppVersion(activity);
        }
    }

    /**
     * The request sends device "AOS" and the installed version. The Activity is passed to
     * VersionCheckCallback2 twice, both as the context and as the host whose flow continues.
     */
    private void checkAppVersion(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "AOS");
        params.put("appVerNum", appVersionName);
        AppRequest.checkVersion(activity, params,
                new VersionCheckCallback2(this, activity, new JsonToObject(), activity));
    }

    /**
     * Sends the OS release string from Build.VERSION.RELEASE, for example "13", as deviceVerNum.
     * It is package-visible and not called within this class.
     */
    final void checkBlackList(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "AOS");
        params.put("deviceVerNum", Build.VERSION.RELEASE);
        AppRequest.checkBlackList(activity, params,
                new BlacklistCheckCallback(this, activity, new JsonToObject(), activity));

    }

    /**
     * Afterwards pageCallback is null, so any later step that reaches it needs a new Launch first.
     */
    public void onDestory() {
        DownloadCertManager.cancelTask();
        pageCallback = null;
    }

    /**
     * Only whether the request succeeds matters: the body is read as a string just to finish the
     * call, and success sets the static rootReported flag.
     */
    private void reportRootErrorCode(Context context, String url, String rootErrorCode) {
        if (rootReported || url == null || "".equals(url)) {
            BOCLFLogUtil.d("NortaTo", "report root error code error.#1");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("rootErrorCode", rootErrorCode);
        AppRequest.reportRootErrorCode(context, url, params, new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                return response.body().string();
            }

            @Override
            public void onResponse(String t) {
                BOCLFLogUtil.d("NortaTo", "report root error code success.");
                rootReported = true;
            }

            @Override
            public void onError(Request arg0, Exception arg1) {
                BOCLFLogUtil.d("NortaTo", "report root error code error.#2");
                rootReported = false;
            }
        });
    }

    public CertPinType getCertPinType() {
        return certPinType;
    }

    /**
     * set specified cert types
     *
     * @param certPinType CertPinType
     */
    public void setCertPinType(CertPinType certPinType) {
        this.certPinType = certPinType;
    }

    /**
     * Delegates to DownloadCertManager, so the map reflects whatever its task has downloaded so
     * far.
     */
    public Map<String, X509Certificate> getCertsMap() {
        return DownloadCertManager.getCertsMap();
    }

    /**
     * Returns the field itself, not a copy, so callers' changes show up here.
     */
    public HashSet<String> getCheckedDomains() {
        return checkedDomains;
    }

    protected void setCheckedDomains(HashSet<String> checkedDomains) {
        this.checkedDomains = checkedDomains;
    }

    public String getRootErrorCode(Context context) {
        return BOCLFRootUtils.getRootErrorCode(context.getApplicationContext());
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public static void setBlockSelfSignedCert(boolean blockSelfSignedCert) {
        NortaTo.blockSelfSignedCert = blockSelfSignedCert;
    }

    public void setCheckNetWorkShowDialog(boolean checkNetWorkShowDialog) {
        this.checkNetWorkShowDialog = checkNetWorkShowDialog;
    }

    public void setCanLog(boolean bool) {
        BOCLFLogUtil.setCanLog(bool);
    }

    /**
     * 在参数中 验证checkVersion的3个回调方法是否需要回调给用户
     *
     */
    public void checkVersion(final Context context, final VersionCheckCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "AOS");
        params.put("appVerNum", appVersionName);
        BOCLFBaseCallback<VersionResp> callback = new BOCLFBaseCallback<VersionResp>(context, new JsonToObject()) {
            @Override
            public void onResponse(VersionResp response) {
                super.onResponse(response);
                listener.onResponse(response);
            }

            @Override
            public void onCertMatchFail(Exception e) {
                super.onCertMatchFail(e);
                listener.onCertMatchFail(e);
            }

            @Override
            public void onCertMatchFailAfterClickDialog() {
                super.onCertMatchFailAfterClickDialog();
                listener.onCertMatchFailAfterClickDialog();
            }

            @Override
            public void onCertNonExist() {
                super.onCertNonExist();
                listener.onCertNonExist();
            }

            @Override
            public void onCertNonExistAfterClickDialog() {
                super.onCertNonExistAfterClickDialog();
                listener.onCertNonExistAfterClickDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if(isOtherError){
                    listener.onError(request, e);
                }
            }

            @Override
            public void onNonConnectNet(Exception e) {
                super.onNonConnectNet(e);
                listener.onNonConnectNet(e);
            }

            @Override
            public void onNonConnectNetAfterDialog() {
                super.onNonConnectNetAfterDialog();
                listener.onNonConnectNetAfterDialog();
            }
        };

        callback.setShowDialog(listener.isCertMatchFailDialog(),
                listener.isCertNonExistDialog(),
                listener.isNonConnectNetDialog());
        AppRequest.checkVersion(context, params, callback);
    }

    /**
     * 在参数中 验证checkOSBlacklist的3个回调方法是否需要回调给用户
     */
    public void checkOSBlacklist(final Context context, final BlackListCheckCallback listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("device", "AOS");
        params.put("deviceVerNum", Build.VERSION.RELEASE);
        BOCLFBaseCallback<BlackListdataResp> callback = new BOCLFBaseCallback<BlackListdataResp>(context, new JsonToObject()) {
            @Override
            public void onResponse(BlackListdataResp response) {
                super.onResponse(response);
                listener.onResponse(response);
            }

            @Override
            public void onCertMatchFail(Exception e) {
                super.onCertMatchFail(e);
                listener.onCertMatchFail(e);
            }

            @Override
            public void onCertMatchFailAfterClickDialog() {
                super.onCertMatchFailAfterClickDialog();
                listener.onCertMatchFailAfterClickDialog();
            }

            @Override
            public void onCertNonExist() {
                super.onCertNonExist();
                listener.onCertNonExist();
            }

            @Override
            public void onCertNonExistAfterClickDialog() {
                super.onCertNonExistAfterClickDialog();
                listener.onCertNonExistAfterClickDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if(isOtherError){
                    listener.onError(request, e);
                }
            }

            @Override
            public void onNonConnectNet(Exception e) {
                super.onNonConnectNet(e);
                listener.onNonConnectNet(e);
            }

            @Override
            public void onNonConnectNetAfterDialog() {
                super.onNonConnectNetAfterDialog();
                listener.onNonConnectNetAfterDialog();
            }
        };
        callback.setShowDialog(listener.isCertMatchFailDialog(),
                listener.isCertNonExistDialog(),
                listener.isNonConnectNetDialog());
        AppRequest.checkBlackList(context, params, callback);
    }

    /**
     * The same test as the launch sequence but without dialogs. A rooted result still triggers the
     * report, using the rootReportUrl from the last Launch.
     */
    public void checkRoot(Context context, RootCheckCallback callback) {
        if (BOCLFRootUtils.checkRoot(context.getApplicationContext())) {
            String rootErrorCode = BOCLFRootUtils.getRootErrorCode(context.getApplicationContext());
            String code = "(" + rootErrorCode +")";
            BOCLFLogUtil.d("NortaTo", "your device is root." + code);
            reportRootErrorCode(context, rootReportUrl, rootErrorCode);
            callback.isRoot();
        } else {
            callback.isNoRoot();
        }
    }

    /**
     * 如果有自定义流程，则在调用Launch的时候，把自定义的跳转方法传入
     */
    public void gotoHomePage(Activity page){
        // A null mainPage makes this a no-op, leaving the user on the current page. The class name
        // is resolved against the application context.
        if(this.mainPage != null){
            Intent intent = new Intent();
            intent.setClassName(page.getApplicationContext(), this.mainPage);
            page.startActivity(intent);
            this.onDestory();
            page.finish();
        }
    }

    /**
     * Same as gotoHomePage but for provisionPage; null leaves the user on the current page.
     */
    public void gotoProvision(Activity page){
        if(this.provisionPage != null){
            Intent intent = new Intent();
            intent.setClassName(page.getApplicationContext(), this.provisionPage);
            page.startActivity(intent);
            this.onDestory();
            page.finish();
        }
    }

    /**
     * Used when Launch gets no callback; it maps beforeToHome and beforeToProvision onto the two
     * page starters above.
     */
    private GoToPageCallback defaultPageCallback = new GoToPageCallback() {
        @Override
        public void beforeToHome(Activity page) {
            gotoHomePage(page);
        }

        @Override
        public void beforeToProvision(Activity page) {
            gotoProvision(page);
        }
    };
}
