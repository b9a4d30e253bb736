/*
 * Base fragment for a liveness check that walks the user through a random list of actions taken
 * from the config, one after another. For each action it shows a step view and plays a voice tip,
 * runs a countdown and then starts detection. All of these are delayed messages on one handler, so
 * pausing or failing can cancel them in bulk. Camera frames go to the presenter, which reports
 * back through the LiveView methods (tips, action finished, attack, front verify). A success or
 * failure result is sent to the app callback from the config at most once, guarded by isSetResult.
 * setLiveConfig and setPresenter must be called before the lifecycle methods run, because mConfig
 * and mPresenter are used without null checks. Subclasses override the empty hook methods to draw
 * the UI, play sounds and show the result page.
 */
package cn.lansatec.libproject.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;

import cn.lansatec.CapturedFrame;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.R;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.CwGLSurfaceCamera;
import cn.lansatec.libproject.camera.CwVideoRecordView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.util.DeviceUtil;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.PermissionUtil;
import cn.lansatec.util.RootUtil;
import cn.lansatec.util.ThreadManager;
import cn.lansatec.util.UiUtil;
import cn.lansatec.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CwBaseLiveFragment extends CwBaseFragment implements LiveContract.LiveView {

    /**
     * Voice type passed to startTipsVoice when a non-prepare action passes.
     */
    public static final int VOICE_TYPE_PASS = 6;
    /**
     * Delays in milliseconds used when sound is on: the step view and voice come at 1000 and
     * detection starts at 1300, leaving room for the tip to play.
     */
    private static final int DEFAULT_DEALY_ACTION_DETECT = 1300;
    private static final int DEFAULT_DEALY_UPDATE_UI = 1000;
    /**
     * Message codes handled in the handler switch; any other what value is forwarded to
     * dispatchHandleMessage for subclasses.
     */
    private final int MESSAGE_UPDATE_TIPS = 2000;
    private final int MESSAGE_ACTION_FINISH = 2001;
    private final int MESSAGE_SHOW_HACK_DIALOG = 2002;
    private final int MESSAGE_COUNT_DOWN = 2003;
    private final int MESSAGE_STEP_VIEW = 2004;
    private final int MESSAGE_PLAY_VOICE = 2005;
    private final int MESSAGE_SET_MAX_PROGRESS = 2006;
    private final int MESSAGE_DISMISS_PROGRESS = 2007;
    private final int MESSAGE_INIT_FAIL = 2008;
    private final int MESSAGE_ROOT_FAIL = 2009;
    private final int MESSAGE_DELAYED_EXIT = 2010;
    private CwLiveCallback mCwLiveCallback = null;
    
    /**
     * Id of the tip last shown; onSwitchTips ignores a repeat of it so the view is not redrawn for
     * every frame.
     */
    private int lastTipsId;
    private long lastTipsTime;
    protected CwLiveConfig mConfig;
    protected LiveContract.LivePresenter mPresenter;
    protected CwCameraView cwCameraView;
    protected CwVideoRecordView cwVideoRecordView;
    /**
     * These flags are volatile because the camera callbacks, the init thread and the waiting loop
     * in onFrontVerifyEnd read them from threads other than the one that sets them.
     */
    protected volatile boolean isInterruptedLive;
    protected volatile boolean isSetResult;
    protected volatile boolean isStartActivity;
    /**
     * One captured frame per finished action, in action order; synchronized because
     * onCameraCapture adds to it while onFrontVerifyEnd polls its size.
     */
    private final List<CapturedFrame> mListScreenImage = Collections.synchronizedList(new ArrayList<CapturedFrame>(8));
    /**
     * Image data for the prepare stage, made from the capture of action 1; null until that capture
     * arrives, and cleared on each restart.
     */
    private byte[] screenCaptureData;
    private final Rect emptyRect = new Rect();
    // 当前动作编号，0为准备阶段，1-n 对应执行的一次动作
    private int currentStep = 0;
    private List<Integer> execActionList;
    /**
     * Starts at 0x0 so the first camera open almost surely differs and triggers adjustPreviewView.
     */
    private Size size = new Size(0, 0);
    protected final MainHandler handler;
    protected CwCameraView.Callback cameraCallback;
    private long startTime;
    
    private LocalBroadcastManager localBroadcastManager;
    private LiveBroadcastReceiver liveBroadcastReceiver;
    
    public CwBaseLiveFragment() {
        // Every message is handled on the handler's thread, so the UI hooks below run there. The
        // callback returns false in all cases.
        handler = new MainHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_UPDATE_TIPS:
                        updateTipsView(msg.arg1, msg.arg2);
                        break;
                    // Despite its name, this message starts detection of the action id in arg1.
                    // Any duplicate pending copies are dropped first so detection is not started
                    // twice.
                    case MESSAGE_ACTION_FINISH:
                        handler.removeMessages(MESSAGE_ACTION_FINISH);
                        LoggerUtil.d("CwBaseLiveFragment.startNextActionDetect：开始检测下一个动作：" + msg.arg1);
                        mPresenter.startDetect(msg.arg1);
                        break;
                    case MESSAGE_SHOW_HACK_DIALOG:
                        showHackDialog();
                        break;
                    // Counts down by one each second, reusing arg1. For countDownTime 3 the
                    // progress bar shows 3, 2, 1 and then 0, and at 0 the check fails with code
                    // 703 unless stopCountDown removed the message first.
                    case MESSAGE_COUNT_DOWN:
                        if (msg.arg1 > 0) {
                            updateProgressBar(msg.arg1);
                            Message message = handler.obtainMessage(MESSAGE_COUNT_DOWN, --msg.arg1, 0);
                            handler.sendMessageDelayed(message, 1000);
                        } else {
                            updateProgressBar(msg.arg1);
                            detectFail(false, 703);
                        }
                        break;
                    case MESSAGE_STEP_VIEW:
                        updateStepView(msg.arg1);
                        break;
                    case MESSAGE_PLAY_VOICE:
                        startTipsVoice(msg.arg1);
                        break;
                    case MESSAGE_SET_MAX_PROGRESS:
                        setMaxProgress(msg.arg1);
                        break;
                    case MESSAGE_DISMISS_PROGRESS:
                        dismissProgress(msg.arg1);
                        break;
                    case MESSAGE_INIT_FAIL:
                        onInitFail(msg.arg1);
                        break;
                    // Posted by checkRoot when the config both checks the runtime environment and
                    // intercepts an unsafe one.
                    case MESSAGE_ROOT_FAIL:
                        Toast.makeText(getContext(), getString(R.string.cw_live_unsafe_environment), Toast.LENGTH_SHORT).show();
                        detectFail(true, 709);
                        break;
                    // Exits that were delayed because recording had just started: 705 comes from
                    // onActivityRestart and 712 from onBackPressed. Code 712 closes the activity
                    // and reports a cancel instead of a failure.
                    case MESSAGE_DELAYED_EXIT:
                        switch (msg.arg1) {
                            case 705:
                                detectFail(false, 705);
                                break;
                            case 712:
                                finishActivity();
                                if ((Builder.getCwLiveConfig().getFrontDetectCallback() != null))
                                    Builder.getCwLiveConfig().getFrontDetectCallback().onLivenessCancel(712);
                                break;
                            default:
                                detectFail(false, msg.arg1);
                                break;
                        }
                        break;
                    default:
                        dispatchHandleMessage(msg);
                        break;
                }

                return false;
            }
        });
        
        // Links the camera to detection. Opening starts recording and restarts the action
        // sequence, frames feed the presenter, and captures fill mListScreenImage.
        cameraCallback = new CwCameraView.Callback() {
    
            @Override
            public void onCameraOpened(CwCameraView cameraView) {
                super.onCameraOpened(cameraView);
    
                // startVideoRecord also resets startTime, which the back-press and restart paths
                // use to detect an exit within one second of starting.
                startVideoRecord();
    
                // Resizes the preview only when the camera resolution actually changed since the
                // last open.
                if (!size.equals(cameraView.getResolutionSize())) {
                    size = cameraView.getResolutionSize();
    
                    adjustPreviewView(size, UiUtil.getScreenSize(getContext()), getResources().getConfiguration().orientation);
                }
    
                // 重置动作检测
                restartActionDetect();
            }
    
            @Override
            public void onCameraClosed(CwCameraView cameraView) {
                super.onCameraClosed(cameraView);
                stopVideoRecord();
            }
    
            @Override
            public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height, int exif, int angle, int action) {
                super.onPreviewFrame(cameraView, data, width, height, exif, angle, action);
                // After onActivityRestart sets isInterruptedLive, frames are dropped so detection
                // cannot produce a result during exit.
                if (isInterruptedLive) {
                    return;
                }
    
                mPresenter.detectFrame(data, width, height, exif, angle, action);
            }
    
            @Override
            public void onCameraCapture(byte[] data, int[] params, int width, int height) {
                super.onCameraCapture(data, params, width, height);
    
                // 保存当前帧的截图数据
                CapturedFrame cf = new CapturedFrame();
                cf.format = new CwImageFormat(1);
    
                // 单摄像头的特定机型不做镜像
                if (Camera.getNumberOfCameras() == 1
                        && ("ATH-AL00".equals(DeviceUtil.getSystemModel())
                        || "ATH-TL00H".equals(DeviceUtil.getSystemModel()))) {
                    cf.mirror = new CwImageMirror(0);
                } else {
                    cf.mirror = new CwImageMirror(cwCameraView.getFacing()
                            == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1);
                }
    
                cf.angle = new CwImageAngle(0);
                cf.width = width;
                cf.height = height;
                cf.data = data;
                cf.dataLength = data.length;
                cf.flag = 0;
                // The frame's action is taken by position: the nth capture gets the nth entry of
                // execActionList. This relies on exactly one capture per finished action.
                cf.action = execActionList.get(mListScreenImage.size());
                // Keeps only the last six digits of the millisecond clock; for example
                // 1700000123456 becomes 123456.
                cf.timestamp = System.currentTimeMillis() % 1000000;  // 取低六位
                LoggerUtil.i(String.format(Locale.CHINA,
                        "CwBaseLiveFragment.onActionFinish onCameraCapture,mirror = %d,angle = %d,action=%d",
                        cf.mirror.getValue(),
                        cf.angle.getValue(),
                        cf.action));
                // Action id 1 is the prepare stage, the one startNextActionDetect gives the
                // prepare timeout, and its capture also becomes screenCaptureData.
                if (cf.action == 1) {
                    screenCaptureData = getPrepareScreenData(ImgUtil.bgrToBitmap(data, width, height));
                }
    
                mListScreenImage.add(cf);
            }
        };
    }
    
    /**
     * Registers for the local "action.broadcast.live" broadcast, which carries a result code into
     * LiveBroadcastReceiver; onDetach unregisters it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.broadcast.live");
        liveBroadcastReceiver = new LiveBroadcastReceiver();
        localBroadcastManager.registerReceiver(liveBroadcastReceiver, intentFilter);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化引擎
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                int result = mPresenter.initSdk();
                if (result != 0) {
                    Message message = handler.obtainMessage(MESSAGE_INIT_FAIL, result, 0);
                    handler.sendMessageDelayed(message, cwVideoRecordView == null ? 0 : 1500);
                } else {
                    // 初始化成功
                    initAlgorithmSuccess();
    
                    // 检测是否存在Root
                    checkRoot();
                }
            }
        });
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        if (localBroadcastManager != null && liveBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(liveBroadcastReceiver);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }
    
    /**
     * Drops every pending handler message (countdown, voice, step view, detection start) and stops
     * detection and sound before the camera closes.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
        mPresenter.stopDetect();
        stopCountDown();
        stopTipsVoice();
        
        // Moves the step back by one because the queued messages of the action just started were
        // removed above.
        if (currentStep > 0) {
            currentStep--;
        }

        stopPreviewAnim();
        closeCamera();
    }

    /**
     * The SDK is released on a worker thread, so releaseSdk must tolerate running after the view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 隐藏后端Hack loading框
        dismissHackDialog();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // 释放资源
                mPresenter.releaseSdk();
            }
        });
        
        if (cwVideoRecordView != null) {
            cwVideoRecordView.release();
        }
    }

    @Override
    public final void setLiveConfig(CwLiveConfig liveConfig) {
        mConfig = Util.checkNotNull(liveConfig);
    }

    @Override
    public final void setPresenter(LiveContract.LivePresenter presenter) {
        mPresenter = Util.checkNotNull(presenter);
    }
    
    protected void setCwLiveCallback(CwLiveCallback cwLiveCallback) {
        mCwLiveCallback = cwLiveCallback;
    }
    
    /**
     * 根据图像大小和屏幕大小调整预览view的大小
     *
     * @param previewSize 预览图像的大小
     * @param screenSize  屏幕的大小
     */
    protected void adjustPreviewView(Size previewSize, Point screenSize, int orientation) {
        LoggerUtil.d("CwBaseLiveFragment.adjustPreviewView 更新预览控件大小");
    }
    
    @Override
    public Rect getRecogRect() {
        return emptyRect;
    }
    
    /**
     * 检测是否存在Root
     */
    private void checkRoot() {
        if ((mConfig.isCheckRuntimeEnvironment()) && RootUtil.isDeviceRooted(mConfig.isCheckBusyBox())) {
            if (mConfig.isInterceptUnsafeRuntimeEnvironment()) {
                LoggerUtil.w("当前设备环境不安全！暂时无法使用该功能！");
                handler.sendEmptyMessageDelayed(MESSAGE_ROOT_FAIL,
                        cwVideoRecordView == null ? 0 : 1500);
            } else {
                if (mConfig.getFrontDetectCallback() == null) return;
                LoggerUtil.w("当前设备环境不安全!");
                mConfig.getFrontDetectCallback().onLivenessFail(new ErrorInfo(709));
            }
        }
    }

    /**
     * Receives any handler message whose code is not one of the built-in ones.
     */
    protected void dispatchHandleMessage(Message msg) {
    }
    
    /**
     * Uses the same permission check as openCamera, so the view is stopped and the callback
     * removed only if they were started and added.
     */
    protected final void closeCamera() {
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseLiveFragment.closeCamera：关闭相机");
            cwCameraView.stop();
            cwCameraView.removeCallback(cameraCallback);
        }
    }
    
    @Override
    public final void onSwitchTips(final int tipsId, final int action) {
        if (lastTipsId == tipsId) {
            return;
        }
        LoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.onSwitchTips：更新提示信息" +
                        "（info = %d,antion = %d）", tipsId,
                action));
        lastTipsId = tipsId;
        lastTipsTime = System.currentTimeMillis();
        handler.obtainMessage(MESSAGE_UPDATE_TIPS, tipsId, action).sendToTarget();
    }
    
    @Override
    public final void onFrontVerifyStart() {
        LoggerUtil.d("CwBaseLiveFragment.onFrontVerifyStart：所有动作全部检测通过，开启前端验证");
        mPresenter.stopDetect();
        stopCountDown();
        // 延迟显示hack检测的loading框
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_HACK_DIALOG, 200);
    }
    
    @Override
    public final void onFrontVerifyEnd(final LiveInfo liveInfo, boolean verifyResult) {
        LoggerUtil.d("CwBaseLiveFragment.onFrontVerifyEnd：前端防Hack验证结果：" + verifyResult);
        boolean valid = true;
        
        // 高清方案截屏检测不通过时错误码为719
        if (mConfig.isCheckScreen()) {
            // The screen-image check runs only with the GL surface camera implementation;
            // otherwise valid stays true.
            if (cwCameraView.getImpl() instanceof CwGLSurfaceCamera) {
                // 等待收集到每个动作阶段的画面
                while (mListScreenImage.size() != execActionList.size()) {
                    if (isInterruptedLive || isSetResult) {
                        return;
                    }
                    try {
                        // sleep 10ms等待数据
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Passes a copy so the presenter does not work on the live list that captures keep
                // adding to.
                valid = mPresenter.checkScreenImages(new ArrayList<>(mListScreenImage));
                LoggerUtil.d("CwBaseLiveFragment.onFrontVerifyEnd：imageCheck：" + valid);
            }
        }
        
        // The code starts as 618, the success code, and is replaced by a failure code. With
        // frontHack on: a failed screen check gives 719, and a failed verify with a passing screen
        // check gives 706. With frontHack off, verifyResult is ignored and only a failed screen
        // check gives 719. Any code other than 618 sets isFinish.
        int errorCode = 618;
        if (mConfig.isFrontHack()) {
            if (!verifyResult || !valid) {
                if (!valid) {
                    errorCode = 719;
                } else {
                    errorCode = 706;
                }
            }
        } else {
            if (!valid) {
                errorCode = 719;
            }
        }
        
        boolean isFinish = errorCode != 618;
        dispatchFrontVerfyEnd(isFinish, verifyResult && valid, errorCode, liveInfo);
    }
    
    /**
     * Hook between front verification and doCallback; subclasses may change how the result is
     * delivered.
     */
    protected void dispatchFrontVerfyEnd(boolean isFinish, boolean verifyPassed,
                                         int code, LiveInfo liveInfo) {
        doCallback(isFinish, true, verifyPassed, code, liveInfo);
    }
    
    /**
     * Delivers the single result. isSetResult makes any later call a no-op. liveInfo is used only
     * when code is 618, so failure paths may pass null.
     */
    protected final void doCallback(boolean isFinish, boolean isFrontVerify,
                                    boolean verifyPassed, int code, LiveInfo liveInfo) {
        // 如果已经设置过结果，直接返回
        if (isSetResult) return;
        boolean hasAppCallback = true;
        isSetResult = true;
        ErrorInfo errorInfo = null;
    
        // The recorded video goes to liveInfo on success and to a new ErrorInfo on failure. The
        // cache is deleted afterwards, so it can be read only once.
        if (cwVideoRecordView != null) {
            byte[] videoData = cwVideoRecordView.getBytesVideo();
        
            if (code == 618) {
                liveInfo.setVideoData(videoData);
            } else {
                errorInfo = new ErrorInfo();
                errorInfo.setVideoData(videoData);
            }
    
            // 删除之前缓存的视频数据
            cwVideoRecordView.deleteVideoCache();
        }
    
        // 是否有app回调
        if (mConfig.getFrontDetectCallback() != null) {
            if (code == 618) {
                // 设置截屏防攻击数据
                try {
                    liveInfo.setScreenCaptureData(screenCaptureData);
                } catch (Exception e) {
                    LoggerUtil.e("CwBaseLiveFragment 生成准备阶段截图出错：" + e.getMessage());
                }
    
                // Stores the best face statically on Builder before the app callback runs.
                Builder.bestFace = liveInfo.getBestFace();
                mConfig.getFrontDetectCallback().onLivenessSuccess(liveInfo);
            } else {
                if (errorInfo == null) {
                    errorInfo = new ErrorInfo();
                }
                errorInfo.setErrorCode(code);
                mConfig.getFrontDetectCallback().onLivenessFail(errorInfo);
            }
        } else {
            hasAppCallback = false;
        }
        
        // 有app回调且无需结束时，不启动结果页
        if (hasAppCallback && !isFinish) {
            return;
        }
    
        start2ResultPage(code);
    }
    
    /**
     * Only the first call opens the result page, whether it comes from doCallback or the broadcast
     * receiver; the base version only logs.
     */
    protected void start2ResultPage(int code) {
        if (isStartActivity) {
            return;
        }
        isStartActivity = true;
        LoggerUtil.d("CwBaseLiveFragment.start2ResultPage 跳转至结果页面  " + code);
    }
    
    // 动作检测通过：按需截屏，并开始下一个动作检测
    @Override
    public final void onActionFinish(final int action, final FaceDetectFrame detectFrame) {
        if (mConfig.isCheckScreen()) {
            // 截图
            cwCameraView.requestCapture();
        }
        
        if (mCwLiveCallback != null) {
            mCwLiveCallback.onActionFinished(action);
        }
        
        LoggerUtil.d("CwBaseLiveFragment.onActionFinish：动作检测通过，当前动作：" + action);
        // 检测到动作之后停止检测
        mPresenter.stopDetect();
        // 停止当前动作的倒计时
        stopCountDown();
        // The pass sound is skipped for the prepare stage, action 1.
        if (getCurrentAction() != 1) {
            startTipsVoice(VOICE_TYPE_PASS);
        }

        if (currentStep >= execActionList.size()) {
            return;
        }

        startNextActionDetect(mConfig.isPlaySound() ? DEFAULT_DEALY_UPDATE_UI : 200,
                mConfig.isPlaySound() ? DEFAULT_DEALY_ACTION_DETECT : 500);
    }

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();
        isInterruptedLive = true;
        
        if (cwVideoRecordView != null && System.currentTimeMillis() - startTime < 1000) {
            Message message = handler.obtainMessage(MESSAGE_DELAYED_EXIT, 705, 0);
            handler.sendMessageDelayed(message, 1200);
        } else {
            detectFail(false, 705);
        }
    }

    @Override
    public void onBackPressed() {
        if (cwVideoRecordView != null && System.currentTimeMillis() - startTime < 1000) {
            Message message = handler.obtainMessage(MESSAGE_DELAYED_EXIT, 712, 0);
            handler.sendMessageDelayed(message, 1200);
        } else {
            super.onBackPressed();
            if ((Builder.getCwLiveConfig().getFrontDetectCallback() != null))
                Builder.getCwLiveConfig().getFrontDetectCallback().onLivenessCancel(712);
        }
    }

    @Override
    public final void onAttack(int attackType) {
        LoggerUtil.d("CwBaseLiveFragment.onAttack：检测到攻击，攻击类型：" + attackType);

        // 检测到攻击时，停止倒计时
        stopCountDown();
        detectFail(false, attackType);
    }

    // 更新当前检测帧的人脸坐标信息
    @Override
    public void onFaceInfo(FaceInfo[] faceRects, int faceCount) {
    }

    /**
     * Starts the sequence over: clears captures and prepare data, draws a new random action list,
     * resets the step to the prepare stage and clears Builder's face info. The first action's UI
     * is scheduled with no delay.
     */
    protected final void restartActionDetect() {
        LoggerUtil.d("CwBaseLiveFragment.restartActionDetect：重置活体检测：");
        // 活体检测重新开始时清空截屏数据
        mListScreenImage.clear();
        screenCaptureData = null;
        mPresenter.stopDetect();

        // 获取需要执行的动作列表
        execActionList = mConfig.getRandomActionList();

        // 准备阶段编号
        currentStep = 0;

        Builder.clearFaceInfo();

        startNextActionDetect(0, mConfig.isPlaySound() ? DEFAULT_DEALY_ACTION_DETECT : 200);
    }

    // 开启下一个动作检测
    protected final void startNextActionDetect(int detectDelay, int startDetectDelay) {
        if (execActionList.size() == currentStep) {
            return;
        }

        // Post-increment: afterwards currentStep equals the number of actions started, so index
        // currentStep - 1 is the current action.
        int actionId = execActionList.get(currentStep++);
        // 切换动作提示信息
        Message message = handler.obtainMessage(MESSAGE_STEP_VIEW, actionId, 0);
        handler.sendMessageDelayed(message, detectDelay);

        // 准备阶段使用准备阶段的超时时间
        int countDownTime = 0;
        if (actionId == 1) {
            countDownTime = mConfig.getPrepareStageTimeout();
            startDetectDelay = mConfig.isPlaySound() ? 1500 : 1000;
        } else {
            countDownTime = mConfig.getActionStageTimeout();
        }

        // 开启倒计时
        startCountDown(detectDelay, countDownTime);

        // 播放提示词
        message = handler.obtainMessage(MESSAGE_PLAY_VOICE, actionId, 0);
        handler.sendMessageDelayed(message, detectDelay);

        // 延时开始动作检测
        message = handler.obtainMessage(MESSAGE_ACTION_FINISH, actionId, 0);
        handler.sendMessageDelayed(message, startDetectDelay);
    }

    protected final int getCurrentStep() {
        return currentStep;
    }
    
    /**
     * Returns 1 before any list exists, entry 0 at step 0, and otherwise the last started action;
     * for the list [1, 3, 5] at step 2 it returns 3.
     */
    protected final int getCurrentAction() {
        if (execActionList == null) {
            return 1;
        }
        return execActionList.get(currentStep == 0 ? currentStep : currentStep - 1);
    }
    
    /**
     * Switching cameras restarts the whole sequence. Choosing the facing already in use does
     * nothing.
     */
    protected final void chooseCamera(int index) {
        if (cwCameraView.getFacing() == index) {
            return;
        }
        mPresenter.stopDetect();
        cwCameraView.setFacing(index);
        restartActionDetect();
    }
    
    /**
     * Only with camera permission: adds the callback before starting so onCameraOpened is not
     * missed, then starts the preview animation.
     */
    protected final void openCamera() {
        if (PermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            LoggerUtil.d("CwBaseLiveFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            startPreviewAnim();
        }
    }
    
    // ---------- 供子类重写 ----------
    // 隐藏检测中对话框
    protected void dismissHackDialog() {
        LoggerUtil.d("CwBaseLiveFragment.dismissHackDialog 隐藏后端Hack loading框 ");
    }

    // 设置最大倒计时
    protected void setMaxProgress(int timeout) {
        LoggerUtil.d("CwBaseLiveFragment.setMaxProgress 设置最大倒计时：");
    }

    // 隐藏或显示倒计时控件
    protected void dismissProgress(int type) {
        LoggerUtil.d("CwBaseLiveFragment.dismissProgress 隐藏或显示倒计时控件：" + type);
    }

    // 开始预览动画
    protected void startPreviewAnim() {
        LoggerUtil.d("CwBaseLiveFragment.startPreviewAnim 开始预览动画");
    }

    // for 高清方案 准备阶段Bitmap
    protected byte[] getPrepareScreenData(Bitmap prepareBitmap) {
        return null;
    }
    
    // 初始化成功回调
    protected void initAlgorithmSuccess() {
    }

    /**
     * Code 718 is passed through and any other init error becomes 714. When the config shows a
     * fail result page the failure is not final, so dispatchFail decides.
     */
    private void onInitFail(int result) {
        int exitCode = result == 718 ? result : 714;
        LoggerUtil.e("CwBaseLiveFragment.onCreateView：SDK初始化失败");
        detectFail(!mConfig.isShowFailResultPage(), exitCode);
    }

    protected void stopPreviewAnim() {
        LoggerUtil.d("CwBaseLiveFragment.stopPreviewAnim 停止预览动画");
    }
    
    protected void startTipsVoice(int type) {
        LoggerUtil.d("CwBaseLiveFragment.startTipsVoice 播放提示音：" + type);
    }
    
    protected void stopTipsVoice() {
        LoggerUtil.d("CwBaseLiveFragment.stopTipsVoice 停止提示音：");
    }

    /**
     * Subclass hook for non-final failures; returning false stops detectFail before doCallback, so
     * no result is set.
     */
    protected boolean dispatchFail(int errorCode, int action) {
        return true;
    }

    protected void updateTipsView(int info, int action) {
        LoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.updateTipsView：更新提示信息" +
                        "（info = %d,antion = %d）", info,
                action));
    }

    protected void updateStepView(int action) {
        LoggerUtil.d("CwBaseLiveFragment.updateStepView 更新动作提示信息：" + action);
    }

    protected void updateProgressBar(int action) {
        LoggerUtil.d("CwBaseLiveFragment.updateProgressBar 更新倒计时：" + action);
    }

    protected void showHackDialog() {
        LoggerUtil.d("CwBaseLiveFragment.showHackDialog 显示后端Hack loading框 ");
    }

    /**
     * Stops detection and any active recording first, so the video can be read in doCallback.
     * Final failures skip dispatchFail and always go to doCallback.
     */
    private void detectFail(boolean isFinish, int error) {
        mPresenter.stopDetect();
        if (cwVideoRecordView != null && cwVideoRecordView.isRecordVideo()) {
            cwVideoRecordView.stopRecord();
        }
        if (!isFinish && !dispatchFail(error, getCurrentAction())) {
            return;
        }
        
        doCallback(true, false, false, error, null);
    }

    /**
     * Replaces any running countdown. A time of 0 or less hides the progress view (type 4).
     * Otherwise it shows it (type 0), sets the max and starts ticking. All three are queued in
     * that order with the same delay, so they run in that order.
     */
    private void startCountDown(int startDelayTime, int countDownTime) {
        stopCountDown();

        LoggerUtil.d("CwBaseLiveFragment.startCountDown：开始倒计时，倒计时时间：" + countDownTime);
        if (countDownTime <= 0) {
            LoggerUtil.d("CwBaseLiveFragment.startCountDown：倒计时时间<=0，隐藏倒计时控件：");
            Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, 4, 0);
            handler.sendMessageDelayed(message, startDelayTime);
            return;
        }
        Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, 0, 0);
        handler.sendMessageDelayed(message, startDelayTime);
        message = handler.obtainMessage(MESSAGE_SET_MAX_PROGRESS, countDownTime, 0);
        handler.sendMessageDelayed(message, startDelayTime);
        message = handler.obtainMessage(MESSAGE_COUNT_DOWN, countDownTime, 0);
        handler.sendMessageDelayed(message, startDelayTime);
    }

    /**
     * Removes only the tick messages; show, hide or max messages already queued still run.
     */
    private void stopCountDown() {
        LoggerUtil.d("CwBaseLiveFragment.stopCountDown：停止倒计时");
        handler.removeMessages(MESSAGE_COUNT_DOWN);
    }

    protected void setVideoRecordStatus(boolean isEnable) {
        if (cwVideoRecordView != null) {
            cwVideoRecordView.setVideoRecordStatus(isEnable);
        }
    }

    /**
     * Sets up the recorder only on first use, with audio per config, and records startTime even
     * when there is no record view.
     */
    protected void startVideoRecord() {
        if (cwVideoRecordView != null) {
            if (!cwVideoRecordView.isInit()) {
                cwVideoRecordView.init(mConfig.isRecordAudio());
            }
            cwVideoRecordView.startRecord();
        }

        startTime = System.currentTimeMillis();
    }

    protected void stopVideoRecord() {
        if (cwVideoRecordView != null) {
            cwVideoRecordView.stopRecord();
        }
    }

    /**
     * Takes results sent as a local broadcast. A missing resultCode counts as 2: 1 maps to 618, 2
     * maps to 706, and any other value is passed on unchanged. Nothing happens once the result
     * page has started.
     */
    public class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("resultCode", 2);
            LoggerUtil.d("CwBaseLiveFragment.onReceive 接收到广播结果：  " + resultCode);
            
            CwBaseLiveFragment cwBaseLiveFragment = CwBaseLiveFragment.this;
            if (cwBaseLiveFragment.isStartActivity) {
                return;
            }
            
            switch (resultCode) {
                case 1:
                    cwBaseLiveFragment.start2ResultPage(618);
                    break;
                
                case 2:
                    cwBaseLiveFragment.start2ResultPage(706);
                    break;
                
                default:
                    cwBaseLiveFragment.start2ResultPage(resultCode);
                    break;
            }
        }
    }
}
