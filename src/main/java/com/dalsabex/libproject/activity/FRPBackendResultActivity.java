package com.dalsabex.libproject.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.libproject.R;
import com.dalsabex.libproject.bean.FRPBaseParams;

import app.throttle.ExitDialog;
import app.throttle.RecordManager;

/**
 * Result of the server's face check. Success ("facedect_result_type"): the journal number goes back to the caller.
 * Failure ("frpErrorCode" / "frpErrorMsg"): try again ("PJ008") or leave with the error.
 */
public class FRPBackendResultActivity extends BaseLiveActivity {

    private boolean success;
    private String errorCode;
    private String errorMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frp_activity_backend_result);
    }

    @Override
    protected void handleIntent() {
        success = getIntent().getBooleanExtra("facedect_result_type", false);
        errorCode = getIntent().getStringExtra("frpErrorCode");
        errorMsg = getIntent().getStringExtra("frpErrorMsg");
        if (!success && TextUtils.isEmpty(errorCode)) {
            errorCode = "PJ024";
        }
    }

    @Override
    protected void initView() {
        initBaseView();
        TextView title = (TextView) findViewById(R.id.tvTitle);
        TextView tip = (TextView) findViewById(R.id.tvTip);
        Button restart = (Button) findViewById(R.id.btnRestart);
        Button exit = (Button) findViewById(R.id.btnExit);
        if (success) {
            title.setText(R.string.frp_backend_success);
            tip.setText(R.string.frp_backend_success_tip);
            restart.setVisibility(View.GONE);
            exit.setText(R.string.frp_done);
            RecordManager.getInstance().play(this, "_15.mp3");
        } else {
            title.setText(R.string.frp_backend_fail);
            tip.setText(errorMsg == null ? getString(R.string.facedect_fail_result) : getString(R.string.frp_backend_fail_tip, errorCode));
            RecordManager.getInstance().play(this, "_16.mp3");
        }
    }

    @Override
    protected void initButtons() {
        findViewById(R.id.btnRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportHelper().reportResult("0807", "0000", "PJ008", true);
                sendResult("PJ008", "RETRY", journalNo(), false);
                finish();
            }
        });
        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (success) {
                    sendResult("", "", journalNo(), true);
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    @Override
    protected void showExitDialog() {
        if (success) {
            sendResult("", "", journalNo(), true);
            finish();
            return;
        }
        ExitDialog.create(this, new ExitDialog.ExitCallback() {
            @Override
            public void onConfirm() {
                sendResult(errorCode, errorMsg, journalNo(), false);
                finish();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private String journalNo() {
        FRPBaseParams params = getRequestParams();
        return params == null || params.getFrpJnlNo() == null ? "" : params.getFrpJnlNo();
    }
}
