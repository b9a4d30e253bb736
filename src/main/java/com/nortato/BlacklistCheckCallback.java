/*
 * Handles the OS blacklist response and decides whether the NortaTo flow goes straight to
 * certificate download or first shows a one-button warning. Every path that continues ends in
 * flow.downloadCerts with the host activity. SSL handshake and peer-verification errors go to
 * flow.showCertsFailedDialog instead. The warning's dialog style is chosen from
 * flow.localHtmlEnabled and the dialog utility's custom-dialog setting.
 */
package com.nortato;

import android.app.Activity;
import android.content.Context;

import com.nortato.http.callback.BaseCallback;
import com.nortato.http.response.BlackListdataResp;
import com.nortato.okhttp.callback.IGenericsSerializator;
import com.nortato.string.LangString;
import com.nortato.utils.BOCLFDialogUtils;
import com.nortato.utils.BOCLFLogUtil;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Request;

class BlacklistCheckCallback extends BaseCallback<BlackListdataResp> {

    /**
     * Starts true and is set false only by onError on an SSL handshake or peer-unverified
     * exception; nothing here sets it back to true for this instance.
     */
    boolean isCertPinPassed = true;
    /**
     * Shared flow object that supplies the validity check, the settings and the next steps; the
     * listener classes reach it through this package-visible field.
     */
    final NortaTo flow;
    /**
     * May be null, in which case the blacklisted branch stops without a dialog or any further
     * step.
     */
    final Activity hostActivity;

    /**
     * Context and serializator go to BaseCallback; the activity is kept for the dialogs and for
     * the next flow step.
     */
    BlacklistCheckCallback(NortaTo flow, Context context, IGenericsSerializator serializator, Activity activity) {
        super(context, serializator);
        this.flow = flow;
        this.hostActivity = activity;
    }

    @Override
    public void onResponse(BlackListdataResp response) {
        // 如果不是有效的响应，直接忽略它，调用下一个流程
        if (!flow.isValidResponse(response)) {
            BOCLFLogUtil.d("NortaTo","the response of check OS blacklist is unusual,so your system is not in blacklist default.");
            flow.downloadCerts(hostActivity);
            return;
        }

        // Reached only after isValidResponse passed, so getResult is read without a null check.
        String result = response.getResult().getIsBlacklist();

        // Only the exact string "1" marks the system as blacklisted; "0", null or any other value
        // leaves inBlackList unchanged.
        if("1".equals(result)) {
            flow.inBlackList = true;
        }

        // Tests the shared field rather than result, so a true left earlier on the same flow still
        // shows the warning even when this response is not "1".
        if(flow.inBlackList) {
            BOCLFLogUtil.d("NortaTo","your system is in blacklist.");
            // Without a live activity no dialog can be shown, and since downloadCerts is not
            // called either, the flow ends here.
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }
            // All three dialog variants show os_prompt with a single confirm button whose listener
            // calls downloadCerts, so the flow resumes only after the user confirms.
            if (flow.localHtmlEnabled) {
                BOCLFDialogUtils.getInstance().showDialogOneBtnWithWebView(hostActivity, LangString.os_prompt, LangString.common_affirm,
                        new BlacklistOkWebViewListener(this)
                );
            } else {
                if (!BOCLFDialogUtils.getInstance().isCustomDialog()) {
                    BOCLFDialogUtils.getInstance().showWithOneBtn(hostActivity, null, LangString.os_prompt, LangString.common_affirm,
                            new BlacklistOkClickListener(this)
                    );
                } else {
                    BOCLFDialogUtils.getInstance().showMainDialogWithOne(hostActivity, null, LangString.os_prompt, LangString.common_affirm,
                            new BlacklistOkCustomListener(this)
                    );
                }
            }

        }else{
            BOCLFLogUtil.d("NortaTo","your system is not in blacklist.");
            flow.downloadCerts(hostActivity);
        }
    }

    @Override
    public void onBefore(Request request) {
        // Logs the target URL before handing over to the base class's pre-request handling.
        BOCLFLogUtil.d("NortaTo","checkOSBlacklist: " + request.url());
        super.onBefore(request);
    }

    @Override
    public void onError(Request request, Exception e) {
        // 证书校验失败时弹出提示
        if (e instanceof SSLHandshakeException) {
            isCertPinPassed = false;
        } else if (e instanceof SSLPeerUnverifiedException) {
            isCertPinPassed = false;
        }

        // Any other exception, such as a timeout, is treated as not blacklisted and the flow
        // proceeds to certificate download; only a pin failure shows the failure dialog.
        if (isCertPinPassed) {
            flow.downloadCerts(hostActivity);
        } else {
            flow.showCertsFailedDialog(hostActivity);
        }
    }
}
