/*
 * Shows the end of a failed identity check for one of two flows, chosen by the "ACTION" extra: "F"
 * or "V". initPage reads the extra, sets the title and wires two buttons. One button retries by
 * closing this page, and the other opens the same exit dialog that the back key opens. Confirming
 * the dialog either posts an event and closes the page, or finishes all activities, records logout
 * and opens LoginActivity. The action field set in initPage drives every later branch, so it must
 * be read before any click can happen.
 */
package cn.midelor.bocbill.model.register.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.midelor.bocbill.ProjectApp;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.widget.CustomDialog;

import com.dorvilio.AnalysisPageEntity;

import org.greenrobot.eventbus.EventBus;

public class CheckIdvFailedActivity extends BaseCompatActivity<BasePresenter> {
    @BindView(R.id.tv_recognition_failed)
    TextView tvRecognitionRetry;

    @BindView(R.id.tv_recognition_success)
    TextView tvRecognitionLeave;

    /**
     * Flow code from the "ACTION" extra; any value other than "F" or "V" leaves the title unset,
     * and retry and the dialog's confirm then do nothing beyond dismissing.
     */
    private String action;

    /**
     * Labels for page analytics; they are the same for both flows.
     */
    @Override
    public AnalysisPageEntity getPageEntity() {
        AnalysisPageEntity analysisPageEntity = new AnalysisPageEntity();
        analysisPageEntity.lastAddress = "Tax reference number";
        analysisPageEntity.currentAddress = "Application fail";
        return analysisPageEntity;
    }

    /**
     * Page statistics are on only for the "V" flow; a null action gives false because equals is
     * called on the literal.
     */
    @Override
    public boolean isPageStatisticsEnabled() {
        return ("V".equals((action)));
    }

    public void showExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activityContext);
        if ("V".equals((action))) {
            builder.setTitle(activityContext.getString(R.string.RG31_4));
        } else {
            builder.setTitle(activityContext.getString(R.string.RG31_4));
        }


        // Only the message text differs between the two flows.
        if ("V".equals((action))) {
            builder.setMessage(activityContext.getString(R.string.RG31_3));
        } else {
            builder.setMessage(activityContext.getString(R.string.RG31_5));
        }

        builder.setPositiveButton(activityContext.getString(R.string.SC02_2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For "F", a logged-in user only gets event 408 posted and this page closed; a
                // logged-out user goes through the same reset as "V".
                if ("F".equals(action)) {
                    if (CacheManagerInstance.getInstance().isLogin()) {
                        EventBus.getDefault().post(new EventEntity(408, ""));
                        CheckIdvFailedActivity.this.finish();
                    } else {
                        // Reset path: the earlier activities are finished before the logout status
                        // is saved and LoginActivity is started.
                        ProjectApp.finishAllActivities();
                        CacheManagerInstance.getInstance().saveLogoutStatus();
                        ActivitySkipUtil.startAnotherActivity(CheckIdvFailedActivity.this, LoginActivity.class);
                        finish();
                    }

                } else if ("V".equals(action)) {
                    ProjectApp.finishAllActivities();
                    CacheManagerInstance.getInstance().saveLogoutStatus();
                    ActivitySkipUtil.startAnotherActivity(CheckIdvFailedActivity.this, LoginActivity.class);
                    finish();
                }
            }
        });
        builder.setNegativeButton(activityContext.getString(R.string.SC02_3), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);
        // A dialog shown on an activity that is already finishing can fail with a bad window
        // token, so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        builder.create().show();
    }

    /**
     * Back does not close the page; it asks for confirmation through the same dialog as the leave
     * button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void initPage(Bundle bundle) {
        configureToolbarLayout(false);

        // Without extras the flow cannot be known, so the page closes at once and no listeners are
        // set.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        action = getIntent().getExtras().getString("ACTION");
        if ("F".equals(action)) {
            setTitleRes(R.string.LG04a_3);
        } else if ("V".equals(action)) {
            setTitleRes(R.string.LG1_1_5);
        }

        tvRecognitionRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry for "F" just closes this page; for "V" it first posts event 504 so
                // subscribers can react.
                if ("F".equals(action)) {
                    finish();
                } else if ("V".equals(action)) {
                    EventBus.getDefault().post(new EventEntity(504, ""));
                    finish();
                }
            }
        });
        tvRecognitionLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

    }


    /**
     * No presenter: this page makes no requests.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_idv_failed;
    }
}
