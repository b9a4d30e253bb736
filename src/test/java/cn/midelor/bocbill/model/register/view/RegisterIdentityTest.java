package cn.midelor.bocbill.model.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.alrodor.sdklibrary.activity.IdvCaptureActivity;
import com.alrodor.sdklibrary.activity.IdvCheckIDActivity;
import com.alrodor.sdklibrary.activity.IdvIndexActivity;
import com.dalsabex.libproject.activity.FRPIndexActivity;
import com.frplib.FrpTransitionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.model.login.view.IdvCheckTest;
import cn.midelor.bocbill.model.setting.view.OCRInfoActivity;
import frpserver.FrpServer;
import idvserver.IdvServer;

/** J14 identity checks of a business registration: IDV capture and check, OCR information, the face check (FRP). */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the new merchant then holds the forms' mobile
public class RegisterIdentityTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
        IdvServer.stop();
        FrpServer.stop();
    }

    static Activity show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
        return activity;
    }

    /** From the licence screen: the IDV SDK captures both sides of the card, its server checks them, OCR info opens. */
    private static Activity ocrInfo(String brNo) throws Exception {
        Activity license = RegisterTest.licenceScreen(brNo);
        util.AppConfig.flowStarted = false;
        Intent next = IdvCheckTest.tapAndWait(license, cn.midelor.bocbill.R.id.register_tv_next);
        assertEquals(IdvIndexActivity.class.getName(), next.getComponent().getClassName());
        int requestCode = shadowOf(license).getNextStartedActivityForResult().requestCode;
        ActivityController<IdvIndexActivity> indexController = Robolectric.buildActivity(IdvIndexActivity.class, next).setup();
        Activity index = show(indexController.get());
        String txnId = ((com.alrodor.sdklibrary.bean.IdvRequestData) next.getSerializableExtra("PARAMS")).getTransactionUniqueID();
        IdvCheckTest.agreeAndAllowCamera(index);
        Activity capture = show(Robolectric.buildActivity(IdvCaptureActivity.class,
                AppDriver.tap(index, com.alrodor.sdklibrary.R.id.tvStart)).setup().get());
        SurfaceView surface = capture.findViewById(com.alrodor.sdklibrary.R.id.idv_capture_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        IdvCheckTest.cameraShows(capture, false);
        Activity preview = show(AppDriver.launch(AppDriver.tap(capture, com.alrodor.sdklibrary.R.id.idv_capture_shutter)));
        AppDriver.tap(preview, com.alrodor.sdklibrary.R.id.tvContinue);
        AppDriver.returnResult(capture, preview);
        IdvCheckTest.cameraShows(capture, true);
        preview = show(AppDriver.launch(AppDriver.tap(capture, com.alrodor.sdklibrary.R.id.idv_capture_shutter)));
        next = IdvCheckTest.tapAndWait(preview, com.alrodor.sdklibrary.R.id.tvFinish);
        System.out.println("IDV server: " + IdvServer.transaction(txnId));
        assertTrue(IdvServer.transaction(txnId).startsWith("CAPTURED; passed: card"));
        indexController.newIntent(next);
        shadowOf(license).callOnActivityResult(requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        next = AppDriver.settle();
        assertEquals(OCRInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity ocr = AppDriver.launch(next);
        // the bank reads back the checked card; the screen asks the IDV SDK whether the identity is verified (checkID)
        next = AppDriver.settle();
        assertEquals(IdvCheckIDActivity.class.getName(), next.getComponent().getClassName());
        Activity check = show(AppDriver.launch(next));
        for (int i = 0; i < 10 && !check.isFinishing(); i++) {
            AppDriver.settle();
        }
        AppDriver.returnResult(ocr, check);
        return show(ocr);
    }

    @Test
    public void idvCaptureAndCheckThenOcrInfoThenTheFaceCheckStopsAtItsLicence() throws Exception {
        Activity ocr = ocrInfo("27182818");
        assertNotNull(((ImageView) ocr.findViewById(cn.midelor.bocbill.R.id.id_img_auth_image)).getDrawable()); // the card
        assertTrue(ocr.findViewById(cn.midelor.bocbill.R.id.id_register_next).isEnabled());
        // confirmed data, the face check allowed (checkFRPRetry), the certificates: the FRP library's bridge
        Intent next = IdvCheckTest.tapAndWait(ocr, cn.midelor.bocbill.R.id.id_register_next);
        assertEquals(FrpTransitionActivity.class.getName(), next.getComponent().getClassName());
        Activity bridge = AppDriver.launch(next);
        next = AppDriver.settle();
        assertEquals(FRPIndexActivity.class.getName(), next.getComponent().getClassName());
        Activity frp = AppDriver.launch(next);
        for (int i = 0; i < 3 || (i < 10 && !frp.isFinishing()); i++) {
            AppDriver.settle(); // its configuration call to the FRP server, the licence check on its own thread
        }
        // the face SDK's licence (FaceClipSdk.cwInit "YOUR_LANSATEC_LICENCE") is refused: the FRP screen ends the flow
        Intent refusal = shadowOf(frp).getResultIntent();
        System.out.println("FRP result: " + shadowOf(frp).getResultCode() + " " + refusal.getStringExtra("frpErrorCode")
                + " " + refusal.getStringExtra("frpErrorMsg"));
        assertEquals(1282, shadowOf(frp).getResultCode());
        assertEquals("SDK:QUIT", refusal.getStringExtra("frpErrorMsg"));
        String txnId = refusal.getStringExtra("transactionUniqueID");
        System.out.println("FRP server: " + FrpServer.transaction(txnId));
        assertTrue(FrpServer.transaction(txnId).startsWith("STARTED FRPHK")); // the screen's config call reached it
        shadowOf(bridge).receiveResult(next, shadowOf(frp).getResultCode(), refusal);
        AppDriver.returnResult(ocr, bridge);
        show(ocr);
        assertTrue(ocr.isFinishing());
    }

    /** the front camera's picture (NV21, 320x320): a grey wall with a drawn face, moved / narrowed (turned), mouth open */
    private static byte[] faceFrame(double shift, double narrow, boolean mouthOpen) {
        int size = 320;
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double dx = (x - size * (0.5 + shift)) / (size * 0.16 * narrow);
                double dy = (y - size / 2.0) / (size * 0.25);
                boolean skin = dx * dx + dy * dy <= 1;
                boolean eye = Math.hypot(Math.abs(dx) - 0.4, dy + 0.35) < 0.12;
                boolean mouth = mouthOpen ? Math.abs(dx) < 0.4 && Math.abs(dy - 0.3) < 0.2 : Math.abs(dx) < 0.35 && Math.abs(dy - 0.5) < 0.06;
                boolean plain = skin && !eye && !mouth;
                nv21[y * size + x] = (byte) (plain ? 170 : skin ? 40 : 120);
                int uv = size * size + (y / 2) * size + (x & ~1);
                nv21[uv] = (byte) (plain ? 150 : 128);
                nv21[uv + 1] = (byte) (plain ? 110 : 128);
            }
        }
        return nv21;
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** the liveness engine behind its licence (ready as initSdk leaves it with a valid one): prepare, left, right, mouth */
    private static cn.lansatec.libproject.entity.LiveInfo liveness() throws Exception {
        final cn.lansatec.libproject.entity.LiveInfo[] result = new cn.lansatec.libproject.entity.LiveInfo[1];
        cn.lansatec.libproject.live.LiveContract.LiveView view = (cn.lansatec.libproject.live.LiveContract.LiveView)
                java.lang.reflect.Proxy.newProxyInstance(RegisterIdentityTest.class.getClassLoader(),
                        new Class<?>[]{cn.lansatec.libproject.live.LiveContract.LiveView.class}, (proxy, method, args) -> {
                            if (method.getName().equals("onFrontVerifyEnd") && (Boolean) args[1]) {
                                result[0] = (cn.lansatec.libproject.entity.LiveInfo) args[0];
                            }
                            return null;
                        });
        cn.lansatec.libproject.live.CwLivePresenter engine = new cn.lansatec.libproject.live.CwLivePresenter(null, view,
                com.dalsabex.libproject.constant.FRPLiveConfig.cwLiveConfig);
        assertEquals(714, engine.initSdk()); // its licence refuses; the test's own step puts it where a valid one would
        set(engine, "ready", true);
        double[][] steps = {{1, 0, 1}, {2, -0.06, 0.8}, {4, 0.06, 0.8}, {16, 0, 1}};
        for (double[] step : steps) {
            engine.startDetect((int) step[0]);
            for (int i = 0; i < 4; i++) {
                Thread.sleep(90);
                engine.detectFrame(i == 0 ? faceFrame(0, 1, false) : faceFrame(step[1], step[2], step[0] == 16), 320, 320, 5, 0, 0);
            }
        }
        assertNotNull("the liveness check passed", result[0]);
        return result[0];
    }

    /** Behind the face licence: the liveness result reaches the FRP server and OCRInfoActivity (checkFrpResult). */
    static Intent faceChecked(String brNo) throws Exception {
        Activity ocr = ocrInfo(brNo);
        Activity bridge = AppDriver.launch(IdvCheckTest.tapAndWait(ocr, cn.midelor.bocbill.R.id.id_register_next));
        Intent start = AppDriver.settle();
        FRPIndexActivity frp = (FRPIndexActivity) AppDriver.launch(start);
        for (int i = 0; i < 3 || (i < 10 && !frp.isFinishing()); i++) {
            AppDriver.settle();
        }
        // behind the licence: the clipping SDK as cwInit leaves it with a valid licence, the liveness result handed on
        set(field(frp, "clipSdk"), "initialised", true);
        cn.lansatec.libproject.callback.FrontDetectCallback detected =
                (cn.lansatec.libproject.callback.FrontDetectCallback) field(frp, "frontDetectCallback");
        detected.onLivenessSuccess(liveness());
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            next = AppDriver.settle(); // the pictures uploaded, the live check on the FRP server
        }
        Activity result = show(AppDriver.launch(next));
        String txnId = shadowOf(frp).getResultIntent().getStringExtra("transactionUniqueID");
        System.out.println("FRP server: " + FrpServer.transaction(txnId));
        assertTrue(FrpServer.transaction(txnId).startsWith("PASSED"));
        Intent back = AppDriver.tap(result, com.dalsabex.libproject.R.id.btnExit);
        java.lang.reflect.Method newIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(frp, back); // its single-top start comes back to it
        assertEquals(1281, shadowOf(frp).getResultCode());
        java.lang.reflect.Method answer = FrpTransitionActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        answer.setAccessible(true);
        answer.invoke(bridge, 1280, shadowOf(frp).getResultCode(), shadowOf(frp).getResultIntent()); // its request code
        assertEquals(Activity.RESULT_OK, shadowOf(bridge).getResultCode());
        next = AppDriver.returnResult(ocr, bridge); // OCRInfoActivity: submitFrpResult (register/checkFrpResult)
        for (int i = 0; i < 6 && next == null; i++) {
            next = AppDriver.settle();
        }
        show(ocr);
        return next;
    }

    /** The tax residency declared after some seconds: initCustomerInfo sends the application to the identity review. */
    static Activity identityReview(Intent next, int seconds) throws Exception {
        assertEquals(RegisterTaxIdListActivity.class.getName(), next.getComponent().getClassName());
        Activity tax = show(AppDriver.launch(next));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        Thread.sleep(seconds * 1000L); // the person's wait: the review's countdown reads the wall clock
        ((android.widget.CheckBox) tax.findViewById(cn.midelor.bocbill.R.id.check_sw)).setChecked(true);
        next = AppDriver.tap(tax, cn.midelor.bocbill.R.id.id_register_next); // answered "still in progress"
        assertEquals(CheckIdvProgressActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<CheckIdvProgressActivity> progress = Robolectric.buildActivity(CheckIdvProgressActivity.class, next).setup();
        if (progress.get().isFinishing()) {
            progress.pause().stop().destroy(); // as Android ends a finished screen
        }
        return show(progress.get());
    }

    @Test
    public void whenTheFaceCheckBehindItsLicencePassesTheNewMerchantIsReviewedSetsItsLogInAndLogsIn() throws Exception {
        Activity progress = identityReview(faceChecked("16180339"), 5);
        Intent next = AppDriver.settle(); // register/checkIDV: the card and the face check passed
        assertEquals(RegisterSetLoginNameActivity.class.getName(), next.getComponent().getClassName());
        Activity name = show(AppDriver.launch(next));
        AppDriver.type(name, cn.midelor.bocbill.R.id.register_ed_login_name, "harbour88");
        AppDriver.type(name, cn.midelor.bocbill.R.id.register_ed_passcode, "528174");
        AppDriver.type(name, cn.midelor.bocbill.R.id.register_ed_passcode_confirm, "528174");
        next = AppDriver.tap(name, cn.midelor.bocbill.R.id.register_tv_confirm); // settingUserName "V", setPasscode
        Activity done = show(AppDriver.launch(next));
        Activity login = show(AppDriver.launch(AppDriver.tap(done, cn.midelor.bocbill.R.id.forget_success_tv_login)));
        AppDriver.settle();
        AppDriver.tapInDialog("OK"); // the launch-security notice
        AppDriver.tap(login, cn.midelor.bocbill.R.id.id_sel_username);
        Activity otp = show(AppDriver.launch(AppDriver.logIn(login, "harbour88", "528174"))); // the new merchant admin
        AppDriver.type(otp, cn.midelor.bocbill.R.id.etwd_otp_code, BankServer.lastOtp("852-67771234"));
        next = AppDriver.settle();
        show(AppDriver.launch(next));
        assertEquals(cn.midelor.bocbill.model.login.view.LoginAmountLimitActivity.class.getName(), next.getComponent().getClassName());
    }
}
