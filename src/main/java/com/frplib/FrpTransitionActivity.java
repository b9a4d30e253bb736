package com.frplib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dalsabex.libproject.bean.FRPBaseParams;

import util.DeviceInfoUtil;
import util.DeviceNetworkUtil;
import util.DeviceScreenUtil;

/**
 * Bridge from the app to the FRP (face recognition) library: turns the app's extras into the library's request
 * ({@link FRPBaseParams}, extra "FRPRequestData"), opens its index screen and turns its answer (1281 success /
 * 1282 failure) into the app's: RESULT_OK with "frpJnlNo", or RESULT_CANCELED with "frpErrorCode" / "frpErrorMsg".
 */
public class FrpTransitionActivity extends AppCompatActivity {

    /** index screen of the FRP library (module com.dalsabex.libproject) */
    private static final String FRP_INDEX = "com.dalsabex.libproject.activity.FRPIndexActivity";
    private static final int REQUEST_FRP = 1280;
    private static final int RESULT_FRP_SUCCESS = 1281;
    private static final int RESULT_FRP_FAILED = 1282;

    private static final String SYSTEM_CODE = "EWA-HK";
    private static final String CHANNEL = "A";
    private static final String ID_TYPE = "NM";
    private static final String BANK_CODE = "012";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the FRP screen is open already
        }
        Intent source = getIntent();
        String transactionId = source.getStringExtra("transactionUniqueID");
        if (TextUtils.isEmpty(transactionId)) {
            fail("PJ012", "SDK:Params Empty", "");
            return;
        }
        String deviceId = source.getStringExtra("deviceId");
        FRPBaseParams params = new FRPBaseParams(
                DeviceInfoUtil.getDeviceId(this),
                transactionId,
                nonNull(source.getStringExtra("transactionType")),
                SYSTEM_CODE,
                CHANNEL,
                nonNull(source.getStringExtra("language")),
                ID_TYPE,
                nonNull(deviceId),
                nonNull(source.getStringExtra("appVersion")),
                BANK_CODE,
                nonNull(source.getStringExtra("idvJnlNo")),
                nonNull(deviceId),
                nonNull(source.getStringExtra("registerRecordId")));
        // the face is compared with the identity card picture the IDV flow stored under these numbers
        params.setIdvSeqNum1(source.getStringExtra("MIDVSEQNUMBER"));
        params.setIdvFID1(source.getStringExtra("MIDVSEQFID"));
        params.setDeviceNetWork(DeviceNetworkUtil.getNetworkType(this));
        params.setDeviceScreen(DeviceScreenUtil.getScreenInfo(this));
        params.setDeviceMacAddress(DeviceInfoUtil.getMacAddress(this));

        Intent intent = new Intent().setClassName(this, FRP_INDEX);
        if (!isAvailable(intent)) {
            fail("PJ001", "SDK:FRP not available", "");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("FRPRequestData", params);
        intent.putExtras(bundle);
        intent.putExtra("voiceOver", source.getBooleanExtra("voiceOver", false));
        startActivityForResult(intent, REQUEST_FRP);
    }

    /** the FRP screen is declared and its class is in this build */
    private boolean isAvailable(Intent intent) {
        if (getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            Class.forName(FRP_INDEX, false, getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FRP) {
            return;
        }
        String journalNo = data == null ? "" : nonNull(data.getStringExtra("frpJnlNo"));
        if (resultCode == RESULT_FRP_SUCCESS) {
            Intent result = new Intent();
            result.putExtra("frpJnlNo", journalNo);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (resultCode == RESULT_FRP_FAILED && data != null) {
            fail(data.getStringExtra("frpErrorCode"), data.getStringExtra("frpErrorMsg"), journalNo);
        } else {
            fail("PJ001", "SDK:QUIT", journalNo);
        }
    }

    private void fail(String code, String msg, String journalNo) {
        Intent result = new Intent();
        result.putExtra("frpErrorCode", code);
        result.putExtra("frpErrorMsg", msg);
        result.putExtra("frpJnlNo", journalNo);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
