/*
 * Runs a front-camera liveness screen on top of a base live fragment, which calls back into the
 * overridden hooks here. onCreateView locks the window, inflates the layout and binds views before
 * the base sets up. Then updateStepView plays voice prompts, face-ring text, animations and a step
 * counter for each action, with a report per step. updateTipsView shows throttled positioning
 * tips. dispatchFail either retries with another action group or ends the page through handler
 * message 3002. The close button pauses detection and opens an exit dialog that either reports and
 * opens the index activity or resumes pending messages and detection.
 */
package com.dalsabex.libproject.liveness;

import app.throttle.ExitDialog;
import app.throttle.ParamsHolder;
import app.throttle.RecordManager;
import session.ChannelCodes;
import report.ReportHelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveResultActivity;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.live.CwBaseLiveFragment;

import com.dalsabex.libproject.R;
import com.dalsabex.libproject.activity.FRPIndexActivity;
import com.dalsabex.libproject.view.RoundFaceView;
import com.dalsabex.libproject.view.RoundProgressBarWidthNumber;

public class FrontLiveFragment extends CwBaseLiveFragment implements View.OnClickListener {

    private View rootView = null;
    private ImageView countImage;
    private ImageView peopleImage;
    private RoundFaceView faceView;
    /**
     * Number of action prompts shown so far. Values 1 to 3 drive the counter image and the step
     * reports. updateStepView adds one per recognised action, and a value saved when the exit
     * dialog opens can overwrite it.
     */
    private int currentStep = 0;
    private RoundProgressBarWidthNumber progressBar;
    private AnimationDrawable stepAnimation;
    private ImageView closeButton;
    /**
     * Throttle flag for updateTipsView. It is set when a tip is shown and cleared by resetHandler
     * one second after a later call finds it set.
     */
    private boolean tipsBusy = false;
    private Handler resetHandler;
    private ReportHelper reporter;
    /**
     * reporter is only created in bindViews, so calling this before onCreateView throws a
     * NullPointerException.
     */
    private void sendReport(String errorcode, String nextcode, String msg, boolean isSuccess) {
        reporter.report(errorcode, nextcode, msg, isSuccess);
    }

    private void bindViews(View view) {
        // Seeds the retry budget that dispatchFail counts down once for each failure it absorbs.
        actionGroupCount = mConfig.getActionGroupCount();
        cwCameraView = view.findViewById(R.id.cw_live_preview_view);
        peopleImage = view.findViewById(R.id.ivPeople);
        closeButton = view.findViewById(R.id.ivClose);
        progressBar = view.findViewById(R.id.timeProgress);
        countImage = view.findViewById(R.id.ivCount);
        faceView = view.findViewById(R.id.ivCir);
        // Progress values from updateProgressBar are drawn against a maximum of 8.
        progressBar.setMax(8);
        int facing = mConfig.getFacing();
        // Only facing 0 is passed to the camera view; any other configured value leaves the view's
        // own facing unchanged.
        if (facing == 0) {
            cwCameraView.setFacing(facing);
        }

        closeButton.setOnClickListener(this);
        reporter=new ReportHelper(ParamsHolder.getInstance().getParams());
    }

    /**
     * Sizes the preview after the base layout step. In landscape the height is three quarters of
     * the short screen side and the width follows the preview aspect ratio. For example, a
     * 1920x1080 screen with a 1280x960 preview gives side 810, width 1080 and height 810. In
     * portrait the preview takes the full screen width at 4:3, so a width of 1080 gives a height
     * of 1440.
     */
    protected void adjustPreviewView(Size previewSize, Point screenPoint, int screenOrientation) {
        super.adjustPreviewView(previewSize, screenPoint, screenOrientation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cwCameraView.getLayoutParams();
        int smallSide = Math.min(screenPoint.x, screenPoint.y);
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            int side = smallSide * 3 / 4;
            // Multiplying by 1.0 makes the division floating point, so the aspect ratio is not
            // truncated before the final cast.
            layoutParams.width = (int) (1.0 * side * previewSize.getWidth() / previewSize.getHeight());
            layoutParams.height = side;
        } else {
            layoutParams.width = screenPoint.x;
            layoutParams.height = layoutParams.width * 4 / 3;
        }
        cwCameraView.setLayoutParams(layoutParams);
        // The face ring gets half the preview width and the full preview height.
        faceView.resize(layoutParams.width / 2, layoutParams.height);
    }

    @Override
    protected void dismissProgress(int cancelable) {
        super.dismissProgress(cancelable);
    }

    /**
     * Returns false whenever this override has taken the failure over. It returns true only on the
     * last group when the code is neither 703 nor an intercepted code.
     */
    @Override
    protected boolean dispatchFail(int augment, int type) {
        // If the config asks for a single group, or the countdown has reached 1, failures end the
        // flow. Otherwise they use up one group and retry. For example, a count of 3 absorbs two
        // failures (3 to 2, then 2 to 1), and the third failure enters this branch.
        if(mConfig.getActionGroupCount()==1 || actionGroupCount==1 ){
            // Code 703 always ends the page, whatever the dialog settings. Message 3002 carries
            // the code in arg1 and the type in arg2.
            if (augment == 703) {
                Message msg = handler.obtainMessage(3002, augment, type);
                handler.sendMessage(msg);
                return false;
            }

            // 判断是否拦截错误码 并且显示错误弹窗
            if (mConfig.isErrorDialog() && mConfig.getInterceptErrorCode().contains(augment)) {
                Message msg = handler.obtainMessage(3002, augment, type);
                handler.sendMessage(msg);
                return false;
            }
            return true;
        }

        // 改变是否被中断状态
        isInterruptedLive = false;
        // Code 705 still uses up a group below but does not restart action detection.
        if (augment != 705) {
            // 重新进行活体动作检测
            restartActionDetect();
        }
        actionGroupCount--;
        return false;
    }

    @Override
    protected void dispatchHandleMessage(Message msg) {
        // The base handles the message first; the codes below are then handled in addition.
        super.dispatchHandleMessage(msg);
        switch (msg.what) {
            case 3001:
                // 每500ms重新发送计时消息
                int timeOutIndex = ++msg.arg1;
                Message reMsg = handler.obtainMessage(3001, timeOutIndex, 0);
                handler.sendMessageDelayed(reMsg, 500L);
                break;
            case 3002:
                // 结束页面并回调失败
                getActivity().finish();
                if (mConfig.getFrontDetectCallback() != null) {
                    ErrorInfo errorInfo = new ErrorInfo(msg.arg1);
                    mConfig.getFrontDetectCallback().onLivenessFail(errorInfo);
                }
                break;
        }
    }


    /**
     * Volatile so the countdown written in dispatchFail is read fresh by other threads.
     */
    private volatile int actionGroupCount;

    /**
     * Empty body, so a back press routed here neither exits nor pauses detection.
     */
    public void onBackPressed() {
    }

    /**
     * Last value given to updateProgressBar, reposted as message 2003 if the exit dialog is
     * cancelled.
     */
    private int progressValue;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            // While a step is running, remember it for updateStepView to restore and drop pending
            // 2003 progress messages so the bar stops while the dialog is open.
            if(!stepPaused) {
                savedStep  = currentStep;
                handler.removeMessages(2003);
            }
            // Detection stops before the dialog is shown and restarts only through onCancel.
            mPresenter.stopDetect();
            ExitDialog.create(getActivity(), new ExitDialog.ExitCallback() {
                @Override
                public void onConfirm() {
                    // Sends the quit report for whichever of steps 1 to 3 is current; any other
                    // step sends nothing.
                    sendStepReport("0205","0305","0405","PJ001");
                    // Opens the index activity with failure extras; this fragment's own activity
                    // is not finished here.
                    Intent intent = new Intent(getActivity(), FRPIndexActivity.class);
                    intent.putExtra("frpErrorCode", "PJ001");
                    intent.putExtra("frpErrorMsg", "SDK:QUIT");
                    intent.putExtra("frpResult", false);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                    // The step message 2004 is reposted after 200 ms and progress from
                    // progressValue after 500 ms. Detection then restarts with the same current
                    // action.
                    if(!stepPaused) {
                        Message stepMsg = handler.obtainMessage(2004, getCurrentAction(), 0);
                        handler.sendMessageDelayed(stepMsg, 200L);
                        Message progress = handler.obtainMessage(2003, progressValue, 0);
                        handler.sendMessageDelayed(progress, 500);
                    }
                    mPresenter.startDetect(getCurrentAction());
                }
            }).show();
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        Window window = getActivity().getWindow();

        //禁止截屏，设置白色状态栏及深色状态栏图标
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // bindViews runs before super.onCreateView and reads mConfig, so mConfig must already be
        // set. The base's return value is ignored and rootView is returned.
        rootView = inflater.inflate(R.layout.cw_fragment_live, container, false);
        bindViews(rootView);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stepAnimation != null && stepAnimation.isRunning()) {
            stepAnimation.stop();
        }
    }

    public void onDetach() {
        super.onDetach();
        // The config comes from a static accessor and may be null, in which case pending handler
        // messages are left in place.
        CwLiveConfig config = Builder.getCwLiveConfig();
        //如果是闪光模式 退出时把handler中残留的消息全部清空
        if (null != config && config.isLiveByFlashColors()) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing voice prompt when the screen leaves the foreground.
        RecordManager.getInstance().stop();
    }

    protected void start2ResultPage(int command) {
        super.start2ResultPage(command);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // && binds tighter than ||, so command 618 checks the success-page setting and every other
        // command checks the fail-page setting. If the matching page is disabled, the activity
        // just finishes.
        if (command == 618 && !mConfig.isShowSuccessResultPage()
                || command != 618 && !mConfig.isShowFailResultPage()) {
            activity.finish();
            return;
        }
        LiveResultActivity.start2LiveFrontResultActivity(activity, command, mConfig.isFrontHack());
        activity.finish();
    }

    protected void updateProgressBar(int process) {
        super.updateProgressBar(process);
        progressValue=process;
        progressBar.setProgress(process);
    }

    /**
     * Step 1 reports error5, step 2 error3 and step 3 error4, each with a fixed next code,
     * nextCode as the message and success true. Any other step sends nothing.
     */
    private void sendStepReport(String error5,String error3,String error4,String nextCode)
    {
        if (currentStep == 1) {
            sendReport(error5, "0208", nextCode, true);
        } else if (currentStep == 2) {
            sendReport(error3, "0308", nextCode, true);
        } else if (currentStep == 3) {
            sendReport(error4, "0408", nextCode, true);
        }
    }
    /**
     * Set by the first action step; after that, updateTipsView ignores every call.
     */
    private boolean stepStarted;
    /**
     * Set by step 1 and cleared by each action step. While set, the close button neither saves the
     * step nor touches pending messages.
     */
    private boolean stepPaused;
    private int savedStep;
    /**
     * Step values 2, 4, 8 and 16 each play a clip, set the face text and animation, add one to
     * currentStep and clear the pause. Step 1 only sets the pause and falls through to default.
     * Other values change no state before the savedStep check.
     */
    protected void updateStepView(int step) {
        super.updateStepView(step);
        switch (step) {
            case 2:
                RecordManager.getInstance().play(getActivity(), "_6.mp3");
                faceView.setFaceText(getString(R.string.lansatec_tip_left));
                peopleImage.setImageResource(R.drawable.lansatec_left_anim);
                currentStep++;
                stepStarted=true;
                stepPaused=false;

                break;
            case 4:
                RecordManager.getInstance().play(getActivity(), "_7.mp3");
                faceView.setFaceText(getString(R.string.lansatec_tip_right));
                peopleImage.setImageResource(R.drawable.lansatec_right_anim);
                currentStep++;
                stepStarted=true;
                stepPaused=false;

                break;
            case 8:
                RecordManager.getInstance().play(getActivity(), "_5.mp3");
                faceView.setFaceText(getString(R.string.lansatec_tip_eye));
                peopleImage.setImageResource(R.drawable.lansatec_eye_anim);
                currentStep++;
                stepStarted=true;
                stepPaused=false;

                break;
            case 16:
                RecordManager.getInstance().play(getActivity(), "_4.mp3");
                faceView.setFaceText(getString(R.string.lansatec_tip_mouth));
                peopleImage.setImageResource(R.drawable.lansatec_mouth_anim);
                currentStep++;
                stepStarted=true;
                stepPaused=false;

                break;
            case 1:
                stepPaused=true;
            default:

                break;
        }
        // A non-zero step saved by the close button replaces whatever the switch produced, once,
        // and is then cleared. For example, with savedStep 2, an action that moved currentStep to
        // 3 ends at 2.
        if(savedStep !=0){
            currentStep = savedStep;
            savedStep =0;
        }

        // Publishes the current step through a static field that other code can read.
        ChannelCodes.currentChannel=currentStep;
        // Steps other than 1 to 3 leave the counter image and the reports unchanged.
        switch (currentStep) {
            case 1:
                countImage.setVisibility(View.VISIBLE);
                countImage.setImageResource(R.drawable.count1);
                sendReport("0201", "0000", "PJ000", false);
                break;
            case 2:
                countImage.setVisibility(View.VISIBLE);
                countImage.setImageResource(R.drawable.count2);
                sendReport("0301", "0208", "PJ000", false);
                break;
            case 3:
                countImage.setVisibility(View.VISIBLE);
                countImage.setImageResource(R.drawable.count3);
                sendReport("0401", "0308", "PJ000", false);
                break;

        }
        // If the drawable is null or not an AnimationDrawable, the exception is swallowed and no
        // animation runs.
        try {
            if (stepAnimation != null && stepAnimation.isRunning()) {
                stepAnimation.stop();
            }
            stepAnimation = (AnimationDrawable) peopleImage.getDrawable();
            stepAnimation.start();
        } catch (Exception e) {
        }
    }

    /**
     * One flag per prompt keeps each voice clip to a single play per fragment instance. Tips 8 and
     * 9 share centerTipPlayed, so only the first of them is heard.
     */
    private boolean tooFarPlayed;
    private boolean tooClosePlayed;
    private boolean notFrontalPlayed;
    private boolean notStablePlayed;
    private boolean tooDarkPlayed;
    private boolean tooBrightPlayed;
    private boolean shieldPlayed;
    private boolean centerTipPlayed;
    protected void updateTipsView(int tips, int extra) {
        super.updateTipsView(tips, extra);
        if(stepStarted)return;
        // A call that finds the flag set is dropped and schedules a single reset one second later.
        // Calls in between are dropped too. For example, a tip at 0 s followed by calls at 0.2 s
        // and 0.5 s shows only the first, and the next tip can show after about 1.2 s.
        if (tipsBusy) {
            if (resetHandler == null) {
                resetHandler = new Handler();
                resetHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsBusy = false;
                        resetHandler = null;
                    }
                }, 1000);
            }
            return;
        }
        tipsBusy = true;

        // Face text is updated on every shown tip; only the audio is limited by the flags.
        // Unlisted tip codes still set tipsBusy but change nothing on screen.
        switch (tips) {
            case 9:
                if (!centerTipPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_3.mp3");
                    centerTipPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_no_face));
                break;
            case 8:
                if (!centerTipPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_2.mp3");
                    centerTipPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_not_center));
                break;
            case 6:
                if (!tooDarkPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_12.mp3");
                    tooDarkPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_too_dark));
                break;
            case 7:
                if (!tooBrightPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_13.mp3");
                    tooBrightPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_too_bright));
                break;
            case 10:
            // Codes 10, 15 and 16 share one shield prompt and one played flag.
            case 15:
            case 16:
                if (!shieldPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_14.mp3");
                    shieldPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_face_shield));
                break;
            case 2:
                if (!tooFarPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_8.mp3");
                    tooFarPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_too_far));
                break;
            case 3:
                if (!tooClosePlayed) {
                    RecordManager.getInstance().play(getActivity(), "_9.mp3");
                    tooClosePlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_too_close));
                break;
            case 4:
                if (!notFrontalPlayed) {
                    RecordManager.getInstance().play(getActivity(), "_10.mp3");
                    notFrontalPlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_not_frontal));
                break;
            case 5:
                if (!notStablePlayed) {
                    RecordManager.getInstance().play(getActivity(), "_11.mp3");
                    notStablePlayed = true;
                }
                faceView.setFaceText(getString(R.string.lansatec_tip_not_stable));
                break;
        }
    }
}
