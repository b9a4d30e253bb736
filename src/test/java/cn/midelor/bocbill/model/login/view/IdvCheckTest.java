package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.activity.IdvBCPIndexActivity;
import com.alrodor.sdklibrary.activity.IdvCaptureActivity;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvImageParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.alrodor.sdklibrary.activity.IdvIndexActivity;
import com.alrodor.sdklibrary.view.IDVSwitchButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

import java.lang.reflect.Field;

import app.idv.flow.IdvCaptureFlow;
import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.model.setting.view.OCRInfoActivity;
import idvserver.IdvServer;
import listener.ErrorListener;
import util.EventHelper;
import util.ImageEncryptor;
import util.RsaEncryptor;

/** C7: the IDV SDK's identity check started from "forgot user name", through the IDV stand-in, back to the app. */
@RunWith(RobolectricTestRunner.class)
public class IdvCheckTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
        IdvServer.stop();
    }

    static Activity show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
        return activity;
    }

    /** the tap, then up to half a minute for what it starts (network calls) */
    public static Intent tapAndWait(Activity activity, int id) throws InterruptedException {
        Intent next = AppDriver.tap(activity, id);
        for (int i = 0; i < 6 && next == null; i++) {
            next = AppDriver.settle();
        }
        return next;
    }

    /** The back camera shows a light card on a dark desk (front) or a striped card (back); the frame goes to the app. */
    public static void cameraShows(Activity capture, boolean back) throws Exception {
        cameraShows(capture, back, true);
    }

    /** as above, or (no card) the empty desk */
    static void cameraShows(Activity capture, boolean back, boolean withCard) throws Exception {
        Field field = IdvCaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean card = withCard && Math.abs(x - size.width / 2) < size.width * 0.4 && Math.abs(y - size.height / 2) < size.width * 0.25;
                int light = back ? ((x / 16) % 2 == 0 ? 230 : 90) : 210;
                nv21[y * size.width + x] = (byte) (card ? light : 30);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** "Forgot user name" of a person with identity on file, to the screen that starts the identity check. */
    static Activity prepareScreen() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, cn.midelor.bocbill.R.id.id_sel_username);
        Activity identity = AppDriver.launch(AppDriver.tap(login, cn.midelor.bocbill.R.id.tv_forget_username));
        AppDriver.settle();
        AppDriver.type(identity, cn.midelor.bocbill.R.id.login_forget_et_mobile, BankServer.NEW_CASHIER_MOBILE);
        AppDriver.type(identity, cn.midelor.bocbill.R.id.login_forget_et_code, BankServer.captchaCode(AppDriver.deviceId(identity)));
        return show(AppDriver.launch(AppDriver.tap(identity, cn.midelor.bocbill.R.id.login_forget_tv_next)));
    }

    public static void agreeAndAllowCamera(Activity index) {
        agreeAndAllowCamera(index, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** as above, the device's only camera facing this way */
    static void agreeAndAllowCamera(Activity index, int facing) {
        index.findViewById(R.id.rbTNC).performClick();
        index.findViewById(R.id.rbTNC3).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The user agrees to both terms, allows the camera, starts, takes the front (a card on the desk, or the empty desk)
     * and the back, and finishes: pictures encrypted, uploaded, checked by the server; the intent back to the SDK's
     * index screen with the result.
     */
    static Intent captureBothSides(Activity index, boolean frontCard) throws Exception {
        return captureBothSides(index, frontCard, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** as above, with the device's only camera facing this way */
    static Intent captureBothSides(Activity index, boolean frontCard, int facing) throws Exception {
        agreeAndAllowCamera(index, facing);
        ActivityController<IdvCaptureActivity> captureController =
                Robolectric.buildActivity(IdvCaptureActivity.class, AppDriver.tap(index, R.id.tvStart)).setup();
        Activity capture = show(captureController.get());
        SurfaceView surface = capture.findViewById(R.id.idv_capture_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }

        cameraShows(capture, false, frontCard);
        Activity preview = show(AppDriver.launch(AppDriver.tap(capture, R.id.idv_capture_shutter)));
        AppDriver.tap(preview, R.id.tvContinue);
        AppDriver.returnResult(capture, preview);
        show(capture);
        cameraShows(capture, true);
        preview = show(AppDriver.launch(AppDriver.tap(capture, R.id.idv_capture_shutter)));
        return tapAndWait(preview, R.id.tvFinish);
    }

    @Test
    public void identityCheckCapturesBothSidesServerChecksThemAndTheAppGetsTheJournal() throws Exception {
        Activity prepare = prepareScreen();

        // certificates, transaction id (bank), then the IDV SDK asks its server for the capture parameters
        Intent next = tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
        assertEquals(IdvIndexActivity.class.getName(), next.getComponent().getClassName());
        int requestCode = shadowOf(prepare).getNextStartedActivityForResult().requestCode;
        ActivityController<IdvIndexActivity> indexController = Robolectric.buildActivity(IdvIndexActivity.class, next).setup();
        Activity index = show(indexController.get());
        IdvRequestData params = (IdvRequestData) next.getSerializableExtra("PARAMS");
        String txnId = params.getTransactionUniqueID();
        assertTrue(IdvServer.transaction(txnId), IdvServer.transaction(txnId).startsWith("STARTED"));
        // the IDV server's configuration turns the voice guidance off: its switch stays off
        assertFalse(((IDVSwitchButton) index.findViewById(R.id.sbVoice)).isChecked());

        next = captureBothSides(index, true);
        assertEquals(IdvIndexActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("IDV server: " + IdvServer.transaction(txnId));
        assertTrue(IdvServer.transaction(txnId), IdvServer.transaction(txnId).startsWith("CAPTURED; passed: card"));
        indexController.newIntent(next);
        assertTrue(index.isFinishing());

        // the app's callback opens the OCR information screen with the journal of the check
        // (Robolectric keys request codes by intent; the SDK's later start of its index screen overwrote the code)
        shadowOf(prepare).callOnActivityResult(requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        next = AppDriver.settle();
        assertEquals(OCRInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(txnId, next.getStringExtra("transactionUniqueID"));
        assertEquals(params.getIdvJnlNo(), next.getStringExtra("idvJnlNo"));
        assertFalse(next.getBooleanExtra("voiceOver", true));
    }

    @Test
    public void onAPhoneWithOnlyAFrontCameraTheCardOfBothSidesIsCapturedAndPassesTheServersCheck() throws Exception {
        Activity prepare = prepareScreen();
        Intent next = tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
        assertEquals(IdvIndexActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<IdvIndexActivity> indexController = Robolectric.buildActivity(IdvIndexActivity.class, next).setup();
        String txnId = ((IdvRequestData) next.getSerializableExtra("PARAMS")).getTransactionUniqueID();

        // the front-facing camera takes both sides; the card inside the frame goes up with the whole front
        next = captureBothSides(indexController.get(), true, Camera.CameraInfo.CAMERA_FACING_FRONT);
        System.out.println("IDV server: " + IdvServer.transaction(txnId));
        assertTrue(IdvServer.transaction(txnId), IdvServer.transaction(txnId).startsWith("CAPTURED; passed: card"));
        indexController.newIntent(next);
        assertEquals(261, shadowOf(indexController.get()).getResultCode());
    }

    /** a scanned page as the document scanner gives it (secure data with the picture) */
    static String scannedPage(String bizId, int page, int light) {
        int[] pixels = new int[320 * 202];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((i % 320) / 20 % 2 == 0 || page == 1) ? Color.rgb(light, light, light) : Color.DKGRAY;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 320, 202, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return "{\"bizId\":\"" + bizId + "\",\"page\":" + page + ",\"image\":\""
                + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP) + "\"}";
    }

    /** Jumio first: the user leaves its screen; this device's next check gets the stand-by scanner ("drabelio"). */
    static Intent leaveJumioAndStartAgain(Activity prepare) throws Exception {
        Intent next = tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
        int requestCode = shadowOf(prepare).getNextStartedActivityForResult().requestCode;
        Activity index = show(AppDriver.launch(next));
        AppDriver.tap(index, R.id.rltClose);
        AppDriver.tapInDialog("Leave");
        shadowOf(prepare).callOnActivityResult(requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        AppDriver.settle();
        return tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
    }

    @Test
    public void emptyDeskIsRefusedThenTheScannerLicenceAndBehindItTheScannedPagesPassTheServersCheck() throws Exception {
        Activity prepare = prepareScreen();
        // Jumio first: the front picture shows the empty desk; the server finds no card and refuses the check
        Intent next = tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
        int requestCode = shadowOf(prepare).getNextStartedActivityForResult().requestCode;
        ActivityController<IdvIndexActivity> indexController = Robolectric.buildActivity(IdvIndexActivity.class, next).setup();
        String txnId = ((IdvRequestData) next.getSerializableExtra("PARAMS")).getTransactionUniqueID();
        indexController.newIntent(captureBothSides(indexController.get(), false));
        System.out.println("IDV server: " + IdvServer.transaction(txnId));
        assertTrue(IdvServer.transaction(txnId), IdvServer.transaction(txnId).startsWith("FAILED; DJ036 No card in the front"));
        Activity jumio = indexController.get();
        assertEquals(262, shadowOf(jumio).getResultCode());
        shadowOf(prepare).callOnActivityResult(requestCode, shadowOf(jumio).getResultCode(), shadowOf(jumio).getResultIntent());
        AppDriver.settle();
        assertTrue(AppDriver.texts(show(prepare)).toString()
                .contains(prepare.getString(cn.midelor.bocbill.R.string.utils_idv_error_default, "DJ036")));
        AppDriver.tapInDialog("OK");

        // so this device's next check gets the stand-by scanner
        next = tapAndWait(prepare, cn.midelor.bocbill.R.id.forget_prepare_tv_start);
        assertEquals(IdvBCPIndexActivity.class.getName(), next.getComponent().getClassName());
        requestCode = shadowOf(prepare).getNextStartedActivityForResult().requestCode;
        Activity index = show(AppDriver.launch(next));
        agreeAndAllowCamera(index);
        AppDriver.tap(index, R.id.tvStart);
        // the scanner's vendor licence is refused; the SDK hands the error to the app, which shows it
        assertTrue(index.isFinishing());
        String message = shadowOf(index).getResultIntent().getStringExtra("idvErrorMsg");
        System.out.println("IDV result: " + shadowOf(index).getResultIntent().getStringExtra("idvErrorCode") + " " + message);
        assertEquals("DRABELIO:License Error--50001", message);
        shadowOf(prepare).callOnActivityResult(requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        AppDriver.settle();
        assertTrue(AppDriver.texts(show(prepare)).toString().contains("DJ010"));

        // behind the licence: the two scanned pages handed to the SDK's upload, as its back-page screen does
        IdvRequestData data = (IdvRequestData) next.getSerializableExtra("PARAMS");
        String key = EventHelper.generateKey();
        IdvImageParams images = new IdvImageParams();
        images.setPic1(ImageEncryptor.encrypt(scannedPage(data.getIdvJnlNo(), 1, 220).getBytes(), key, data));
        images.setPic2(ImageEncryptor.encrypt(scannedPage(data.getIdvJnlNo(), 2, 180).getBytes(), key, data));
        images.setMetaPic(RsaEncryptor.encrypt(prepare, key.getBytes(), data));
        final BaseResponseBean.RequestResult[] result = new BaseResponseBean.RequestResult[1];
        new IdvCaptureFlow(prepare, data, images, new ErrorListener() {
            @Override
            public void onError(String code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onResult(BaseResponseBean.RequestResult r) {
                result[0] = r;
            }
        }).startBackCapture();
        for (int i = 0; i < 10 && result[0] == null; i++) {
            AppDriver.settle();
        }
        System.out.println("IDV server: " + IdvServer.transaction(data.getTransactionUniqueID()));
        assertEquals(data.getIdvJnlNo(), result[0].getIdvJnlNo());
        assertTrue(IdvServer.transaction(data.getTransactionUniqueID()).startsWith("CAPTURED; passed: pages"));
    }
}
