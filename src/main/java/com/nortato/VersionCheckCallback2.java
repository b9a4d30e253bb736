/*
 * Handles the app version-check response and either moves the NortaTo flow on to the blacklist
 * check or asks the user to update. An isUpdate of "2" forces an update with a single button that
 * opens the download page. An isUpdate of "1" offers update now or later, and any other value goes
 * on to flow.checkBlackList. In onError, SSL pin failures show the update-failure dialog, while
 * other errors continue to the blacklist check. As in the blacklist callback,
 * flow.localHtmlEnabled and the custom-dialog setting choose among three dialog styles.
 */
package com.nortato;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.nortato.http.callback.BaseCallback;
import com.nortato.http.response.VersionResp;
import com.nortato.okhttp.callback.IGenericsSerializator;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;
import com.nortato.utils.BOCLFLogUtil;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;

class VersionCheckCallback2 extends BaseCallback<VersionResp> {

    /**
     * Starts true and is set false only by an SSL handshake or peer-unverified error; nothing here
     * sets it back to true, so the flag keeps its false value for this instance.
     */
    boolean isCertPinPassed = true;
    /**
     * Read by the VersionUpdate listener classes, which call openDownloadPage or checkBlackList on
     * it.
     */
    final NortaTo flow;
    final Activity hostActivity;

    /**
     * Context and serializator go to BaseCallback; the activity is kept for the dialogs and for
     * the next flow step.
     */
    VersionCheckCallback2(NortaTo flow, Context context, IGenericsSerializator serializator, Activity activity) {
        super(context, serializator);
        this.flow = flow;
        this.hostActivity = activity;
    }

    @Override
    public void onBefore(Request request) {
        BOCLFLogUtil.d("NortaTo","checkVersion: " + request.url());
        super.onBefore(request);
    }

    @Override
    public void onResponse(VersionResp response) {
        // Runs the base class's response handling before the checks below.
        super.onResponse(response);
        // 如果不是有效的响应，直接忽略它，调用下一个流程
        if (!flow.isValidResponse(response)) {
            BOCLFLogUtil.d("NortaTo","the response of check version is unusual,so you don't need to update app default.");
            flow.checkBlackList(hostActivity);
            return;
        }
        // Read only after isValidResponse passed, so getResult is used without a null check; the
        // value is compared as a string.
        String result = response.getResult().getIsUpdate();
        // Forced update: the only button opens the download page, and this branch never calls
        // checkBlackList, so the flow does not continue past the prompt.
        if ("2".equals(result)){
            BOCLFLogUtil.d("NortaTo","isUpdate = "+result+".so you must force update.");
            // Without a live activity the dialog is skipped and the method returns, so neither the
            // download page nor the blacklist check runs.
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }
            // localHtmlEnabled selects the WebView dialog; otherwise isCustomDialog selects
            // between the standard dialog and the custom main dialog, and all three show the same
            // texts.
            if (flow.localHtmlEnabled) {
                BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(hostActivity, LangString.find_new_version, LangString.common_affirm,
                        new BOCLFDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                flow.openDownloadPage(hostActivity);
                            }
                        });
            } else {
                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                    BOCLFDialogUtils.getInstance().showWithOneBtn(hostActivity, null, LangString.find_new_version, LangString.common_affirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    flow.openDownloadPage(hostActivity);
                                }
                            });
                } else {
                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(hostActivity, null, LangString.find_new_version, LangString.common_affirm,
                            new BOCLFDialogUtils.OnClickListener() {
                                @Override
                                public void onClick() {
                                    flow.openDownloadPage(hostActivity);
                                }
                            });
                }
            }



        }else if("1".equals(result)){
            // Optional update: "update now" opens the download page, while "update later" resumes
            // the flow with checkBlackList; a missing activity ends the flow here as in the forced
            // branch.
            BOCLFLogUtil.d("NortaTo","isUpdate = "+result+".so you should select update.");
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }

            if (flow.localHtmlEnabled) {
                // Argument order differs between variants: the WebView call takes the later text
                // before the update-now text, while the other two take update-now first; the
                // listeners are always passed as now, then later.
                BOCLFDialogUtils.getInstance().showDialogTwoBtnWithWebView(hostActivity, LangString.version_update, LangString.updatelater, LangString.update_rightnow, new VersionUpdateNowWebViewListener(this), new VersionUpdateLaterWebViewListener(this));
            } else {
                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                    BOCLFDialogUtils.getInstance().showWithTwoBtn(hostActivity, null, LangString.version_update, LangString.update_rightnow, LangString.updatelater, new VersionUpdateNowClickListener(this), new VersionUpdateLaterClickListener(this));
                } else {
                    BOCLFDialogUtils.getInstance().showMainDialogWithTwo(hostActivity, null, LangString.version_update, LangString.update_rightnow, LangString.updatelater,
                            new VersionUpdateNowCustomListener(this),
                            new VersionUpdateLaterCustomListener(this)
                    );
                }
            }

        }else {
            // Any value other than "1" or "2", including null, means no update is needed.
            BOCLFLogUtil.d("NortaTo","you don't need to update app.");
            flow.checkBlackList(hostActivity);
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        // Only these two SSL exception types count as a certificate pin failure.
        if (e instanceof SSLHandshakeException) {
            isCertPinPassed = false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            isCertPinPassed = false;
        }

        // 证书校验失败，弹出提示
        if (!isCertPinPassed) {
            BOCLFLogUtil.d("NortaTo","CheckVersion:OnError().but isCertPinPassed is false");
            // Returns without starting the blacklist check, so a pin failure ends the flow at this
            // dialog.
            flow.showUpdateFailedDialog(hostActivity);
            return;
        }

        BOCLFLogUtil.d("NortaTo","CheckVersion:OnError().but isCertPinPassed is true");
        BOCLFLogUtil.d("NortaTo",e.getMessage());

        // 网络异常的时候我们也不进行有关版本升级的操作，继续检查黑名单
        flow.checkBlackList(hostActivity);
    }
}
