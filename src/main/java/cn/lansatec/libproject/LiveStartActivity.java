package cn.lansatec.libproject;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.live.CwBaseLiveFragment;
import cn.lansatec.libproject.live.CwLivePresenter;
import cn.lansatec.util.LoggerUtil;

/**
 * Screen of the live detection: shows the detection fragment of the settings ({@link CwLiveConfig#ui}), joined to
 * the detection engine, and forwards back presses and restarts to it.
 */
public class LiveStartActivity extends AppCompatActivity {

    private static final String FRAGMENT_TAG = "cw_live_fragment";

    private CwBaseLiveFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CwLiveConfig config = Builder.getCwLiveConfig();
        if (config == null || config.getFragmentClass() == null) {
            LoggerUtil.e("LiveStartActivity: no live settings");
            finish();
            return;
        }
        setRequestedOrientation(config.getRequestedOrientation());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        Fragment existing = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof CwBaseLiveFragment) {
            getSupportFragmentManager().beginTransaction().remove(existing).commitNow();
        }
        try {
            fragment = (CwBaseLiveFragment) config.getFragmentClass().newInstance();
        } catch (Exception e) {
            LoggerUtil.e("LiveStartActivity: cannot create the detection screen ", String.valueOf(e));
            finish();
            return;
        }
        fragment.setLiveConfig(config);
        fragment.setPresenter(new CwLivePresenter(this, fragment, config));
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, FRAGMENT_TAG).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (fragment != null) {
            fragment.onActivityRestart();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
