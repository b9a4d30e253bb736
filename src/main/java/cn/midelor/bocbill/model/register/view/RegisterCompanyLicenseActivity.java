package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.register.module.UploadResponseEntity;
import cn.midelor.bocbill.model.setting.view.OCRInfoActivity;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CertsDownLoadCallbackListener;
import cn.midelor.bocbill.support.utils.IdvFrpCertsManager;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.PhoneUtils;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import app.idv.flow.IdvFlowLauncher;
import idvsdk.IdvSdkManager;
import register.contract.CompanyInfoView;
import register.contract.UploadView;
import register.presenter.RegisterUploadPresenter;

/**
 * 商户注册：公司资料提交后上传商业登记证影像（register/uploadImage），再取交易号（register/getTxnId）
 * 启动 IDV 身份证件拍摄；拍摄完成后到 OCRInfoActivity（ACTION "V"）核对证件资料并做人脸识别。
 */
public class RegisterCompanyLicenseActivity extends BaseCompatActivity<CompanyInfoView> implements UploadView {

    private static final String TAG = "RegisterCompanyLicense";
    private static final int REQUEST_PICK_IMAGE = 120;
    /** IDV 拍摄的 request code，结果 261 = 已拍摄，262 = 失败 */
    private static final int REQUEST_IDV_CAPTURE = 260;
    private static final int RESULT_IDV_CAPTURED = 261;
    /** 注册流程的 IDV 交易类型 */
    private static final String IDV_TRANSACTION_TYPE = "1";
    /** 上传影像的类型：商业登记证 */
    private static final String IMAGE_TYPE_BR = "BR";
    /** 影像最长边（像素），大图先缩小再上传 */
    private static final int MAX_IMAGE_SIDE = 1600;

    private ImageView ivLicense;
    private TextView tvHint;
    private TextView tvNext;

    private CompanyDataMap registerData;
    private Bitmap licenseBitmap;
    private UploadResponseEntity uploadResult;

    @Override
    protected int getLayoutId() {
        return R.layout.register_act_company_license;
    }

    @Override
    public CompanyInfoView getPresenter() {
        return new RegisterUploadPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleText(getString(R.string.LG1_1_5));
        showBackButton(true);
        registerData = presenter.readRegisterData(getIntent());

        ivLicense = findViewById(R.id.register_iv_license);
        tvHint = findViewById(R.id.register_tv_license_hint);
        tvNext = findViewById(R.id.register_tv_next);
        setButtonEnabledState(tvNext, false);

        ivLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.register_license_choose)), REQUEST_PICK_IMAGE);
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (uploadResult == null) {
                    presenter.uploadImage(licenseBitmap, IMAGE_TYPE_BR);
                } else {
                    startIdentityCheck();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                showLicense(data.getData());
            }
        } else if (requestCode == REQUEST_IDV_CAPTURE) {
            if (resultCode == RESULT_IDV_CAPTURED && data != null) {
                openOcrInfo(data);
            } else if (data != null && data.getStringExtra("idvErrorCode") != null) {
                showError(AndroidUtils.getIdvErrorCodeMsgFromServer(data.getStringExtra("idvErrorCode"), this));
            }
        }
    }

    private void showLicense(Uri uri) {
        Bitmap bitmap = decodeImage(uri);
        if (bitmap == null) {
            showMessageDialog(this, getString(R.string.register_license_read_failed));
            return;
        }
        licenseBitmap = bitmap;
        uploadResult = null;
        ivLicense.setImageBitmap(bitmap);
        tvHint.setText(R.string.register_license_change);
        setButtonEnabledState(tvNext, true);
    }

    private Bitmap decodeImage(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int sampleSize = 1;
            while (bounds.outWidth / sampleSize > MAX_IMAGE_SIDE || bounds.outHeight / sampleSize > MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "cannot read image: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onUploadSuccess(UploadResponseEntity entity) {
        showProgress(false);
        uploadResult = entity;
        startIdentityCheck();
    }

    @Override
    public void onUploadFailed() {
        showProgress(false);
        showMessageDialog(this, getString(R.string.register_license_upload_failed));
    }

    /**
     * IDV SDK 只用银行的证书与其服务器通信：先取证书，再取交易号
     */
    private void startIdentityCheck() {
        showProgress(true);
        IdvFrpCertsManager.loadIdvFrpCerts(this, new CertsDownLoadCallbackListener() {
            @Override
            public void certsDownLoadFailed(String code, String msg) {
                showProgress(false);
                showError(code, msg);
            }

            @Override
            public void certsDownLoadSuccess() {
                presenter.refresh();
            }
        });
    }

    @Override
    public void showTransactionId(GetTnxIdEntity entity) {
        String transactionId = entity == null ? null : entity.getTransactionUniqueID();
        IdvFlowLauncher launcher = IdvSdkManager.getInstance().getLauncher();
        if (TextUtils.isEmpty(transactionId) || launcher == null) {
            showError(AndroidUtils.getIdvErrorCodeMsgFromServer(null, this));
            return;
        }
        registerData.data.put(CompanyDataType.COMPANY_ACTION, "V");
        String language = AndroidUtils.getIdvSdkLanguage(this);
        String deviceId = PhoneUtils.getDeviceId() + "_1.0.18";
        String registerRecordId = ProjectApp.getUserName();
        launcher.startIdvFlow(transactionId, IDV_TRANSACTION_TYPE, "EWA-HK", "A", language, "NM", deviceId, deviceId,
                registerRecordId, "012", this);
    }

    private void openOcrInfo(Intent data) {
        HashMap<String, Serializable> extras = new HashMap<>();
        extras.put("ACTION", "V");
        extras.put("EXTRA_COUNTRY_CODE", registerData.data.get(CompanyDataType.COMPANY_AREA_CODE));
        extras.put("DATA_PHONE_NUMBER", registerData.data.get(CompanyDataType.COMPANY_PHONE_CODE));
        extras.put("transactionUniqueID", data.getStringExtra("transactionUniqueID"));
        extras.put("idvJnlNo", data.getStringExtra("idvJnlNo"));
        extras.put("voiceOver", data.getBooleanExtra("voiceOver", false));
        extras.put("BRSEQFID", uploadResult.getFileId());
        extras.put("BRSEQNUMBER", uploadResult.getSeqNumber());
        ActivitySkipUtil.startAnotherActivity(this, OCRInfoActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    /**
     * 取交易号失败（参数为错误码、错误信息）
     */
    @Override
    public void showDetails(String code, String message) {
        showError(code, message);
    }

    @Override
    public void showError(String errorCode, String errorMsg) {
        showProgress(false);
        reportError(new AnalysisErrorEntity(pageStartTime, errorCode, errorMsg, getPageEntity().currentAddress));
        showMessageDialog(this, errorMsg);
    }

    /**
     * 本页不使用视频服务
     */
    @Override
    public void onVssTokenReceived(String vssToken) {
        showProgress(false);
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return true;
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity pageEntity = new AnalysisPageEntity();
        pageEntity.lastAddress = "Company information confirm";
        pageEntity.currentAddress = "Business registration upload";
        return pageEntity;
    }
}
