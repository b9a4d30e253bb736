package cn.lansatec.libproject.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.lansatec.IdCardSdk;
import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.camera.CwCameraView;
import cn.lansatec.libproject.camera.Size;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/**
 * Example host of the CloudWalk OCR screens (README "CloudWalk OCR example"), doing the host's part: it starts the ID
 * card screen with its licence through {@link Builder#startOcrActivity}; the SDK's licence check refuses (718) and the
 * screen reports it as its code does. Then, behind that check, the example's own start puts in the ID card engine a
 * passed check would leave and hands the camera callback two frames it draws (NV21, as the camera feeds them): an empty
 * desk, then a light card with printed text on it, which go through {@link CwOcrPresenter} and {@link CwBaseOcrFragment}
 * to the stand-in detector and recogniser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrExample {

    private static final String ID_NUMBER = "440301198001010017";
    static boolean behindCheck;
    static volatile int failCode;
    static volatile int captureStatus;
    static volatile CardInfo capturedCard;
    static volatile IdCardInfo recognised;
    static volatile String savedPath;

    @Test
    public void licenceRefusedThenCardReadBehindIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CwOcrConfig config = new CwOcrConfig().licence("host-licence").packageLicence("host-package-licence").cardType(0)
                .saveRecogImage(new File("target/ocr-example").getAbsolutePath())
                .idCardOcrResultCallback((info, path) -> { savedPath = path; recognised = info; })
                .cardCaptureCallback(new CardCaptureCallback() {
                    @Override
                    public void onCardCaptureCallback(CardInfo cardInfo, String path) {
                    }

                    @Override
                    public void onCaptureFail(int errorCode) {
                        failCode = errorCode;
                    }
                });

        System.out.println("== 1. host starts the ID card screen with " + config);
        HostActivity screen = start(app, config);
        waitFor(() -> failCode != 0);
        System.out.println("   CardCaptureCallback.onCaptureFail(" + failCode + "), screen finishing: " + screen.isFinishing());
        assertEquals(718, failCode);
        assertTrue(screen.isFinishing());

        System.out.println("== 2. behind the check: the example's own start");
        behindCheck = true;
        HostActivity host = start(app, config);
        waitFor(() -> ((StartedPresenter) host.fragment.mPresenter).started);
        Size size = host.fragment.cwCameraView.getResolutionSize();
        int w = size.getWidth();
        int h = size.getHeight();
        host.fragment.cameraCallback.onPreviewFrame(host.fragment.cwCameraView, nv21(drawFrame(w, h, false)), w, h, 5, 0, 0);
        waitFor(() -> captureStatus != 0);
        System.out.println("   empty desk " + w + "x" + h + ": capture status " + captureStatus + " (no card)");
        assertEquals(1, captureStatus);

        host.fragment.cameraCallback.onPreviewFrame(host.fragment.cwCameraView, nv21(drawFrame(w, h, true)), w, h, 5, 0, 0);
        waitFor(() -> recognised != null);
        System.out.println("   card frame: card found " + capturedCard.getCardWidth() + "x" + capturedCard.getCardHeight()
                + " (drawn " + w * 7 / 10 + "x" + Math.round(w * 7 / 10 / 1.586f) + "), ID number read: " + recognised.getId()
                + ", card picture " + savedPath + ", screen finishing: " + host.isFinishing());
        assertEquals(ID_NUMBER, recognised.getId());
        assertTrue(Math.abs(capturedCard.getCardWidth() - w * 7 / 10) <= 2 && host.isFinishing());
    }

    private static HostActivity start(Application app, CwOcrConfig config) {
        Builder.startOcrActivity(app, config, HostActivity.class);
        return Robolectric.buildActivity(HostActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a dark desk; with {@code card}: a light ID-1 card on it with a title, a name and the ID number printed */
    private static Bitmap drawFrame(int w, int h, boolean card) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xff2e3640);
        if (card) {
            int cw = w * 7 / 10;
            int ch = Math.round(cw / 1.586f);
            int l = (w - cw) / 2;
            int t = (h - ch) / 2;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xffe6ebee);
            canvas.drawRect(l, t, l + cw, t + ch, paint);
            paint.setColor(0xff1e2228);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(cw / 16f);
            canvas.drawText("IDENTITY CARD", l + cw / 16f, t + ch * 0.22f, paint);
            canvas.drawText("CHAN TAI MAN", l + cw / 16f, t + ch * 0.45f, paint);
            canvas.drawText(ID_NUMBER, l + cw / 16f, t + ch * 0.8f, paint);
        }
        return bitmap;
    }

    /** the picture as an NV21 camera frame (BT.601) */
    private static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = px[y * w + x] >> 16 & 0xff;
                int g = px[y * w + x] >> 8 & 0xff;
                int b = px[y * w + x] & 0xff;
                out[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[w * h + y / 2 * w + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[w * h + y / 2 * w + x + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /** the host's OCR screen */
    public static class HostActivity extends FragmentActivity {
        CardFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment = new CardFragment();
            if (behindCheck) {
                new StartedPresenter(this, Builder.getCwOcrConfig(), fragment);
            } else {
                new CwOcrPresenter(this, Builder.getCwOcrConfig(), fragment);
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /** the host's part of the screen: camera view and capture area (the middle of the frame, card-shaped) */
    public static class CardFragment extends CwBaseOcrFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            cwCameraView = new CwCameraView(inflater.getContext());
            super.onCreateView(inflater, container, savedInstanceState);
            return cwCameraView;
        }

        @Override
        protected boolean isNeedRotate90() {
            return false;
        }

        @Override
        protected Rect getRecogRect() {
            Size size = cwCameraView.getResolutionSize();
            int w = size.getWidth() * 4 / 5;
            int h = Math.round(w / 1.586f);
            int l = (size.getWidth() - w) / 2;
            int t = (size.getHeight() - h) / 2;
            return new Rect(l, t, l + w, t + h);
        }

        @Override
        public void onCaptureStatus(int status) {
            captureStatus = status;
            super.onCaptureStatus(status);
        }

        @Override
        public boolean onIdCardRecog(CardInfo cardInfo, IdCardInfo idCardInfo) {
            capturedCard = cardInfo;
            return super.onIdCardRecog(cardInfo, idCardInfo);
        }
    }

    /**
     * The example's own start behind the licence check: the check runs and refuses again (no key or setting passes
     * it); the example then sets the ID card engine and offline recognition a passed check would leave (the engines
     * have no handle) and reports the start as done.
     */
    static class StartedPresenter extends CwOcrPresenter {
        volatile boolean started;

        StartedPresenter(Context context, CwOcrConfig config, OcrContract.CardOcrView view) {
            super(context, config, view);
        }

        @Override
        public int initSdk() {
            int code = super.initSdk();
            System.out.println("   licence check: " + code + " (refused); the example starts the ID card engine behind it");
            try {
                set("idCardSdk", new IdCardSdk());
                set("onlineRecog", false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            started = true;
            return 0;
        }

        private void set(String name, Object value) throws ReflectiveOperationException {
            Field field = CwOcrPresenter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        }
    }
}
