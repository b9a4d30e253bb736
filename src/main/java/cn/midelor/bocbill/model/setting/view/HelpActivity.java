/*
 * Shows the help web page in a WebView in the device's language, exposes a JavaScript interface
 * object to that page, and implements HelpView's showFaqDialog as a one-button message dialog.
 * initPage runs the base setup first, then sets the title from the intent, chooses the URL,
 * configures and loads the WebView, and finally attaches the interface.
 */
package cn.midelor.bocbill.model.setting.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseWebViewActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.dialog.CustomMsgDialog;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.LogUtils;

import help.HelpView;
import help.VoiceInfoJsInterface;

public class HelpActivity extends BaseWebViewActivity<BasePresenter> implements HelpView {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_help;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        setStatusBarTranslucent(false);
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, and that null is passed on as
            // the title.
            setTitleText(getIntent().getStringExtra("extra_data"));
        }

        // isZHLanguage is tested before isHKLanguage, so a locale matching both gets lang=zh_CN;
        // any other locale falls back to lang=en_US, and the three URLs differ only in that query
        // value.
        if (AndroidUtils.isZHLanguage(context)) {
            url = "https://help.example/creditcard/app/help/index.html?lang=zh_CN";
        } else if (AndroidUtils.isHKLanguage(context)) {
            url = "https://help.example/creditcard/app/help/index.html?lang=zh_HK";
        } else {
            url = "https://help.example/creditcard/app/help/index.html?lang=en_US";
        }
        LogUtils.d("help url", url);
        // Settings are applied before loadUrl so the first load already uses them.
        setupWebSettings(webView);
        loadUrl(webView, url);
        // The interface object receives this activity as its HelpView and is reachable from page
        // scripts under the name VoteInfo.
        VoiceInfoJsInterface voiceInfoInterface = new VoiceInfoJsInterface(this);
        webView.addJavascriptInterface(voiceInfoInterface, "VoteInfo");
    }

    @Override
    public void showFaqDialog() {
        // The builder gets the FAQ text at size 16, and the positive button does nothing but
        // dismiss the dialog.
        CustomMsgDialog.Builder mMsgDialogBuilder = new CustomMsgDialog.Builder(activityContext);
        mMsgDialogBuilder.setMessage(getString(R.string.FAQ1_1_1));
        mMsgDialogBuilder.setTextSize(16);
        mMsgDialogBuilder.setPositiveButton(activityContext.getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        mMsgDialogBuilder.create().show();
    }

}
