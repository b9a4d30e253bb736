package cn.midelor.bocbill.model.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.setting.view.OCRInfoActivity;
import cn.midelor.bocbill.support.entity.GetTnxIdEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CertsDownLoadCallbackListener;
import cn.midelor.bocbill.support.utils.IdvFrpCertsManager;
import cn.midelor.bocbill.support.utils.PhoneUtils;

import contract.TxnIdContract;
import contract.TxnIdView;

import idvsdk.IdvSdkManager;

import java.io.Serializable;
import java.util.HashMap;

import app.idv.flow.IdvFlowLauncher;
import app.presenter2.TnxIdPresenter;

/**
 * Forgot user name / password when the server asks for eKYC first: tells the user to have the identity card ready,
 * gets a transaction id (register/getTxnId, action "F") and starts the identity card capture of the IDV SDK.
 * A captured card goes on to {@link OCRInfoActivity} (ACTION "F"), which checks the face and then leads to the OTP.
 */
public class ForgetPwdPrepareActivity extends BaseCompatActivity<TxnIdContract> implements TxnIdView {

    /** request code of the IDV capture, answered with 261 (captured) or 262 (failed) */
    private static final int REQUEST_IDV_CAPTURE = 260;
    private static final int RESULT_IDV_CAPTURED = 261;
    /** IDV transaction type of the forgot flows */
    private static final String IDV_TRANSACTION_TYPE = "4";

    private String phoneNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_act_prepare;
    }

    @Override
    public TxnIdContract getPresenter() {
        return new TnxIdPresenter();
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.forget_prepare_title);
        showBackButton(true);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("DATA_PHONE_NUMBER");
        }
        findViewById(R.id.forget_prepare_tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                    loadCertsAndStart();
                }
            }
        });
    }

    // the IDV SDK talks to its server only with the bank's certificates
    private void loadCertsAndStart() {
        showProgress(true);
        IdvFrpCertsManager.loadIdvFrpCerts(this, new CertsDownLoadCallbackListener() {
            @Override
            public void certsDownLoadFailed(String code, String msg) {
                showProgress(false);
                showError(msg);
            }

            @Override
            public void certsDownLoadSuccess() {
                showProgress(false);
                presenter.getTxnId();
            }
        });
    }

    @Override
    public void showTxnId(GetTnxIdEntity entity) {
        String transactionId = entity == null ? null : entity.getTransactionUniqueID();
        if (TextUtils.isEmpty(transactionId)) {
            showError(AndroidUtils.getIdvErrorCodeMsgFromServer(null, this));
            return;
        }
        IdvFlowLauncher launcher = IdvSdkManager.getInstance().getLauncher();
        if (launcher == null) {
            showError(AndroidUtils.getIdvErrorCodeMsgFromServer(null, this));
            return;
        }
        String language = AndroidUtils.getIdvSdkLanguage(this);
        String deviceId = PhoneUtils.getDeviceId() + "_1.0.18";
        String registerRecordId = ProjectApp.getUserName();
        launcher.startIdvFlow(transactionId, IDV_TRANSACTION_TYPE, "EWA-HK", "A", language, "NM", deviceId, deviceId,
                registerRecordId, "012", this);
    }

    @Override
    public void showTxnIdError(String errorCode, String errorMsg) {
        showError(errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IDV_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_IDV_CAPTURED && data != null) {
            HashMap<String, Serializable> extras = new HashMap<>();
            extras.put("ACTION", "F");
            extras.put("DATA_PHONE_NUMBER", phoneNumber);
            extras.put("transactionUniqueID", data.getStringExtra("transactionUniqueID"));
            extras.put("idvJnlNo", data.getStringExtra("idvJnlNo"));
            extras.put("voiceOver", data.getBooleanExtra("voiceOver", false));
            ActivitySkipUtil.startAnotherActivity(this, OCRInfoActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            finish();
        } else if (data != null && data.getStringExtra("idvErrorCode") != null) {
            showError(AndroidUtils.getIdvErrorCodeMsgFromServer(data.getStringExtra("idvErrorCode"), this));
        }
        // no result data: the user left the capture
    }
}
