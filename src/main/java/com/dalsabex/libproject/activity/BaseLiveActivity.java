package com.dalsabex.libproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsabex.libproject.R;
import com.dalsabex.libproject.bean.FRPBaseParams;

import manager.ActivityManager;
import report.ReportHelper;

/**
 * Base of the FRP (face recognition) screens. Reads the flow's request ("FRPRequestData"); after the layout is set
 * it handles the intent, then sets up views, data, listeners and buttons. The flow ends on the FRP index screen:
 * {@link #sendResult} brings it back with the outcome, and it answers its caller.
 */
public abstract class BaseLiveActivity extends AppCompatActivity {

    /** index screen of the FRP flow (Kotlin) */
    private static final String FRP_INDEX = "com.dalsabex.libproject.activity.FRPIndexActivity";
    private static int openScreens;

    private FRPBaseParams requestParams;
    private ReportHelper reportHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openScreens++;
        ActivityManager.getInstance().track(this);
        requestParams = (FRPBaseParams) getIntent().getSerializableExtra("FRPRequestData");
        reportHelper = new ReportHelper(requestParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        handleIntent();
        initView();
        initData();
        initListener();
        initButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        openScreens--;
        if (openScreens <= 0 && isFinishing()) {
            ActivityManager.getInstance().release();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public FRPBaseParams getRequestParams() {
        return requestParams;
    }

    /** the same request, under the name the result screens use */
    public FRPBaseParams getBaseParams() {
        return requestParams;
    }

    public ReportHelper getReportHelper() {
        return reportHelper;
    }

    protected void handleIntent() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void initButtons() {
    }

    /** tracks that the user left the flow */
    protected void reportExit() {
    }

    /** asks whether to leave the flow */
    protected void showExitDialog() {
    }

    /** the close button of the screen's title bar asks whether to leave */
    protected void initBaseView() {
        View close = findViewById(R.id.frp_close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
        }
    }

    public void openActivity(Class<? extends Activity> cls, FRPBaseParams params) {
        Intent intent = new Intent(this, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRPRequestData", params);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Ends the flow on the FRP index screen: success with the FRP journal number, or the error code and message
     * ("PJ008" asks the caller to run the face check again).
     */
    public void sendResult(String errorCode, String errorMsg, String journalNo, boolean success) {
        Intent intent = new Intent().setClassName(this, FRP_INDEX);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("frpResult", success);
        intent.putExtra("frpErrorCode", errorCode);
        intent.putExtra("frpErrorMsg", errorMsg);
        intent.putExtra("frpJnlNo", journalNo);
        startActivity(intent);
    }
}
