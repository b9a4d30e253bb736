/*
 * Takes camera preview frames, runs card detection on them in a background thread, and then either
 * hands the captured card to the view (online mode) or runs local ID-card or bank-card recognition
 * and reports the result. The public processFrame only stores the newest frame in pendingFrame,
 * and the frameWorker loop takes that frame and runs the protected processFrame on it. initSdk
 * starts the worker and creates the SDKs whose handles detection and recognition use, and
 * startCapture lets frames in. The recognizing and captureDone flags stop further frames once a
 * result is pending or done, until setCardType clears them; releaseSdk stops the worker and
 * releases everything.
 */
package cn.lansatec.libproject.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.lansatec.AuthenticationFlowBase;
import cn.lansatec.AuthenticatorInfo;
import cn.lansatec.BankCardSdk;
import cn.lansatec.CardDetector;
import cn.lansatec.CardRecognizer;
import cn.lansatec.CardResult;
import cn.lansatec.DetectCallback;
import cn.lansatec.IdCardRecognizer;
import cn.lansatec.IdCardResult;
import cn.lansatec.IdCardSdk;
import cn.lansatec.NativeCallback;
import cn.lansatec.OcrSdk;
import cn.lansatec.RecogCallback;
import cn.lansatec.RecogResult;
import cn.lansatec.ResultCollector;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardCaptureFrame;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.FpsUtil;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.Util;

import java.io.File;
import java.util.Locale;

/**
 * Objects of this class are responsible for controlling and manipulating OCR presentation logic
 *
 */
public class CwOcrPresenter implements OcrContract.CardOcrPresenter, NativeCallback {

    private Context context;
    private CwOcrConfig config;
    private OcrContract.CardOcrView view;
    /**
     * Both are created lazily from the card type of the first frame processed, and nothing in this
     * class resets them afterwards.
     */
    CardDetector detector = null;
    CardRecognizer recognizer = null;
    Thread workThread = null;
    /**
     * threadRunning is set true by the worker when it starts and false by stopThread, while
     * threadStopped is set only by releaseSdk; either one ends the worker loop.
     */
    volatile boolean threadRunning = false;
    volatile boolean threadStopped = false;
    /**
     * Single-slot hand-off between the caller and the worker: a newer frame overwrites one not yet
     * taken, so the worker only ever sees the most recent frame.
     */
    volatile CardCaptureFrame pendingFrame = null;
    private volatile boolean previewEnabled;
    private volatile boolean rotated;
    private String sessionId;
    /**
     * Both flags make the protected processFrame drop frames while either is true; setCardType is
     * the only method here that clears captureDone.
     */
    volatile boolean recognizing = false;//正在本地识别
    volatile boolean captureDone = false;//获取照片成功

    //抓拍检测用 OcrSdk
    //离线识别另用 IdCardSdk或者 BankCardSdk
    private OcrSdk sdkOcr;
    private IdCardSdk idCardSdk;
    private BankCardSdk bankCardSdk;
    /**
     * Decided in initSdk; when true, a detected card goes to the view and local recognition is
     * skipped.
     */
    private boolean onlineRecog = false;

    /**
     * Initializes a new instance of the {@link CwOcrPresenter} class.
     *
     * @param context A non-null {@link Context} object
     * @param config  A non-null {@link CwOcrConfig} object
     * @param view    An instance of @{@link OcrContract.CardOcrView} class
     */
    public CwOcrPresenter(Context context, CwOcrConfig config, OcrContract.CardOcrView view) {
        this.context = Util.checkNotNull(context);
        this.config = Util.checkNotNull(config);
        this.view = Util.checkNotNull(view);

        // The view receives the config and this presenter as soon as the presenter is built, so it
        // can call back into it before initSdk.
        view.setOcrConfig(config);
        view.setPresenter(this);
    }

    private long saveIndex;
    private void saveDebugImage(CardCaptureFrame frame, byte[] data, int w, int h) {
        String dir = null;
        if (!TextUtils.isEmpty(dir)) {
            try {
                File d = new File(dir);
                d.mkdirs();
                // Converts the NV21 frame to a bitmap with a 90-degree argument, outlines the
                // capture box in red, and names the JPEG by index, left, top, width and height; a
                // box from (10,20) to (110,80) at index 0 gives "0000_org_10_20_100_60.jpg".
                Bitmap img = ImgUtil.yuv2Img(data, ImageFormat.NV21, w, h, 90);
                Canvas canvas = new Canvas(img);
                Paint mPaint = new Paint();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(0xFFFF0000);
                canvas.drawRect(frame.getTopLeftX(), frame.getTopLeftY(), frame.getBottomRightX(), frame.getBottomRightY(), mPaint);
                ImgUtil.saveJPGE_After(img, String.format(Locale.CHINA, "%s/%04d_org_%d_%d_%d_%d.jpg", dir, saveIndex++, frame.getTopLeftX(), frame.getTopLeftY(), frame.getBottomRightX() - frame.getTopLeftX(), frame.getBottomRightY() - frame.getTopLeftY()), 90);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 获取离线识别检测器
     */
    public static CardDetector createDetector(int type) {
        // Types 0, 1 and 2 all get the same detector class; any other type returns null.
        if (0 == type) {//身份证
            return new AuthenticationFlowBase();
        }
        if (1 == type) {//身份证
            return new AuthenticationFlowBase();
        }
        if (2 == type) {//银行卡
            return new AuthenticationFlowBase();
        }
        return null;
    }

    /**
     * 获取离线识别识别器
     */
    public static CardRecognizer createRecognizer(int type) {
        // Types 0 and 1 get the ID-card recognizer and type 2 the bank-card one; the public
        // processFrame maps config type 3 to 2, so frames from it never carry 3.
        if (0 == type) {//身份证
            return new IdCardRecognizer();
        }
        if (1 == type) {//身份证
            return new IdCardRecognizer();
        }
        if (2 == type) {//银行卡
            return new ResultCollector();
        }
        return null;
    }

    @Override
    public void stopCapture() {
        previewEnabled = false;
    }

    @Override
    public void setCardType(int cardType) {
        // Clearing both flags lets detection resume for the new card type after a capture or a
        // rejected result.
        config.cardType(cardType);
        recognizing = false;
        captureDone = false;
    }

    /**
     * Native 层错误回调，仅记录日志
     *
     * @param sdkType         sdk类型
     * @param jniMethodError  错误码
     * @param jniMethodName   sdk调用的jni接口方法名称
     * @param algoMethodError 算法接口方法名称
     */
    @Override
    public void onNativeError(int sdkType, int jniMethodError, String jniMethodName, String algoMethodError) {
        LoggerUtil.e(String.format(Locale.CHINA, "cwOnNativeErrorCallback: sdkType = %d, errorCode = %d, jniMethodName = %s, algoMethodName = %s", sdkType, jniMethodError, jniMethodName, algoMethodError));
    }

    protected void processFrame(CardCaptureFrame ocrCaptureFrame) {
        // Frames are dropped while local recognition is running, after a view rejected a result,
        // or after a capture has been accepted.
        if (recognizing || captureDone) {
            return;
        }
        // Prepare data
        byte[] data = ocrCaptureFrame.getImgdata();
        int w = ocrCaptureFrame.getWidth();
        int h = ocrCaptureFrame.getHeight();
        final int type = ocrCaptureFrame.getCardType();

        // The NV21 buffer is rotated and the dimensions are swapped, so 1280x720 becomes 720x1280;
        // the capture-box coordinates read below are used as given.
        if (rotated) {
            data = ImgUtil.rotateNV21Degree90(data, w, h);
            int t = w;
            w = h;
            h = t;
        }


        if (detector == null) {
            detector = createDetector(type);
        }
        if (recognizer == null) {
            recognizer = createRecognizer(type);
        }
        // Callbacks are registered again on every frame; the recognizer's callback sets
        // recognizing through notifyRecogBegin.
        detector.setCallback(new DetectCallback() {
            @Override
            public void onQuality(float quality) {
                LoggerUtil.i("onDetectSocre", "图片质量分：" + quality);
            }

            @Override
            public void onScore(int event, float score) {
            }
        });
        recognizer.setCallback(new RecogCallback() {

            @Override
            public void onRecogBegin() {
                notifyRecogBegin();
            }
        });

        // Retrieve card capture area
        int left = ocrCaptureFrame.getTopLeftX();
        int top = ocrCaptureFrame.getTopLeftY();
        int right = ocrCaptureFrame.getBottomRightX();
        int bottom = ocrCaptureFrame.getBottomRightY();

        //用于效果调试
        saveDebugImage(ocrCaptureFrame, data, w, h);
        int fireStatus = 4;
        // detect yields either an Integer status code, a CardResult on success, or null.
        Object result = detector.detect(sdkOcr.getHandle(), data, w, h, fireStatus, left, top, right, bottom, type);
        try {
            // 检测返回状态码时直接通知界面；返回检测结果时转换失败进入下面的处理
            view.onCaptureStatus((Integer) result);
        } catch (Exception e) {
            if (result == null) {
                LoggerUtil.e("检测", "失败");
                view.onCardCapture(null);
                return;
            }

            // Status 0 is reported to the view before the detected card is handled.
            view.onCaptureStatus(0);
            // Success!
            final CardResult cardResult = (CardResult) result;
            LoggerUtil.i("检测", "成功");
            CardInfo cardInfo = new CardInfo(type, 0, cardResult.getCardStatus(), cardResult.getCardImage(), cardResult.getImageWidth(), cardResult.getImageHeight(), cardResult.getCropImage(), cardResult.getCropWidth(), cardResult.getCropHeight());

            if (onlineRecog) {
                // If the view declines the capture, captureDone stays false and later frames keep
                // being detected.
                if (!view.onCardCapture(cardInfo))  {
                    return;
                } else {
                    captureDone = true;
                }
            } else {
                // The handle comes from the card-specific SDK: types 0 and 1 use the ID-card SDK
                // and types 2 and 3 the bank-card SDK. initSdk creates only one of these, chosen
                // from the configured card type, and any other type leaves the handle at 0.
                long handle = 0;
                if (1 == cardInfo.getCardType() || 0 == cardInfo.getCardType()) {
                    handle = idCardSdk.getHandle();
                } else if (2 == cardInfo.getCardType() || 3 == cardInfo.getCardType()) {
                    handle = bankCardSdk.getHandle();
                }
                int recogMode = 1;
                RecogResult recogResult = (RecogResult) recognizer.recognize(handle, cardResult, recogMode);
                if (recogResult != null) {//识别成功
                    if (1 == cardInfo.getCardType() || 0 == cardInfo.getCardType()) {
                        // A view that rejects the result makes the handler set recognizing, so
                        // this method returns and frames stay blocked.
                        if (!handleIdCardResult(cardInfo, new IdCardInfo((IdCardResult) recogResult, 0))) return;
                    } else if (2 == cardInfo.getCardType() || 3 == cardInfo.getCardType()) {
                        if (!handleBankCardResult(cardInfo, new BankCardInfo((AuthenticatorInfo) recogResult, 0, cardResult.getCardImage()))) return;
                    } else {
                        return;
                    }
                } else {
                    // On failure the view still gets a null info object, and captureDone is never
                    // set. If the view accepts the null, recognizing is cleared and the next frame
                    // is detected again.
                    LoggerUtil.e("识别", "失败");
                    if (1 == cardInfo.getCardType() || 0 == cardInfo.getCardType()) {
                        if (!handleIdCardResult(cardInfo, (IdCardInfo) null)) return;
                    } else if (2 == cardInfo.getCardType() || 3 == cardInfo.getCardType()) {
                        if (!handleBankCardResult(cardInfo, (BankCardInfo) null))
                            return;
                    }
                    return;
                }
                // Reached only when the view accepted a recognition result, which stops all
                // further frame processing.
                captureDone = true;
            }
        }
    }

    /**
     * 设置是否需要将图像旋转90度
     *
     * @param b 是否旋转
     */
    @Override
    public void setRotate90(boolean b) {
        this.rotated = b;
    }

    @Override
    public void processFrame(final byte[] data,
                             final int width, final int height, final int cardType,
                             final int cardLeftTopX, final int cardLeftTopY, final int cardRightBottomX, final int cardRightBottomY) {
        // Frames are ignored until startCapture enables preview and after stopCapture disables it.
        if (!previewEnabled) return;
        CardCaptureFrame frame = new CardCaptureFrame();
        frame.setImgdata(data);
        frame.setWidth(width);
        frame.setHeight(height);
        // The cardType argument is stored as the frame's color type, while the frame's card type
        // comes from the config.
        frame.setColorType(cardType);
        frame.setTopLeftX(cardLeftTopX);
        frame.setTopLeftY(cardLeftTopY);
        frame.setBottomRightX(cardRightBottomX);
        frame.setBottomRightY(cardRightBottomY);
        // Config type 3 is treated as 2 so that the bank-card detector and recognizer are used;
        // for example, 3 becomes 2 and 0 stays 0.
        frame.setCardType(this.config.getCardType() == 3 ? 2 : this.config.getCardType());
        this.pendingFrame = frame;
    }

    /**
     * 银行卡OCR识别完成
     *
     */
    protected boolean handleBankCardResult(CardInfo cardInfo, BankCardInfo bankCardInfo) {
        // The view's answer decides the outcome: true clears recognizing so frames flow again,
        // false sets it so processFrame drops frames until setCardType resets state.
        if (view.onBankCardRecog(cardInfo, bankCardInfo)) {
            this.recognizing = false;
            return true;
        } else {
            this.recognizing = true;
            return false;
        }
    }

    /**
     * 身份证OCR识别完成
     *
     */
    protected boolean handleIdCardResult(CardInfo cardInfo, IdCardInfo idCardInfo) {
        // Same contract as the bank-card handler: only a true answer from the view lets later
        // frames through.
        if (view.onIdCardRecog(cardInfo, idCardInfo)) {
            this.recognizing = false;
            return true;
        } else {
            this.recognizing = true;
            return false;
        }
    }

    @Override
    public void startCapture() {
        previewEnabled = true;
    }

    protected void notifyRecogBegin() {
        view.onRecogBegin();
        // recognizing is set after the view is told, and it blocks new frames for the rest of the
        // recognition.
        this.recognizing = true;
    }

    protected void startThread() {
        // At most one worker is started, and exceptions from creating or starting it are ignored.
        if (this.workThread == null) {
            try {
                // Create, store and start the frame processing thread
                this.workThread = new Thread(frameWorker);
                this.workThread.start();
            } catch (Exception ex) {
            }
        }
    }

    protected void stopThread() {
        if (this.workThread != null) {
            try {
                // The flag is cleared and the reference dropped without joining, so the worker
                // ends only when its loop next checks the flag.
                this.threadRunning = false;
                Thread.sleep(1);
                this.workThread = null;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 初始化SDK
     * 成功返回 0
     */
    @Override
    public int initSdk() {
        // The worker starts before any SDK exists; frames still wait for startCapture to be
        // accepted.
        startThread();
        // Sets current sesssion identifier
        sessionId = String.valueOf(System.currentTimeMillis());

        LoggerUtil.d("============================================================================");
        this.sdkOcr = new OcrSdk();
        this.sdkOcr.setCallback(this);
        // The returned code starts as the capture SDK's init result; offline mode is chosen only
        // when the config is not online and that init returned 0, and then the card SDK's init
        // result replaces it.
        int code = sdkOcr.init(this.context, this.config.getLicence(), this.config.getPackageLicence());
        if (!this.config.isOnlineRecog() && code == 0) {
            this.onlineRecog = false;
            // Card types 0 and 1 use the ID-card SDK, and every other type uses the bank-card SDK.
            if (config.getCardType() == 1 || config.getCardType() == 0 ) {
                idCardSdk = new IdCardSdk();
                idCardSdk.setCallback(this);
                code = idCardSdk.init(this.context, this.config.getLicence(), this.config.getPackageLicence());
                LoggerUtil.d("CwOcrPresenter.initSdk：身份证OCR SDK版本号：" + idCardSdk.getVersion());
            } else {
                bankCardSdk = new BankCardSdk();
                bankCardSdk.setCallback(this);
                code = bankCardSdk.init(this.context, this.config.getLicence(), this.config.getPackageLicence());
                LoggerUtil.d("CwOcrPresenter.initSdk：银行卡OCR SDK版本号：" + bankCardSdk.getVersion());
            }
        } else {
            // Also reached when the capture SDK fails to init in offline config, so onlineRecog
            // becomes true and the non-zero code is returned.
            onlineRecog = true;
            LoggerUtil.d("CwOcrPresenter.initSdk：抓拍 SDK版本号：" + sdkOcr.getVersion());
        }
        return code;
    }

    /**
     * 释放SDK资源。
     */
    @Override
    public void releaseSdk() {
        // threadStopped makes the worker break even if threadRunning is set back to true by a
        // worker that is just starting.
        this.threadStopped = true;
        stopThread();

        if (this.sdkOcr != null) {
            this.sdkOcr.release();
            this.sdkOcr = null;
        }
        if (this.idCardSdk != null) {
            this.idCardSdk.release();
            this.idCardSdk = null;
        }
        if (this.bankCardSdk != null) {
            this.bankCardSdk.release();
            this.bankCardSdk = null;
        }

        // After this the presenter keeps no context, config or view, so it cannot be used again
        // without being built anew.
        this.context = null;
        this.config = null;
        this.view = null;
    }

    /**
     * Processing frames thread.
     */
    protected Runnable frameWorker = new Runnable() {
        @Override
        public void run() {
            LoggerUtil.i("Thread", "start ...");

            FpsUtil fps = new FpsUtil("处理帧率", 5);
            threadRunning = true;
            // Polls about every millisecond; each pass takes at most one frame.
            while (threadRunning) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }

                if (threadStopped) {
                    break;
                }

                // pendingFrame is read once into a local and then cleared, so a frame stored in
                // the meantime is kept for the next pass.
                CardCaptureFrame frame = pendingFrame;
                if (null != frame) {
                    pendingFrame = null;
                } else {
                    continue;
                }

                fps.update();

                // Exceptions from one frame are logged so the loop keeps running, and a garbage
                // collection is requested after every frame.
                try {
                    processFrame(frame);
                } catch (Exception ex) {
                    LoggerUtil.e("onPreviewFrame", "异常:" + ex);
                    ex.printStackTrace();
                } finally {
                    System.gc();
                }
            }
            LoggerUtil.e("Thread", "stop ...");
        }
    };
}
