package cn.midelor.bocbill.model.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvilio.AnalysisBaseEntity;
import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;
import com.dorvilio.AnalysisService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.support.dialog.CustomMsgDialog;
import cn.midelor.bocbill.support.dialog.ProgressDialog;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.widget.CustomDialog;

/**
 * Base of the app's screens: a toolbar (back / title / close / right button) put around the screen's own layout,
 * status bar and keyboard helpers, message and progress dialogs, runtime permissions and page statistics.
 * The toolbar stays hidden on screens that never set a title or configure it.
 */
public abstract class BaseViewCompatActivity extends AppCompatActivity {
    private static final String TAG = "BaseViewCompatActivity";

    protected Context activityContext;
    /** Time the page came to the front, used by the page statistics. */
    protected long pageStartTime;
    protected TextView rightButton;
    protected View rightButtonLayout;

    private Toolbar toolbar;
    private TextView titleView;
    private ImageView closeButton;
    private ProgressDialog progressDialog;
    private InputMethodManager inputManager;

    private String permissionTip;
    private String permissionErrorHint;
    private int currentPermissionsRequestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    /**
     * Puts the screen's layout under the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.baseui_activity_base, null);
        FrameLayout content = root.findViewById(R.id.baseui_content);
        inflater.inflate(layoutResID, content, true);
        super.setContentView(root);
        initToolbar(root);
    }

    private void initToolbar(View root) {
        toolbar = root.findViewById(R.id.baseui_toolbar);
        titleView = root.findViewById(R.id.baseui_toolbar_title);
        closeButton = root.findViewById(R.id.baseui_toolbar_close);
        rightButtonLayout = root.findViewById(R.id.baseui_toolbar_right_layout);
        rightButton = root.findViewById(R.id.baseui_toolbar_right);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_nav_back_white);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightButton.performClick(); // a tap beside the text acts as one on it
            }
        });
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the toolbar, with the back arrow or without it (pages the user may not leave backwards).
     */
    public void configureToolbarLayout(boolean showBack) {
        showToolbar();
        showBackButton(showBack);
    }

    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    public void showCloseButton(boolean show) {
        if (closeButton != null) {
            closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleRes(@StringRes int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void setTitleText(String title) {
        showToolbar();
        if (titleView != null) {
            titleView.setText(title == null ? "" : title);
        }
    }

    public void setToolbarTitle(@StringRes int titleRes) {
        setTitleRes(titleRes);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setToolbarNavigationIcon(@DrawableRes int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(iconRes);
        }
    }

    public void setToolbarBackgroundColor(@ColorRes int colorRes) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    public void setRightButtonTextColor(@ColorInt int color) {
        if (rightButton != null) {
            rightButton.setTextColor(color);
        }
    }

    public void setRightButtonEnabled(boolean enabled) {
        if (rightButton != null) {
            rightButton.setEnabled(enabled);
            rightButtonLayout.setEnabled(enabled);
        }
    }

    public void setRightButtonVisible(boolean visible) {
        if (rightButtonLayout != null) {
            rightButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        if (rightButtonLayout != null) {
            rightButtonLayout.setOnClickListener(listener);
        }
    }

    /**
     * Lets the page draw under a translucent status bar, or gives the status bar back its own area.
     */
    public void setStatusBarTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarColorRes(@ColorRes int colorRes) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void setSoftInputModeResize() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Switches this screen's resources (and the application's) to the given app language.
     */
    public void updateLanguage(String language) {
        Locale locale;
        if (AndroidUtils.isHKLanguage(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (AndroidUtils.isZHLanguage(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.ENGLISH;
        }
        applyLocale(getResources(), locale);
        applyLocale(getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public Context getContext() {
        return this;
    }

    public void showProgress(boolean isShow) {
        if (isShow) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, "");
                progressDialog.setCancelable(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showError(String msg) {
        showMessageDialog(this, msg);
    }

    public void showErrorMessage(String msg) {
        showMessageDialog(this, msg);
    }

    /**
     * Error dialog that cannot be cancelled; the callback runs when the user confirms it.
     */
    public void showErrorDialog(String msg, ConfirmCallback confirmCallback) {
        showMessageDialogWithCallback(this, msg, confirmCallback);
    }

    public void showMessageDialog(Context context, String msg) {
        showTitledMessageDialog(context, null, msg);
    }

    public void showTitledMessageDialog(Context context, String title, String msg) {
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        builder.setPositiveButton(context.getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        showIfAlive(context, builder.create());
    }

    public void showMessageDialogWithCallback(Context context, String msg, final ConfirmCallback confirmCallback) {
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        builder.setPositiveButton(context.getString(R.string.TF07_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        showIfAlive(context, dialog);
    }

    private static void showIfAlive(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = getWindow().getDecorView();
        }
        getInputManager().hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftKeyboard(View view) {
        view.requestFocus();
        getInputManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager getInputManager() {
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputManager;
    }

    /**
     * Enables or disables a "next" button and gives it the matching background.
     */
    public void setButtonEnabledState(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    // ---------------------------------------------------------------- permissions

    /**
     * Title of the dialog shown when a permission was refused for good.
     */
    public void setPermissionTip(String tip) {
        this.permissionTip = tip;
    }

    /**
     * Message of the dialog shown when a permission was refused for good.
     */
    public void onErrorHint(String hint) {
        this.permissionErrorHint = hint;
    }

    public boolean hasPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not granted yet; the outcome arrives in {@link #onPermissionsResult}.
     */
    public void requestAppPermissions(@NonNull String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            onPermissionsResult(requestCode, true, new String[0]);
            return;
        }
        currentPermissionsRequestCode = requestCode;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != currentPermissionsRequestCode) {
            return;
        }
        currentPermissionsRequestCode = -1;
        if (grantResults.length == 0) {
            onPermissionsResult(requestCode, false, permissions);
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        final String[] deniedPermissions = denied.toArray(new String[0]);
        if (denied.isEmpty()) {
            onPermissionsResult(requestCode, true, deniedPermissions);
        } else if (neverAskAgain) {
            showPermissionSettingsDialog(requestCode, deniedPermissions);
        } else {
            onPermissionsResult(requestCode, false, deniedPermissions);
        }
    }

    private void showPermissionSettingsDialog(final int requestCode, final String[] deniedPermissions) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(TextUtils.isEmpty(permissionTip) ? "" : permissionTip);
        builder.setMessage(TextUtils.isEmpty(permissionErrorHint) ? getString(R.string.SET2_12_7) : permissionErrorHint);
        builder.setNegativeButton(R.string.RG07_2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onPermissionsResult(requestCode, false, deniedPermissions);
            }
        });
        builder.setPositiveButton(R.string.SM1_1_5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Outcome of {@link #requestAppPermissions}.
     */
    protected void onPermissionsResult(int requestCode, boolean isAllGranted, String[] deniedPermissions) {
    }

    // ---------------------------------------------------------------- page statistics

    /**
     * Whether this page sends page and error statistics.
     */
    public boolean isPageStatisticsEnabled() {
        return false;
    }

    /**
     * Page addresses (where from, where now) of this page for the statistics.
     */
    public AnalysisPageEntity getPageEntity() {
        return null;
    }

    /**
     * Sends an error record of this page to the statistics service.
     */
    public void reportError(AnalysisErrorEntity errorEntity) {
        if (errorEntity != null && isPageStatisticsEnabled()) {
            AnalysisReporter.getInstance().report(this, errorEntity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPageStatisticsEnabled()) {
            AnalysisPageEntity pageEntity = getPageEntity();
            if (pageEntity != null) {
                pageEntity.setDateTime(pageStartTime);
                pageEntity.setTimeDuration(System.currentTimeMillis() - pageStartTime);
                AnalysisReporter.getInstance().report(this, pageEntity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Hands statistics records to {@link AnalysisService} through its messenger; records made while the
     * service is not connected wait in a queue.
     */
    private static final class AnalysisReporter implements ServiceConnection {
        private static final AnalysisReporter INSTANCE = new AnalysisReporter();

        private final List<String> pending = new ArrayList<>();
        private Messenger messenger;
        private boolean binding;

        static AnalysisReporter getInstance() {
            return INSTANCE;
        }

        synchronized void report(Context context, AnalysisBaseEntity entity) {
            String json = entity.getJsonObject().toJSONString();
            if (messenger != null) {
                send(json);
                return;
            }
            pending.add(json);
            if (!binding) {
                Context appContext = context.getApplicationContext();
                binding = appContext.bindService(new Intent(appContext, AnalysisService.class), this, Context.BIND_AUTO_CREATE);
                if (!binding) {
                    Log.w(TAG, "analysis service not available, statistics dropped");
                    pending.clear();
                }
            }
        }

        private void send(String json) {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putString("MESSAGE_TYPE", "MESSAGE_TYPE_MESSAGE");
            data.putString("MESSAGE_KEY", json);
            message.setData(data);
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                Log.w(TAG, "analysis service gone", e);
                messenger = null;
            }
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            messenger = new Messenger(service);
            for (String json : pending) {
                if (messenger == null) {
                    break;
                }
                send(json);
            }
            pending.clear();
        }

        @Override
        public synchronized void onServiceDisconnected(ComponentName name) {
            // still bound: the system reconnects when the service is back, queued records go then
            messenger = null;
        }
    }
}
