package com.nortato.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 启动安全库的提示框，三种样式：
 * 系统 AlertDialog（showWith*）；App 自带的布局 dialog_common（showMainDialogWith*，id：tvMessage / btnConfirm / btnCancel）；
 * App 提供的本地 HTML 模板（*WithWebView，占位符 {{message}} {{button}} / {{left}} {{right}}，按钮调用 BOCLF.click(序号)）。
 */
public class BOCLFDialogUtils {

    public interface OnClickListener {
        void onClick();
    }

    private static final String TAG = "BOCLFDialogUtils";
    private static final String CUSTOM_LAYOUT = "dialog_common";

    private static final BOCLFDialogUtils instance = new BOCLFDialogUtils();

    private Context appContext;
    private String defaultTitle;
    private String oneBtnHtml;
    private String twoBtnHtml;
    private Dialog showing;

    private BOCLFDialogUtils() {
    }

    public static BOCLFDialogUtils getInstance() {
        return instance;
    }

    /**
     * @param context      用于查找 App 自带的提示框布局
     * @param defaultTitle 未指定标题时使用（App 名称）
     */
    public void init(Context context, String defaultTitle) {
        this.appContext = context.getApplicationContext();
        this.defaultTitle = defaultTitle;
    }

    public void setLocalHtml(String oneBtnHtml, String twoBtnHtml) {
        this.oneBtnHtml = oneBtnHtml;
        this.twoBtnHtml = twoBtnHtml;
    }

    /**
     * @return App 提供了自己的提示框布局（dialog_common）时为 true
     */
    public boolean isCustomDialog() {
        return appContext != null && customLayoutId(appContext) != 0;
    }

    public void showWithOneBtn(Context context, String title, String message, String btnText,
                               DialogInterface.OnClickListener listener) {
        if (!canShow(context)) return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title != null ? title : defaultTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(btnText, listener)
                .create();
        show(dialog);
    }

    public void showWithTwoBtn(Context context, String title, String message, String positiveText, String negativeText,
                               DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        if (!canShow(context)) return;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title != null ? title : defaultTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
        show(dialog);
    }

    public void showMainDialogWithOne(Context context, String title, String message, String btnText, OnClickListener listener) {
        showMainDialog(context, message, btnText, null, listener, null);
    }

    public void showMainDialogWithTwo(Context context, String title, String message, String positiveText, String negativeText,
                                      OnClickListener positiveListener, OnClickListener negativeListener) {
        showMainDialog(context, message, positiveText, negativeText, positiveListener, negativeListener);
    }

    public void showDialogOneBtnWithWebView(Context context, String message, String btnText, OnClickListener listener) {
        String html = template(oneBtnHtml)
                .replace("{{message}}", escape(message))
                .replace("{{button}}", escape(btnText));
        showWebDialog(context, html, new OnClickListener[]{listener});
    }

    /**
     * @param leftText      左按钮文字
     * @param rightText     右按钮文字
     * @param rightListener 右按钮（BOCLF.click(1)）
     * @param leftListener  左按钮（BOCLF.click(0)）
     */
    public void showDialogTwoBtnWithWebView(Context context, String message, String leftText, String rightText,
                                            OnClickListener rightListener, OnClickListener leftListener) {
        String html = template(twoBtnHtml)
                .replace("{{message}}", escape(message))
                .replace("{{left}}", escape(leftText))
                .replace("{{right}}", escape(rightText));
        showWebDialog(context, html, new OnClickListener[]{leftListener, rightListener});
    }

    private void showMainDialog(Context context, String message, String positiveText, String negativeText,
                                final OnClickListener positiveListener, final OnClickListener negativeListener) {
        if (!canShow(context)) return;
        int layoutId = customLayoutId(context);
        if (layoutId == 0) {
            BOCLFLogUtil.e(TAG, "layout " + CUSTOM_LAYOUT + " not found; using the system dialog");
            DialogInterface.OnClickListener positive = wrap(positiveListener);
            if (negativeText == null) {
                showWithOneBtn(context, null, message, positiveText, positive);
            } else {
                showWithTwoBtn(context, null, message, positiveText, negativeText, positive, wrap(negativeListener));
            }
            return;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        TextView tvMessage = view.findViewById(viewId(context, "tvMessage"));
        TextView btnConfirm = view.findViewById(viewId(context, "btnConfirm"));
        TextView btnCancel = view.findViewById(viewId(context, "btnCancel"));
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        if (btnConfirm != null) {
            btnConfirm.setText(positiveText);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) positiveListener.onClick();
                }
            });
        }
        if (btnCancel != null) {
            if (negativeText == null) {
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(negativeText);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) negativeListener.onClick();
                    }
                });
            }
        }
        show(dialog);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showWebDialog(Context context, String html, final OnClickListener[] listeners) {
        if (!canShow(context)) return;
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        final Handler main = new Handler(Looper.getMainLooper());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void click(final int index) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (index < 0 || index >= listeners.length) return;
                        dialog.dismiss();
                        if (listeners[index] != null) listeners[index].onClick();
                    }
                });
            }
        }, "BOCLF");
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        dialog.setContentView(webView);
        show(dialog);
    }

    private static String template(String html) {
        if (TextUtils.isEmpty(html)) {
            throw new IllegalStateException("no local html template; call setLocalHtml first");
        }
        return html;
    }

    private static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static DialogInterface.OnClickListener wrap(final OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onClick();
            }
        };
    }

    private static int customLayoutId(Context context) {
        return context.getResources().getIdentifier(CUSTOM_LAYOUT, "layout", context.getPackageName());
    }

    private static int viewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** 提示框只能显示在未结束的 Activity 上 */
    private static boolean canShow(Context context) {
        if (!(context instanceof Activity)) {
            BOCLFLogUtil.e(TAG, "cannot show a dialog without an activity: " + context);
            return false;
        }
        return !((Activity) context).isFinishing();
    }

    private void show(Dialog dialog) {
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = dialog;
        dialog.show();
    }
}
