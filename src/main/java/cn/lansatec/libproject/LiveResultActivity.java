package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.lansatec.libproject.code.CwLiveCode;

/**
 * Result page of the live detection (when the settings ask for one): passed, or failed with the reason.
 */
public class LiveResultActivity extends AppCompatActivity {

    private static final String EXTRA_CODE = "cw_live_code";
    private static final String EXTRA_FRONT_HACK = "cw_live_front_hack";

    public static void start2LiveFrontResultActivity(Activity activity, int code, boolean frontHack) {
        Intent intent = new Intent(activity, LiveResultActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_FRONT_HACK, frontHack);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int code = getIntent().getIntExtra(EXTRA_CODE, CwLiveCode.FAIL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(18);
        message.setText(code == CwLiveCode.SUCCESS ? getString(R.string.cw_live_result_pass)
                : getString(R.string.cw_live_result_fail, code));
        root.addView(message);
        Button close = new Button(this);
        close.setText(R.string.cw_live_result_close);
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
    }
}
