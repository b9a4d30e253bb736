/*
 * Shows a merchant's static collection QR code and lets the user switch payment type, save the
 * code to the gallery or share it as an image. initPage reads the entity from the intent and
 * refreshView draws the page from it. Picking a type in PaymentTypeManager calls onResult, which
 * asks the presenter for a new code. The presenter answers through onQrCodeLoaded or onFailed, and
 * a successful answer redraws the page. Saving and sharing both fill an offscreen copy of the
 * share layout, draw it to a bitmap and write it out on ExecutorManager. They ask for storage
 * permission only on API 29 and below. qrCodeBitmap is shared by the async QR callback, both
 * offscreen renders and onDestroy, which recycles it.
 */
package cn.midelor.bocbill.model.receipt.view.collect;

import app.PermissionManager;

import permission.PermissionAction;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.callbacks.ContextDataCallback;
import app.callbacks.ContextDataHandler;
import app.callbacks.ContextDataRequester;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEntity;
import cn.midelor.bocbill.model.receipt.module.PaymentTypeEnum;
import cn.midelor.bocbill.model.receipt.module.StaticQrCodeEntity;
import cn.midelor.bocbill.model.receipt.view.manager.PaymentTypeManager;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.DialogManager;
import cn.midelor.bocbill.support.utils.ExecutorManager;
import cn.midelor.bocbill.support.utils.OnImageBitmapSuccess;
import cn.midelor.bocbill.support.utils.QRCodeUtils;

import contract.StaticQrCodePresenter;
import contract.StaticQrCodeView;

import java.util.List;

import presenter.StaticQrCodePresenterImpl;

import callback.ResultCallback;

/**
 * Serves as the presenter's view and as the ResultCallback given to PaymentTypeManager. The Void
 * return of onResult is always null.
 */
public class StaticQrCodeByCollectActivity extends BaseCompatActivity<StaticQrCodePresenter> implements StaticQrCodeView, ResultCallback<Void, String> {

    @BindView(R.id.tv_merchant_name)
    TextView tvMerchantName;
    @BindView(R.id.tv_merchant_name_en)
    TextView tvMerchantNameEn;
    @BindView(R.id.tv_static_qr_code_amount_limit)
    TextView tvStaticQrCodeAmountLimit;
    @BindView(R.id.iv_static_code)
    ImageView ivStaticCode;
    @BindView(R.id.iv_payment_type)
    ImageView ivPaymentType;
    @BindView(R.id.iv_payment_next)
    ImageView ivPaymentNext;
    @BindView(R.id.ll_payment_type)
    LinearLayout llPaymentType;
    @BindView(R.id.tv_save_code)
    TextView tvSaveCode;
    @BindView(R.id.fl_static_qr_code_body)
    FrameLayout flStaticQrCodeBody;
    /**
     * Controls whether the type picker row is enabled. It starts from the intent extra and is
     * replaced by onResult from the picker's mode.
     */
    private boolean onlyOneType;
    /**
     * Key of the selected payment type. It is used to look up the icon in PaymentTypeEnum and is
     * passed to the picker as its subtitle.
     */
    private String paymentType;
    /**
     * Text encoded into the QR image. onQrCodeLoaded replaces it only with a non-empty code, so an
     * empty code in the reply keeps the previous content.
     */
    private String qrCodeContent;
    private StaticQrCodeEntity qrCodeEntity;
    /**
     * Bitmap set by the async QR callback in refreshView. It stays null until that callback runs,
     * and renders made before then have no code image.
     */
    private Bitmap qrCodeBitmap;

    @OnClick({R.id.ll_payment_type, R.id.tv_save_code, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_payment_type:
                // Passes this activity as the callback, so the chosen type comes back through
                // onResult.
                PaymentTypeManager.createFor(this).setCallback(this).setTitle("STATIC").setSubtitle(paymentType).show();
                break;
            case R.id.tv_save_code:
                checkPermissionAndSave();
                break;
            case R.id.tv_share:
                shareCode();
                break;
            default:
                break;
        }
    }

    /**
     * The data_entity extra must be present, because getQrCode is called on it without a null
     * check.
     */
    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SC2_2_1);
        qrCodeEntity = (StaticQrCodeEntity) getIntent().getSerializableExtra("data_entity");
        onlyOneType = getIntent().getBooleanExtra("only_one_type", false);
        qrCodeContent = qrCodeEntity.getQrCode();
        refreshView();
    }

    @Override
    public StaticQrCodePresenter getPresenter() {
        return new StaticQrCodePresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_collect_by_static_qr_code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after recycling means a second check finds nothing to recycle.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }

    /**
     * Runs at start and after every presenter reply. It applies onlyOneType, then fills the image,
     * icon, names and limit from qrCodeEntity and qrCodeContent.
     */
    private void refreshView() {
        if (onlyOneType) {
            ivPaymentNext.setVisibility(View.INVISIBLE);
            llPaymentType.setEnabled(false);
        } else {
            ivPaymentNext.setVisibility(View.VISIBLE);
            llPaymentType.setEnabled(true);
        }
        if (!TextUtils.isEmpty(qrCodeContent)) {
            // The code is drawn at the pixel size of dp_177 and set on the view when it is ready.
            // If the content is empty, no new image is requested and the old one stays.
            QRCodeUtils.createQRCodeAsync(qrCodeContent, getResources().getDimensionPixelSize(R.dimen.dp_177),
                    new QRCodeUtils.OnFinishCallback() {
                        @Override
                        public void onFinished(Bitmap bitmap) {
                            qrCodeBitmap = bitmap;
                            ivStaticCode.setImageBitmap(bitmap);
                        }
                    });
        }
        // The selection is reset from the entity, so after a reload paymentType matches the loaded
        // entity, not the raw value from the picker.
        paymentType = qrCodeEntity.getPaymentType();
        // An unknown key gives null, and the icon shown before stays.
        PaymentTypeEntity typeEntity = PaymentTypeEnum.getEntityByKey(qrCodeEntity.getPaymentType());
        if (typeEntity != null) {
            ivPaymentType.setImageResource(typeEntity.paymentIcon);
        }
        tvMerchantName.setText(qrCodeEntity.getMerchantChiName());
        tvMerchantNameEn.setText(qrCodeEntity.getMerchantEngName());
        tvStaticQrCodeAmountLimit.setText(qrCodeEntity.getStaticQrSingleTranLmt());
    }

    /**
     * Progress is hidden later by shareSavedImage, by a failed save, or by the denied or rationale
     * callbacks.
     */
    private void shareCode() {
        showProgress(true);
        createShareImage(uri -> shareSavedImage(uri));
    }

    /**
     * Fills the offscreen share layout with the current bitmap, type icon, merchant names and
     * footer. It draws the layout at screen size and saves it, and success gets the saved Uri on
     * the UI thread.
     */
    private void createShareImage(final OnImageBitmapSuccess success) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_static_qr_code, null);
        ImageView ivPaymentType1 = shareView.findViewById(R.id.iv_payment_type);
        ImageView ivStaticCode1 = shareView.findViewById(R.id.iv_static_code);
        TextView tvMerchantName1 = shareView.findViewById(R.id.tv_merchant_name);
        TextView tvMerchantNameEn1 = shareView.findViewById(R.id.tv_merchant_name_en);
        TextView tvFootTitle = shareView.findViewById(R.id.tv_foot_title);
        TextView tvFootContent = shareView.findViewById(R.id.tv_foot_content);
        if (null != qrCodeBitmap) {
            ivStaticCode1.setImageBitmap(qrCodeBitmap);
        }
        PaymentTypeEntity typeEntity = PaymentTypeEnum.getEntityByKey(paymentType);
        if (typeEntity != null) {
            ivPaymentType1.setImageResource(typeEntity.paymentIcon);
        }
        if (qrCodeEntity != null) {
            tvMerchantName1.setText(qrCodeEntity.getMerchantChiName());
            tvMerchantNameEn1.setText(qrCodeEntity.getMerchantEngName());
            tvFootTitle.setText(qrCodeEntity.getFootTitle());
            String footContent = qrCodeEntity.getFootContent();
            if (!TextUtils.isEmpty(footContent)) {
                // the footer text uses ";&#" as its line separator
                tvFootContent.setText(footContent.replace(";&#", "\n"));
            }
        }

        // The inflated view has no parent, so it must be measured and laid out here before it can
        // be drawn.
        AndroidUtils.layoutView(shareView, AndroidUtils.getScreenWidth(activityContext), AndroidUtils.getScreenHeight(activityContext));
        shareView.setDrawingCacheEnabled(true);
        shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        shareView.setDrawingCacheBackgroundColor(Color.WHITE);
        // The result is screen width by screen height, with an app_white background.
        Bitmap bitmap = AndroidUtils.loadBitmapFromView(shareView, AndroidUtils.getScreenWidth(activityContext), AndroidUtils.getScreenHeight(activityContext), ContextCompat.getColor(activityContext, R.color.app_white));
        shareView.destroyDrawingCache();

        // from Android 11 on, scoped storage needs no storage permission
        if (Build.VERSION.SDK_INT > 29) {
            saveBitmapAsync(bitmap, success);
        } else {
            // The request code is the same one checkPermissionAndSave uses. Both the denied path
            // and the rationale path hide the progress that shareCode showed.
            PermissionManager.getInstance().requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setRequestCode(26505).onDenied((context, data) ->
                            onStorageAlwaysDenied(context, data)).onRationale((context, data, action) ->
                            onStorageRationale(context, data, action)).onGranted((context, data) ->
                            onStorageGranted(bitmap, success, context, data)).start();
        }
    }

    private void onStorageAlwaysDenied(Context context, List<String> data) {
        showProgress(false);
        // The always-denied dialog appears only when PermissionManager finds a denied permission
        // in the list.
        if (PermissionManager.getInstance().hasDeniedPermission(data)) {
            DialogManager.showPermissionAlwaysDeniedDialog(context, R.string.FQR02_8);
        }
    }

    private void onStorageRationale(Context context, List<String> data, PermissionAction action) {
        showProgress(false);
        // The pending PermissionAction is handed to the hint dialog, so the request can carry on
        // from there.
        DialogManager.showPermissionHintDialog(context, R.string.FQR02_9, action);
    }

    private void onStorageGranted(Bitmap bitmap, OnImageBitmapSuccess success, Context context, List<String> data) {
        saveBitmapAsync(bitmap, success);
    }

    /**
     * Reached on the UI thread through notifyImageSaved. It hides progress and passes the saved
     * image's Uri to AndroidUtils.shareImage.
     */
    private void shareSavedImage(Uri uri) {
        showProgress(false);
        AndroidUtils.shareImage(this, "", uri);
    }

    /**
     * Moves the file write off the UI thread onto the shared executor.
     */
    private void saveBitmapAsync(Bitmap bitmap, OnImageBitmapSuccess success) {
        ExecutorManager.getInstance().execute(() -> saveImageToSdCard(bitmap, success));
    }

    private void saveImageToSdCard(Bitmap bitmap, OnImageBitmapSuccess success) {
        // The file is named from the current time in milliseconds plus ".jpg". A null Uri is
        // treated as a failed save.
        Uri uri = AndroidUtils.saveImageToSdCardByScopedStorage(activityContext, bitmap, System.currentTimeMillis() + ".jpg", true);
        if (uri != null) {
            // Both outcomes are posted back to the UI thread, because each one changes progress or
            // views.
            runOnUiThread(() -> notifyImageSaved(success, uri));
        } else {
            runOnUiThread(() -> onImageSaveFailed());
        }
    }

    /**
     * If no success callback was given, the saved Uri is dropped.
     */
    private static void notifyImageSaved(OnImageBitmapSuccess success, Uri uri) {
        if (success != null) {
            success.onImageBitmapCallBack(uri);
        }
    }

    /**
     * A failed save only hides the progress; it shows no message.
     */
    private void onImageSaveFailed() {
        showProgress(false);
    }

    /**
     * Does the same offscreen fill as createShareImage, but draws the bitmap at the given width
     * and height. It stores the image through the gallery helper, named from the current time in
     * milliseconds. measureAndSaveCode calls it from the executor.
     */
    private void saveImageToGallery(int width, int height) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share_static_qr_code, null);
        ImageView ivPaymentType1 = shareView.findViewById(R.id.iv_payment_type);
        ImageView ivStaticCode1 = shareView.findViewById(R.id.iv_static_code);
        TextView tvMerchantName1 = shareView.findViewById(R.id.tv_merchant_name);
        TextView tvMerchantNameEn1 = shareView.findViewById(R.id.tv_merchant_name_en);
        TextView tvFootTitle = shareView.findViewById(R.id.tv_foot_title);
        TextView tvFootContent = shareView.findViewById(R.id.tv_foot_content);
        if (null != qrCodeBitmap) {
            ivStaticCode1.setImageBitmap(qrCodeBitmap);
        }
        PaymentTypeEntity typeEntity = PaymentTypeEnum.getEntityByKey(paymentType);
        if (typeEntity != null) {
            ivPaymentType1.setImageResource(typeEntity.paymentIcon);
        }
        if (qrCodeEntity != null) {
            tvMerchantName1.setText(qrCodeEntity.getMerchantChiName());
            tvMerchantNameEn1.setText(qrCodeEntity.getMerchantEngName());
            tvFootTitle.setText(qrCodeEntity.getFootTitle());
            String footContent = qrCodeEntity.getFootContent();
            if (!TextUtils.isEmpty(footContent)) {
                tvFootContent.setText(footContent.replace(";&#", "\n"));
            }
        }

        AndroidUtils.layoutView(shareView, AndroidUtils.getScreenWidth(activityContext), AndroidUtils.getScreenHeight(activityContext));
        shareView.setDrawingCacheEnabled(true);
        shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        shareView.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = AndroidUtils.loadBitmapFromView(shareView, width, height, ContextCompat.getColor(activityContext, R.color.app_white));
        AndroidUtils.saveImageToGalleryByScopedStorage(activityContext, bitmap, String.valueOf(System.currentTimeMillis()));
        shareView.destroyDrawingCache();
    }

    @Override
    public void onQrCodeLoaded(StaticQrCodeEntity result) {
        // A null result keeps the old entity, but the page is still redrawn.
        if (result != null) {
            qrCodeEntity = result;
            if (!TextUtils.isEmpty(result.getQrCode())) {
                qrCodeContent = result.getQrCode();
            }
        }
        refreshView();
    }

    @Override
    public void onFailed(String errorCode, String errorMsg) {
        // A timeout shows an error and leaves the page open. Any other code shows a dialog whose
        // confirm button closes the activity.
        if (ErrorCode.CONTENT_TIME_OUT.code.equals(errorCode)) {
            showError(errorMsg);
        } else {
            showErrorDialog(errorMsg, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    @Override
    public Void onResult(String value, int mode) {
        // The page does not change here; it updates only when the presenter calls onQrCodeLoaded.
        // Any mode other than the locking value re-enables the picker on the next refresh.
        paymentType = value;
        // mode 99 locks the payment type selection
        onlyOneType = (mode == 99);
        mPresenter.requestStaticQrCode(value);
        return null;
    }

    /**
     * Fast double taps are ignored. Above API 29 saving starts at once; otherwise it starts only
     * after storage permission is granted. No progress is shown before the request, so the denied
     * and rationale callbacks here do not hide it.
     */
    public void checkPermissionAndSave() {
        if (ButtonUtils.isFastDoubleClick()) {
            return;
        }
        if (Build.VERSION.SDK_INT > 29) {
            measureAndSaveCode();
        } else {
            PermissionManager.getInstance().requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setRequestCode(26505).onDenied(new ContextDataCallback<List<String>>() {
                        @Override
                        public void deliver(Context context, List<String> data) {
                            if (PermissionManager.getInstance().hasDeniedPermission(data)) {
                                DialogManager.showPermissionAlwaysDeniedDialog(context, R.string.FQR02_8);
                            }
                        }
                    }).onRationale(new ContextDataRequester<List<String>>() {
                        @Override
                        public void request(Context context, List<String> data, PermissionAction action) {
                            DialogManager.showPermissionHintDialog(context, R.string.FQR02_9, action);
                        }
                    }).onGranted(new ContextDataHandler<List<String>>() {
                        @Override
                        public void handle(Context context, List<String> data) {
                            measureAndSaveCode();
                        }
                    }).start();
        }
    }

    /**
     * Posting to the body view runs after layout, so its measured size is known; the saved image
     * is drawn at the body's width and height. The render runs on the executor. The FQR02_7
     * message and hiding the progress are posted back through the same view.
     */
    private void measureAndSaveCode() {
        showProgress(true);
        flStaticQrCodeBody.post(new Runnable() {
            @Override
            public void run() {
                int height = flStaticQrCodeBody.getMeasuredHeight();
                int width = flStaticQrCodeBody.getMeasuredWidth();
                ExecutorManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        saveImageToGallery(width, height);
                        flStaticQrCodeBody.post(new Runnable() {
                            @Override
                            public void run() {
                                showError(getString(R.string.FQR02_7));
                                showProgress(false);
                            }
                        });
                    }
                });
            }
        });
    }
}
