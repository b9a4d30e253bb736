/*
 * Waits for the result of an identity check by polling the presenter while a countdown runs, and
 * shows the share of the allowed time already used as a percentage. initPage reads the flow ("V"
 * or "F") and the phone number, and derives the remaining seconds from the app's last active time.
 * It then creates the handler, builds the video pager and starts the countdown and the first poll.
 * Results come back through showContent (success) and showMessage (errors), which stop polling,
 * post an event and move on to the next page or to CheckIdvFailedActivity. While a
 * BaseWebViewActivity is on top, navigation is held back, and statusCode lets onActivityResult
 * complete it when the video page returns.
 */
package cn.midelor.bocbill.model.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BaseWebViewActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.view.ForgetOTPActivity;
import cn.midelor.bocbill.model.setting.view.WebViewVideoActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivityLifeManager;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AdvancedCountdownTimer;
import cn.midelor.bocbill.support.utils.LogUtils;

import com.dorvilio.AnalysisErrorEntity;
import com.dorvilio.AnalysisPageEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import config.AppConfigManager;
import register.contract.RegisterPresenterContract;
import register.contract.RegisterViewContract;
import register.presenter.ContentPresenter;


public class CheckIdvProgressActivity extends BaseCompatActivity<RegisterPresenterContract> implements RegisterViewContract {

    @BindView(R.id.vp_new_func)
    ViewPager mNewFuncVP;

    @BindView(R.id.iv_indicator_first)
    ImageView mIndicatorFirst;

    @BindView(R.id.iv_indicator_second)
    ImageView ivIndicatorSecond;

    @BindView(R.id.iv_indicator_third)
    ImageView ivIndicatorThird;

    @BindView(R.id.iv_logo_gif)
    ImageView ivLogoGif;

    @BindView(R.id.tv_progress_idv)
    TextView tvProgressIdv;
    /**
     * Seconds left before the check expires, computed once in initPage from the configured expiry
     * and the time since the app was last active; never below zero.
     */
    private int countDownSeconds;
    /**
     * Main-thread handler that runs pollRunnable; it is created in initPage before polling starts,
     * so neither pollRunnable nor the timer listener may run earlier.
     */
    private Handler handler8;
    /**
     * Set once a success or a timeout has been handled; it keeps later polls from reaching the
     * presenter.
     */
    private boolean finished;
    private String action;
    private String phoneNumber;
    private AdvancedCountdownTimer.OnCountDownListener countDownListener;

    private List<View> pageViews = new ArrayList<>();

    /**
     * One image resource, so the pager holds exactly one page, at position 0.
     */
    private int[] pageImageResIds = new int[] {R.mipmap.background_bitmap };


    // Queries the IDV result for the current flow until a result arrives
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Only "V" and "F" send a request; with any other action the runnable does nothing and
            // polling stops.
            if ("V".equals(action)) {
                if (finished) {
                    return;
                }
              reportSuccess();

            } else if ("F".equals(action)) {
                if (finished) {
                    return;
                }
               reportFailure();
            }
        }
    };
    /**
     * -1 until a result arrives, then 501 after showContent or 502 after a timeout or an error;
     * onActivityResult routes on this value.
     */
    private int statusCode = -1;

    private void reportFailure() {
        if (finished) {
            return;
        }
        presenter.checkIdvResult("F");
    }

    private void reportSuccess() {
        if (finished) {
            return;
        }
        presenter.checkIdvResult("V");
    }

    private boolean isWebViewOnTop() {
        return ActivityLifeManager.getInstance().getCurrentActivity() instanceof BaseWebViewActivity;
    }

    private void redirectToFailedPageIfNotWebView() {
        boolean isWebViewOnTop = isWebViewOnTop();

        if (!isWebViewOnTop) {
            LogUtils.d("轮询", "0004");

            startFailedActivity();
        }
    }


    /**
     * Passes the same action on so the failed page shows the matching title and buttons, then
     * closes this page.
     */
    private void startFailedActivity() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ACTION", action);
        ActivitySkipUtil.startAnotherActivity(this, CheckIdvFailedActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
        finish();
    }


    private void initPageViews() {
        for (int i = 0; i < pageImageResIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(pageImageResIds[i]);
            pageViews.add(imageView);
        }
    }


    /**
     * The timer reports remaining seconds to onTick and calls onFinish at the end; a poll is
     * posted right away, so the first request does not wait for the timer.
     */
    private void startCountDownAndPolling() {
        countDownListener = new AdvancedCountdownTimer.OnCountDownListener() {
            @Override
            public void onFinish() {
                // Timeout: statusCode is recorded first, and then pending polls are removed.
                // Unless a result was already handled, the failed page opens, or event 502 is
                // posted if a web view is on top.
                statusCode = 502;
                if (isFinishing()) {
                    return;
                }

                handler8.removeCallbacks(pollRunnable);

                if (!finished) {
                    finished = true;
                    if (!isWebViewOnTop()) {

                        redirectToFailedPageIfNotWebView();
                    } else {
                        EventBus.getDefault().post(new EventEntity(502, ""));
                    }
                }
            }

            @Override
            public void onTick(int tick) {
                // Skips text updates once the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                updateProgressText(tick);
            }
        };
        AdvancedCountdownTimer.getInstance().startCountDown(countDownSeconds, countDownListener);
        handler8.post(pollRunnable);
    }

    private void setupViewPager() {
        initPageViews();

        // Each page view is built once in initPageViews and reused; instantiateItem adds it to the
        // container and returns the same view as the page key, which isViewFromObject compares by
        // identity.
        mNewFuncVP.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the first page opens the video, with request code 10000, so
                        // onActivityResult can resume navigation afterwards.
                        if (position == 0) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("DETAIL_URL", "https://www.bank.example/creditcard/app/video/video01.mp4");
                            params.put("DETAIL_TITLE", "");
                            ActivitySkipUtil.startAnotherActivityForResult(CheckIdvProgressActivity.this, WebViewVideoActivity.class, params, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN, 10000);
                        }
                    }
                });
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });

        mNewFuncVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Share of the expiry already used: expiry minus remaining, over expiry, times 100, truncated
     * to int. With an expiry of 300 and 120 seconds left, (300-120)/300*100 = 60, shown as "60%".
     */
    private void updateProgressText(int inputTime) {
        int updatePercent = (int) (((AppConfigManager.getInstance().getAppConfig().getIdvExpireTime() - inputTime) * 1.0 / AppConfigManager.getInstance().getAppConfig().getIdvExpireTime() * 1.0) * 100);
        tvProgressIdv.setText(getString(R.string.RG32a_3) + updatePercent + "%");
    }

    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity analysisPageEntity = new AnalysisPageEntity();
        analysisPageEntity.lastAddress = "Tax reference number";
        analysisPageEntity.currentAddress = "Application waiting";
        return analysisPageEntity;
    }

    @Override
    public void showContent(ContentEntity contentEntity) {
        // Any content response counts as success: polling stops, finished blocks further polls,
        // and event 501 is posted before the flow is routed.
        statusCode = 501;
        EventBus.getDefault().post(new EventEntity(501, ""));
        // "V" goes on to RegisterSetLoginNameActivity, and any other action goes to
        // ForgetOTPActivity with the phone number. With a web view on top this page stays, and
        // onActivityResult does the routing later for "V" and "F".
        if ("V".equals(action)) {
            finished = true;
            handler8.removeCallbacks(pollRunnable);

            if (!isWebViewOnTop()) {

                HashMap<String, String> params = new HashMap<>();
                params.put("ACTION", action);
                ActivitySkipUtil.startAnotherActivity(this, RegisterSetLoginNameActivity.class, params,
                        ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);

                finish();
            }

        } else {
            finished = true;
            handler8.removeCallbacks(pollRunnable);
            if (!isWebViewOnTop()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ACTION", action);
                params.put("DATA_PHONE_NUMBER", phoneNumber);
                ActivitySkipUtil.startAnotherActivity(this, ForgetOTPActivity.class, params,
                        ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);

                finish();
            }
        }
    }

    @Override
    public boolean isPageStatisticsEnabled() {
        return ("V".equals(action));
    }


    @Override
    public void showMessage(String errorCode, String message) {
        // Timeout and retry errors keep polling while the countdown still runs
        if (ErrorCode.CONTENT_TIME_OUT.code.equals(errorCode) || ErrorCode.CHECK_ID_RETRY.code.equals(errorCode)) {
            // countDownSeconds holds the remaining time computed in initPage. When it was zero the
            // flow fails at once; otherwise the next poll is scheduled after 3000 ms.
            if (countDownSeconds <= 0) {
                handler8.removeCallbacks(pollRunnable);
                if ("V".equals(action)) {
                    // Only the "V" flow reports the error to analytics, matching
                    // isPageStatisticsEnabled.
                    reportError(new AnalysisErrorEntity(pageStartTime, errorCode, message, getPageEntity().currentAddress));
                }
                statusCode = 502;
                EventBus.getDefault().post(new EventEntity(502, ""));
                redirectToFailedPageIfNotWebView();
            } else {
                handler8.postDelayed(pollRunnable, 3000);
            }
        } else if (ErrorCode.CHECK_IDV_FAILED.code.equals(errorCode)) {
            // An explicit failed check stops polling and goes to the failed page unless a web view
            // is on top.
            handler8.removeCallbacks(pollRunnable);
            if ("V".equals(action)) {
                reportError(new AnalysisErrorEntity(pageStartTime, errorCode, message, getPageEntity().currentAddress));
            }
            statusCode = 502;
            EventBus.getDefault().post(new EventEntity(502, ""));
            redirectToFailedPageIfNotWebView();

        } else {

            // Other errors stop polling and show the server message; confirming closes this page
            // for "V" or opens the failed page otherwise.
            handler8.removeCallbacks(pollRunnable);
            if ("V".equals(action)) {
                reportError(new AnalysisErrorEntity(pageStartTime, errorCode, message, getPageEntity().currentAddress));
            }
            statusCode = 502;
            EventBus.getDefault().post(new EventEntity(502, ""));
            showMessageDialogWithCallback(this, message, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    if ("V".equals(action)) {
                        finish();
                    } else {
                        handler8.removeCallbacks(pollRunnable);
                        startFailedActivity();
                    }

                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the video page opened by the pager: if a result arrived meanwhile, the
        // held-back navigation runs now; with statusCode still -1 nothing happens here.
        if (requestCode == 10000) {
            if (statusCode == 501) {
                if ("V".equals(action)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ACTION", action);
                    ActivitySkipUtil.startAnotherActivity(this, RegisterSetLoginNameActivity.class, params,
                            ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                    finish();
                } else if ("F".equals(action)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ACTION", action);
                    params.put("DATA_PHONE_NUMBER", phoneNumber);
                    ActivitySkipUtil.startAnotherActivity(this, ForgetOTPActivity.class, params,
                            ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                    finish();
                }
            } else if (statusCode == 502) {
                startFailedActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the timer listener.
        if(countDownListener != null) {
            countDownListener = null;
        }
    }

    /**
     * Back is ignored while waiting for the result.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initPage(Bundle capturedValues) {
        configureToolbarLayout(false);

        if (getIntent() != null && getIntent().getExtras() != null) {
            action = getIntent().getExtras().getString("ACTION");
            phoneNumber = getIntent().getExtras().getString("DATA_PHONE_NUMBER");
        }

        if ("F".equals(action)) {
            setTitleRes(R.string.LG04a_3);
        } else if ("V".equals(action)) {
            setTitleRes(R.string.LG1_1_5);
        }
        // Remaining time is the configured expiry minus the seconds since ProjectApp's last active
        // time. With an expiry of 300 and 45 seconds gone this gives 255; with 400 seconds gone it
        // gives -100, clamped to 0.
        long timeNow = System.currentTimeMillis();
        countDownSeconds = (int) ((timeNow - ProjectApp.getLastActiveTime()) / 1000);
        countDownSeconds = AppConfigManager.getInstance().getAppConfig().getIdvExpireTime() - countDownSeconds;
        if (countDownSeconds < 0) {
            countDownSeconds = 0;
        }

        // Shows the starting percentage at once, so time that passed before this page opened is
        // already counted.
        updateProgressText(countDownSeconds);


        ((RequestBuilder) Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.DATA)).load(R.mipmap.ic_checkidv_logo).into(ivLogoGif);


        // Created before the pager and the countdown, since pollRunnable posts and the timer
        // listener both use it.
        handler8 = new Handler();

       setupViewPager();

       startCountDownAndPolling();

    }

    /**
     * Returns a new ContentPresenter, whose checkIdvResult is what each poll calls.
     */
    @Override
    public RegisterPresenterContract getPresenter() {
        return new ContentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_idv_progress;
    }


}
