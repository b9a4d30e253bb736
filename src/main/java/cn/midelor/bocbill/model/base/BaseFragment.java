/*
 * Base fragment that gives subclasses a shared lifecycle, a presenter hookup, permission requests,
 * dialogs, toasts, keyboard control and a progress dialog. The view is inflated from
 * getLayoutID(), then the presenter is fetched and attached, then init(view) runs, and
 * onDestroyView undoes these through resetView. The context kept in mContext is set on attach and
 * cleared on detach, so the helpers that use it directly (toasts, progress, settings screen) must
 * run while the fragment is attached. Permission requests go out through
 * requestPermissionsInCompatMode and come back through the three-argument
 * onRequestPermissionsResult hook, which subclasses override.
 */
package cn.midelor.bocbill.model.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.activity.BaseViewCompatActivity;
import cn.midelor.bocbill.support.dialog.Cancelable;
import cn.midelor.bocbill.support.dialog.CustomMsgDialog;
import cn.midelor.bocbill.support.dialog.ProgressDialog;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Base fragment.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements mvp.BaseView, PresenterProvider<P> {
    private static final String TAG = "BaseCompatActivity";

    /**
     * Set only when onCreateView inflates a layout; it stays null when getLayoutID() returns 0,
     * which is why resetView checks it.
     */
    private Unbinder unbinder;
    /**
     * Written by both onAttach overloads and by setContext, and set to null in onDetach.
     */
    public Context mContext;
    private InputMethodManager mInputManager;
    /**
     * Stays null unless the host activity is a BaseCompatActivity.
     */
    protected BaseCompatActivity mActivity;
    protected P mPresenter;
    /**
     * Never reset to false, so onFirstVisible runs at most once per fragment instance, whether
     * onViewCreated or setUserVisibleHint triggers it first.
     */
    private boolean isOnceVisible;
    /**
     * Created lazily by showProgress and reused afterwards; resetView dismisses it but keeps the
     * instance.
     */
    private ProgressDialog mProgressDialog;
    private String missingPermissionTitle;
    private String missingPermissionMessage;
    private String missingPermissionPosBtn;
    /**
     * Holds the code of the request in flight; the system result handler ignores results for any
     * other code and sets this to -1 once a result is handled.
     */
    private int mCurrentPermissionsRequestCode;

    /**
     * Gets context.
     *
     * @return the context
     */
    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Lets a caller supply the context directly, for example before the fragment is attached;
     * onDetach still clears it.
     */
    public void setContext(FragmentActivity context) {
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast is guarded, so hosting in any other activity simply leaves mActivity null.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseCompatActivity) {
            this.mActivity = (BaseCompatActivity) activity;
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.resetView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means no view, so nothing is inflated or bound.
        if (getLayoutID() == 0) return null;

        View inflateView = inflater.inflate(getLayoutID(), container, false);
        unbinder = ButterKnife.bind(this, inflateView);
        return inflateView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is attached before init so that init can already use mPresenter; after a
        // view rebuild this runs again because resetView nulled it.
        initPresenter();
        init(view);
        // Covers the case where the fragment was marked visible before its view existed, or is
        // shown without setUserVisibleHint being called at all.
        boolean userVisibleHint = getUserVisibleHint();
        if (userVisibleHint && !isOnceVisible) {
            isOnceVisible = true;
            onFirstVisible();
        }
    }

    /**
     * 重置界面状态包括释放Presenter、Dialog、unbinder等
     */
    protected void resetView() {
        // Nulling the presenter after detachView makes the next onViewCreated fetch and attach a
        // presenter afresh instead of reusing a detached one.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, so a subclass's onFirstVisible may be called before
        // init and must not assume the view exists.
        if (!isOnceVisible && isVisibleToUser) {
            isOnceVisible = true;
            onFirstVisible();
        }
    }

    /**
     * On first visible.
     */
    protected void onFirstVisible() {

    }

    /**
     * Init.
     *
     * @param view the view
     */
    protected abstract void init(@NonNull View view);

    /**
     * Gets layout id.
     *
     * @return the layout id 设置 0 就什么都不显示
     */
    @LayoutRes
    protected abstract int getLayoutID();

    /**
     * Finishes the host activity if there is one.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Opens the system app details screen for this package so the user can grant a permission by
     * hand; it needs mContext to be set.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + this.mContext.getPackageName());
        intent.setData(uri);
        this.startActivity(intent);
    }

    /**
     * 当前Fragment是否具有某些权限
     *
     * @param permission the permission
     * @return is has or not
     * @desc usage：isGranted(Manifest.permission.CAMERA);
     */
    public boolean isGranted(@NonNull String permission) {
        // Returns false while detached instead of checking against a null context.
        Context context = this.getContext();
        if (context == null) {
            return false;
        } else {
            return ContextCompat.checkSelfPermission(this.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * chec and request
     *
     * @param permissions          the permissions
     * @param permissionsRequestId the permissions request id
     */
    public final void requestPermissionsInCompatMode(@NonNull String[] permissions,
                                                     int permissionsRequestId) {
        // Collects both permissions not yet granted and granted ones for which the system reports
        // a rationale should be shown, then requests only those.
        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this.mContext, permission) != PackageManager
                    .PERMISSION_GRANTED) {
                //申请没同意的权限
                deniedPermissionList.add(permission);
            } else {
                //没申请的权限但被禁了
                if (shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissionList.add(permission);
                }
            }
        }
        int size = deniedPermissionList.size();
        if (size > 0) {
            // Stored so that the system result handler accepts only the result of this request.
            mCurrentPermissionsRequestCode = permissionsRequestId;
            this.requestPermissions(deniedPermissionList.toArray(new String[size]), permissionsRequestId);
        } else {
            // When nothing needs requesting, the hook is called at once, with true and null for
            // the denied list, and no system request is made.
            this.onRequestPermissionsResult(permissionsRequestId, true, null);
        }
    }

    /**
     * Find denied permissions list.
     *
     * @param permissions the permissions
     * @return the list
     */
    protected List<String> findDeniedPermissions(String[] permissions) {
        // Applies the same selection as requestPermissionsInCompatMode but checks against
        // mActivity and only returns the list.
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, value)) {
                    denyPermissions.add(value);
                }
            }
        }
        return denyPermissions;
    }

    /**
     * Sets missing permission title.
     *
     * @param missingPermissionTitle the missing permission title
     */
    public void setMissingPermissionTitle(String missingPermissionTitle) {
        this.missingPermissionTitle = missingPermissionTitle;
    }

    /**
     * Sets missing permission message.
     *
     * @param missingPermissionMessage the missing permission message
     */
    public void setMissingPermissionMessage(String missingPermissionMessage) {
        this.missingPermissionMessage = missingPermissionMessage;
    }


    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass handling.
        if (requestCode != mCurrentPermissionsRequestCode) {
            return;
        }
        mCurrentPermissionsRequestCode = -1;
        // An empty result array leaves granted false, so the request counts as denied with an
        // empty denied list and askNeverAgain false.
        boolean granted = grantResults.length > 0;
        List<String> deniePermissionList = new ArrayList<>();
        boolean askNeverAgain = false;
        // Loops over permissions.length and reads grantResults at the same index, so the two
        // arrays are expected to be the same length.
        for (int i = 0, size = permissions.length; i < size; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                deniePermissionList.add(permissions[i]);
                // A denied permission with no rationale to show is treated as denied for good,
                // which switches to the settings dialog below.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    //denied and never ask again
                    askNeverAgain = true;
                }
            }
        }
        String[] deniedPermissions = deniePermissionList.toArray(new String[0]);
        // Example: CAMERA granted and LOCATION denied with a rationale still available gives
        // granted false, denied [LOCATION] and askNeverAgain false, so the hook is called with
        // false and [LOCATION].
        if (granted) {
            this.onRequestPermissionsResult(requestCode, true, null);
        } else {
            if (askNeverAgain) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

                builder.setTitle("");
                // Uses the custom message when one was set and non-empty, otherwise the default
                // string resource.
                builder.setMessage(TextUtils.isEmpty(missingPermissionMessage)
                        ? getString(R.string.SET2_12_7) : missingPermissionMessage);
                // The negative button reports the denial to the hook with the denied permissions
                // captured from this result.
                builder.setNegativeButton(R.string.RG07_2,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                BaseFragment.this
                                        .onRequestPermissionsResult(requestCode,
                                                false,
                                                deniedPermissions);
                            }
                        });
                // The positive button only opens the app settings screen; it does not call the
                // hook, so the subclass gets no result on this path.
                builder.setPositiveButton(
                        TextUtils.isEmpty(missingPermissionPosBtn)
                                ? getString(R.string.SM1_1_5) : missingPermissionPosBtn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                startAppSettings();
                            }
                        }).setLeftColor(R.color.color_blue_one)
                        .setRightColor(R.color.color_blue_one);
                builder.create().show();
            } else {
                this.onRequestPermissionsResult(requestCode, false, deniedPermissions);
            }
        }
    }

    /**
     * Override it instead of onRequestPermissionsResult(int, String[], int[])
     *
     * @param permissionsRequestId the permissions request id
     * @param isAllGranted         the is all granted
     * @param deniedPermissions    the denied permissions
     */
    protected void onRequestPermissionsResult(int permissionsRequestId,
                                              boolean isAllGranted,
                                              String[] deniedPermissions) {
    }


    /**
     * Hide soft keyboard.
     */
    public void hideSoftKeyboard() {
        // A null or non-activity context fails this check, so the call does nothing while
        // detached.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (mInputManager == null) {
                mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            WindowManager.LayoutParams param = activity.getWindow().getAttributes();
            // Hiding is skipped when the window's soft input mode is already the hidden state or
            // when no view has focus, because the window token comes from the focused view.
            if (param.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    && activity.getCurrentFocus() != null) {
                mInputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Init presenter.
     */
    @SuppressWarnings("unchecked")
    protected final void initPresenter() {
        // getPresenter comes from PresenterProvider; a null result is only logged and leaves the
        // fragment running without a presenter.
        this.mPresenter = (P) this.getPresenter();
        if (this.mPresenter == null) {
            LogUtils.i(TAG, "Presenter is null! Do you return null in createPresenter()?");
        } else {
            this.mPresenter.attachView(this);
        }
    }

    /**
     * Passes the fast double click setting on to the host activity.
     *
     * @param forbidBtn the setting
     */
    public void setForbidFastDoubleClick(boolean forbidBtn) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseViewCompatActivity) {
            BaseViewCompatActivity act = (BaseViewCompatActivity) activity;
            act.setStatusBarTranslucent(forbidBtn);
        }
    }

    /**
     * Shows a titled message dialog whose confirm button dismisses it and then calls
     * confirmCallback, so the callback must be non-null by the time the button is pressed.
     */
    public void showErrorMsgDialog(Context context, String title, String msg, ConfirmCallback confirmCallback) {
        String str = msg;
        // A null or empty message is shown as an empty string.
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(str);
        builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.TF07_3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmCallback.onConfirm();
                    }
                });
        // The context must be an Activity or this cast throws; no dialog is shown while that
        // activity is finishing.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Same as the titled variant with a callback, except that the confirm button only dismisses
     * the dialog.
     */
    public void showErrorMsgDialog(Context context, String title, String msg) {
        String str = msg;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(str);
        builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.TF07_3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Show error msg dialog.
     *
     * @param context the context
     * @param msg     the msg
     */
    public void showErrorMsgDialog(Context context, String msg) {
        String str = msg;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(str);
        builder.setPositiveButton(context.getString(R.string.TF07_3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Show error dialog.
     *
     * @param msg             the msg
     * @param confirmCallback the confirm callback
     */
    public void showErrorDialog(String msg, ConfirmCallback confirmCallback) {
        // Passes getContext(), so it must be called while the fragment is attached.
        showErrorMsgDialog(getContext(), msg, confirmCallback);
    }

    /**
     * Show error msg dialog.
     *
     * @param context         the context
     * @param msg             the msg
     * @param confirmCallback the confirm callback
     */
    public void showErrorMsgDialog(Context context, String msg, ConfirmCallback confirmCallback) {
        // Unlike the other variants, the dialog is made non-cancelable, so the confirm button,
        // which also calls confirmCallback, is the only way to close it.
        String str = msg;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(str);
        builder.setPositiveButton(context.getString(R.string.TF07_3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmCallback.onConfirm();
                    }
                });
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    /**
     * 密码错误的弹框
     *
     * @param context
     * @param msg
     */
    public void showErrorPwdDialog(Context context, String msg) {
        // Builds the same untitled single-button dialog as showErrorMsgDialog(Context, String).
        String str = msg;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        CustomMsgDialog.Builder builder = new CustomMsgDialog.Builder(context);
        builder.setMessage(str);
        builder.setPositiveButton(context.getString(R.string.TF07_3),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Show soft keyboard.
     *
     * @param view the view
     */
    public void showSoftKeyboard(View view) {
        // Does nothing while detached; the InputMethodManager is cached on first use and shared
        // with hideSoftKeyboard.
        if (null != this.mContext) {
            if (this.mInputManager == null) {
                this.mInputManager = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            // The view is focused first so that the keyboard has a target to attach to.
            view.requestFocus();
            mInputManager.showSoftInput(view, 1);

        }
    }

    /**
     * Show toast.
     *
     * @param msg the msg
     */
    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Show long toast.
     */
    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Show toast.
     *
     * @param msg      the msg
     * @param duration the duration
     */
    public void showToast(String msg, int duration) {
        // Uses mContext, so it must be called while attached.
        Toast.makeText(mContext, msg, duration).show();
    }


    /**
     * Show progress.
     */
    @Override
    public void showProgress(boolean isShow) {
        showProgress(isShow, null);
    }

    /**
     * 更新按钮背景色
     *
     * @param okButton
     */
    public void updateOkBackground(TextView okButton, boolean isEnable) {
        // The enabled state and the background are set together so that the button's look matches
        // whether it can be pressed.
        okButton.setEnabled(isEnable);
        okButton.setBackgroundResource(isEnable ? R.drawable.bg_btn_next_page_normal : R.drawable.bg_btn_next_page_disable);
    }

    /**
     * Show progress.
     *
     * @param isShow     the is show
     * @param cancelable the cancelable
     */
    public void showProgress(boolean isShow, final Cancelable cancelable) {
        // The dialog is created with the context held when showProgress first runs and is reused
        // for later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, "");
        }
        if (isShow) {
            // With a Cancelable the user can dismiss the dialog, and the cancel is passed on to
            // the caller; without one the dialog cannot be cancelled and any earlier listener is
            // cleared.
            if (cancelable != null) {
                mProgressDialog.setCancelable(true);
                //取消弹框时通知调用方
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        cancelable.cancel();
                    }
                });
            } else {
                mProgressDialog.setCancelable(false);
                mProgressDialog.setOnCancelListener(null);
            }
            // Calling show again with isShow true only updates the cancel settings and does not
            // show a second dialog.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            // Removing the listener on hide drops the reference to the caller's Cancelable.
            mProgressDialog.setOnCancelListener(null);
            mProgressDialog.dismiss();
        }
    }
}
