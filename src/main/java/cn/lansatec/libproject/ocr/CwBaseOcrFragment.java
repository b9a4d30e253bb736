/*
 * Base fragment that runs card OCR capture on top of a camera preview. On resume it opens the
 * camera. Each preview frame is then sent to the presenter together with a rectangle supplied by
 * the subclass, and the presenter's callbacks become UI updates and result callbacks. setOcrConfig
 * and setPresenter must be called before onCreateView, because that method reads mConfig and
 * starts SDK initialisation on a background thread. UI work is routed as messages through
 * mainHandler to overridable hooks. A successful result converts the BGR card data to JPEG,
 * optionally saves it, finishes the activity and then calls the configured callback.
 */
package cn.lansatec.libproject.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.MainHandler;
import cn.lansatec.libproject.base.CwBaseFragment;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.PermissionUtil;
import cn.lansatec.util.ThreadManager;
import cn.lansatec.util.UiUtil;
import cn.lansatec.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

public abstract class CwBaseOcrFragment extends CwBaseFragment implements OcrContract.CardOcrView {
    protected CwCameraView cwCameraView;
    private static final int MESSAGE_DISMISS_RECOG_PROGRESS = 1001;
    private static final int MESSAGE_RECOG_FAIL = 1002;
    private static final int MESSAGE_SHOW_RECOG_PROGRESS = 1000;
    private static final int MESSAGE_INIT_FAIL = 1003;
    private static final int MESSAGE_CAPTURE_STATUS = 1004;
    protected CwOcrConfig mConfig;
    protected OcrContract.CardOcrPresenter mPresenter;
    /**
     * True for card types 0 and 1; set in onCreateView and again in resetCardCapture.
     */
    protected boolean isIdCardOcr;
    /**
     * Together with lastCaptureStatus, lets onCaptureStatus forward only status changes, and at
     * most one per second.
     */
    private long lastTipsTime;
    private int lastCaptureStatus;
    /**
     * Starts at 0x0, so the first camera open with a real resolution always triggers
     * adjustPreviewView.
     */
    private Size size = new Size(0, 0);
    /**
     * Known message codes are handled here and return false; any other code goes to
     * dispatchHandleMessage so subclasses can add their own messages.
     */
    protected MainHandler mainHandler = new MainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RECOG_FAIL:
                    onRecogFail();
                    break;
                case MESSAGE_DISMISS_RECOG_PROGRESS:
                    disMissRecogProgress();
                    break;
                case MESSAGE_SHOW_RECOG_PROGRESS:
                    showRecogProgrss();
                    break;
                case MESSAGE_INIT_FAIL:
                    onInitFail(msg.arg1);
                    break;
                case MESSAGE_CAPTURE_STATUS:
                    adjustTipsView(msg.arg1);
                    break;
                default:
                    return dispatchHandleMessage(msg);
            }
            return false;
        }
    });

    // 相机回调
    protected CwCameraView.Callback cameraCallback = new CwCameraView.Callback() {

        @Override
        public void onCameraOpened(CwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            // The preview is re-laid out only when the camera resolution differs from the last one
            // seen.
            if (!size.equals(cameraView.getResolutionSize())) {
                size = cameraView.getResolutionSize();
                int orientation = getResources().getConfiguration().orientation;
                Point screenSize = UiUtil.getScreenSize(getContext());
                adjustPreviewView(size, screenSize, orientation);
            }
            // Capture is started on every camera open and stopped in onCameraClosed, so the two
            // stay paired with the camera lifecycle.
            mPresenter.startCapture();
            LoggerUtil.i("CwBaseOcrFragment.onCameraOpened:开始抓拍");
        }

        @Override
        public void onCameraClosed(CwCameraView cameraView) {
            super.onCameraClosed(cameraView);
            mPresenter.stopCapture();
            LoggerUtil.i("CwBaseOcrFragment.onCameraOpened:停止抓拍");
        }

        @Override
        public void onPreviewFrame(CwCameraView cameraView, byte[] data, int width, int height,
                                   int stride, int format, int rotation) {
            super.onPreviewFrame(cameraView, data, width, height, stride, format, rotation);
            Rect rect = getRecogRect();
            // Frames are skipped while the subclass reports an empty recognition area.
            if (rect.isEmpty()) {
                return;
            }
            // The rotate flag is re-read on every frame, so a change in isNeedRotate90 takes
            // effect on the next frame.
            mPresenter.setRotate90(isNeedRotate90());
            mPresenter.processFrame(data, width, height, stride, rect.left, rect.top, rect.right, rect.bottom);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires mConfig to be set already, otherwise this dereference fails.
        isIdCardOcr = (mConfig.getCardType() == 0
                || mConfig.getCardType() == 1);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // A non-zero result is a failure; its code travels in arg1 to onInitFail on the
                // main thread.
                int result = mPresenter.initSdk();
                if (result != 0) {
                    mainHandler.obtainMessage(MESSAGE_INIT_FAIL, result, 0).sendToTarget();
                }
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Code 718 is kept and every other code becomes -701; for example a result of 5 is reported as
     * -701. The activity is finished before the global Builder config's callback runs.
     */
    private void onInitFail(int arg1) {
        int error;
        switch (arg1) {
            case 718:
                error = 718;
                break;
            default:
                error = -701;
                break;
        }
        LoggerUtil.e("CwBaseOcrFragment.onCreateView SDK初始化失败:" + error);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        if (Builder.getCwOcrConfig().getCardCaptureCallback() != null) {
            Builder.getCwOcrConfig().getCardCaptureCallback().onCaptureFail(error);
        }
    }

    protected boolean dispatchHandleMessage(Message msg) {
        return false;
    }

    protected abstract boolean isNeedRotate90();

    protected void showRecogProgrss() {
    }

    protected void disMissRecogProgress() {
    }

    protected void onRecogFail() {
    }

    protected abstract Rect getRecogRect();

    protected void adjustPreviewView(Size size, Point screenSize, int orientation) {
    }

    /**
     * Does nothing unless camera permission is already granted. It does not request the
     * permission.
     */
    protected final void openCamera() {
        if (PermissionUtil.checkPremissions(getContext(), "android.permission.CAMERA")) {
            // 打开相机
            LoggerUtil.d("CwBaseOcrFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            //自动聚焦一次
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwCameraView.focus();
                }
            }, 1500);
        }

    }

    protected final void closeCamera() {
        if (PermissionUtil.checkPremissions(getContext(), "android.permission.CAMERA")) {
            LoggerUtil.d("CwBaseOcrFragment.closeCamera：关闭相机");
            cwCameraView.removeCallback(cameraCallback);
            cwCameraView.stop();
        }
    }

    @Override
    public void onRecogBegin() {
        mainHandler.sendEmptyMessage(MESSAGE_SHOW_RECOG_PROGRESS);
        LoggerUtil.i("CwBaseOcrFragment.onRecogBegin:开始离线识别：");
    }

    @Override
    public boolean onCardCapture(CardInfo cardInfo) {
        if (cardInfo == null) {
            return false;
        }
        // Status 0 is posted directly, bypassing onCaptureStatus, so lastCaptureStatus and its
        // one-second throttle are not updated.
        mainHandler.obtainMessage(MESSAGE_CAPTURE_STATUS, 0, 0).sendToTarget();
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        LoggerUtil.i("CwBaseOcrFragment.onCardCapture:抓拍成功：");
        if (mConfig.isOnlineRecog()) {
            Bitmap bitmap = ImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());
            cardInfo.setJpgData(bitmapToBinary(bitmap));
            onRecogSuccess();
            activity.finish();
            if (mConfig.getCardCaptureCallback() != null) {
                mConfig.getCardCaptureCallback().onCardCaptureCallback(cardInfo
                        , saveOutImage(bitmap, String.format(Locale.CHINA, "CardCapture_%d.jpg", cardInfo.getCardType())));
            }
        }
        return true;
    }

    @Override
    public boolean onIdCardRecog(CardInfo cardInfo, IdCardInfo idCardInfo) {
        boolean success = true;
        // Fails when there is no result, or when the id is empty and the card type is 0; a type-1
        // result with an empty id is accepted. The failure hook runs after a 1000 ms delay.
        if (idCardInfo == null || (TextUtils.isEmpty(idCardInfo.getId()) && idCardInfo.getCardType() == 0)) {
            success = false;
        }
        if (!success) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // 身份证离线
        String path = "";
        // Without card data, the JPEG bytes are not set and the callback receives an empty path.
        if (cardInfo.getCardData() != null) {
            Bitmap bitmap = ImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());
            idCardInfo.setJpgData(bitmapToBinary(bitmap));
            path = saveOutImage(bitmap, "IdCard.jpg");
            // Recycled only after both the JPEG compression and the file save have used it.
            bitmap.recycle();
        }
        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        onRecogSuccess();
        activity.finish();
        if (mConfig.getIdCardOcrResultCallback() != null) {
            mConfig.getIdCardOcrResultCallback().onIDCardOcrDetFinished(idCardInfo, path);
        }
        LoggerUtil.i("CwBaseOcrFragment.onIdCardRecog:身份证离线识别成功");
        return true;
    }

    @Override
    public boolean onBankCardRecog(CardInfo cardInfo, BankCardInfo bankCardInfo) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean success = true;
        // Unlike the ID card path, the activity check comes first. An empty number or the literal
        // "unknown" counts as a failure.
        if (bankCardInfo == null || TextUtils.isEmpty(bankCardInfo.getCardNumber())
                || "unknown".equals(bankCardInfo.getCardNumber())) {
            success = false;
        }
        if (!success) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }
        // 银行卡离线
        String path = "";
        if (cardInfo.getCardData() != null) {
            Bitmap bitmap = ImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());
            bankCardInfo.setJpgData(bitmapToBinary(bitmap));
            path = saveOutImage(bitmap, "BankCard.jpg");
            bitmap.recycle();
        }
        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        onRecogSuccess();
        activity.finish();
        if (mConfig.getBankOcrResultCallback() != null) {
            mConfig.getBankOcrResultCallback().onBankOcrDetFinished(bankCardInfo, path);
        }
        LoggerUtil.i("CwBaseOcrFragment.onIdCardRecog:银行卡离线识别成功");
        return true;
    }

    protected void onRecogSuccess() {
    }

    @Override
    public void setOcrConfig(CwOcrConfig mConfig) {
        this.mConfig = Util.checkNotNull(mConfig);
        LoggerUtil.i("CwBaseOcrFragment.setOcrConfig: ocr config = " + mConfig.toString());
    }

    @Override
    public void setPresenter(OcrContract.CardOcrPresenter presenter) {
        mPresenter = Util.checkNotNull(presenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        // Clears all pending messages and runnables, including a delayed failure hook and the
        // pending focus call.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK is released off the main thread, mirroring initSdk in onCreateView.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.releaseSdk();
            }
        });

    }

    // JPEG 压缩，质量逐步降低直到不超过 512KB
    private byte[] bitmapToBinary(Bitmap bitmap) {
        // Quality starts at 60 and drops by 15 per pass while the output exceeds 512 KB, so a 700
        // KB image at 60 is retried at 45. Because the integer division truncates, results up to
        // 525,311 bytes are accepted.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] result = outputStream.toByteArray();
        while (outputStream.toByteArray().length / 1024 > 512) {
            outputStream.reset();
            quality -= 15;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            result = outputStream.toByteArray();
        }
        return result;
    }

    /**
     * 保存外确切的图片。适用于在线和离线
     *
     * @param bitmap
     * @param fileName
     */
    private String saveOutImage(Bitmap bitmap, String fileName) {
        // An empty save directory means nothing is written and "" is returned. A missing directory
        // is created, and if that fails "" is returned. Each card kind uses a fixed file name, so
        // results share the same path.
        if (TextUtils.isEmpty(mConfig.getSaveRecogImage())) {
            return "";
        }
        File file = new File(mConfig.getSaveRecogImage());
        if (!file.exists() && !file.mkdirs()) {
            return "";
        }
        String path = mConfig.getSaveRecogImage() + File.separator + fileName;
        ImgUtil.saveJPGE_After(bitmap, path, 100);
        return path;
    }

    @Override
    public void onCaptureStatus(int status) {
        // A change arriving within 1000 ms of the last shown change is dropped and not retried.
        // lastCaptureStatus keeps the old value, so a later repeat of that status still gets
        // through. For example, 1 at t=0 is shown, 2 at t=500 is dropped, and 2 at t=1200 is
        // shown.
        if (lastCaptureStatus != status) {
            if (System.currentTimeMillis() - lastTipsTime < 1000) {
                return;
            }
            LoggerUtil.i("CwBaseOcrFragment.onCaptureStatus:抓拍状态：" + status);
            lastCaptureStatus = status;
            lastTipsTime = System.currentTimeMillis();
            mainHandler.obtainMessage(MESSAGE_CAPTURE_STATUS, status, 0).sendToTarget();
        }
    }

    protected void adjustTipsView(int status) {
    }

    /**
     * No-op when detached. Capture is stopped before the new type is written to both the config
     * and the presenter, and restarted afterwards.
     */
    protected final void resetCardCapture(int type) {
        if (getActivity() == null) {
            return;
        }
        isIdCardOcr = (type == 0 || type == 1);
        mPresenter.stopCapture();
        mConfig.cardType(type);
        mPresenter.setCardType(type);
        mPresenter.startCapture();
        LoggerUtil.i("CwBaseOcrFragment.resetCardCapture:重置抓拍类型：" + type);
    }

}
