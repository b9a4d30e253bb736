package com.alrodor.sdklibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the IDV SDK screens: after the layout is set the screen binds its views, reads its data and sets its
 * listeners, in that order. Keeps the open SDK screens so a flow can close them when it ends.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** open screens of the SDK, oldest first */
    static final List<Activity> OPEN_SCREENS = new ArrayList<>();

    public abstract void bindViews();

    public abstract void initData();

    public abstract void setListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN_SCREENS.add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindViews();
        initData();
        if (!isFinishing()) {
            setListeners();
        }
    }

    @Override
    protected void onDestroy() {
        OPEN_SCREENS.remove(this);
        super.onDestroy();
    }

    public void openActivity(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Ends a document-scan (BCP) flow: brings the BCP tutorial screen back to the front, which returns the outcome to
     * the host (success: result 261, failure: 262 with the error code and message).
     */
    public void openBcpResult(String errorCode, String errorMsg, String idvJnlNo, boolean success) {
        Intent intent = new Intent(this, IdvBCPIndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("idvResult", success);
        intent.putExtra("idvErrorCode", errorCode);
        intent.putExtra("idvErrorMsg", errorMsg);
        intent.putExtra("idvJnlNo", idvJnlNo);
        startActivity(intent);
        if (!(this instanceof IdvBCPIndexActivity)) {
            finish();
        }
    }
}
