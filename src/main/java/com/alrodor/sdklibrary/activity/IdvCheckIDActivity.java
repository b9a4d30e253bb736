package com.alrodor.sdklibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvRequestData;

import app.idv.flow.IdvCaptureFlow;
import listener.ErrorListener;

/**
 * Asks the IDV server whether the identity captured earlier in this transaction has been verified (checkID,
 * command 108). Started by {@code IdvFlowLauncher.startCheckIdFlow} with request code 534; answers 535 when the
 * server confirms the identity, 536 with "idvErrorCode" / "idvErrorMsg" otherwise.
 */
public class IdvCheckIDActivity extends BaseActivity implements ErrorListener {

    public static final int RESULT_CHECKED = 535;
    public static final int RESULT_FAILED = 536;

    private IdvRequestData requestData;
    private TextView messageText;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idv_activity_check_id);
    }

    @Override
    public void bindViews() {
        messageText = (TextView) findViewById(R.id.idv_check_message);
    }

    @Override
    public void initData() {
        requestData = (IdvRequestData) getIntent().getSerializableExtra("PARAMS");
        if (requestData == null) {
            onError("DJ012", "SDK：Params Empty");
        }
    }

    @Override
    public void setListeners() {
        messageText.setText(R.string.idv_check_message);
        new IdvCaptureFlow(this, requestData, this).cancelCapture();
    }

    @Override
    public void onError(String code, String msg) {
        if (answered) {
            return;
        }
        answered = true;
        Intent data = new Intent();
        data.putExtra("idvErrorCode", code);
        data.putExtra("idvErrorMsg", msg);
        if (requestData != null) {
            data.putExtra("idvJnlNo", requestData.getIdvJnlNo());
            data.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
        }
        setResult(RESULT_FAILED, data);
        finish();
    }

    /** the server answered DJ000 to checkID (the flow passes no result body for it) */
    @Override
    public void onResult(BaseResponseBean.RequestResult result) {
        if (answered) {
            return;
        }
        answered = true;
        Intent data = new Intent();
        data.putExtra("idvJnlNo", result != null && result.getIdvJnlNo() != null ? result.getIdvJnlNo()
                : requestData.getIdvJnlNo());
        data.putExtra("transactionUniqueID", requestData.getTransactionUniqueID());
        setResult(RESULT_CHECKED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // the check runs to its answer; the host gets it
    }
}
