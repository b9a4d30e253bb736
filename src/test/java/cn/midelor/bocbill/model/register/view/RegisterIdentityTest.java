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

    private static Activity show(Activity activity) {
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
}
