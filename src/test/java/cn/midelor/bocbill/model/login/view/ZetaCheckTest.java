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

import com.alrodor.sdklibrary.R;
import com.alrodor.sdklibrary.activity.IdvBCPIndexActivity;
import com.alrodor.sdklibrary.bean.BaseResponseBean;
import com.alrodor.sdklibrary.bean.IdvBCPTransmitData;
import com.alrodor.sdklibrary.bean.IdvImageParams;
import com.alrodor.sdklibrary.bean.IdvRequestData;
import com.drabelio.zeta.api.ZetaCallback;
import com.drabelio.zeta.api.ZetaConfig;
import com.drabelio.zeta.api.ZetaFacade;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.api.ZetaResponse;
import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.zface.activity.ZFaceGroupActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.idv.flow.IdvCaptureFlow;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import idvserver.IdvServer;
import listener.ErrorListener;
import util.EventHelper;
import util.ImageEncryptor;
import util.RsaEncryptor;

/** C5: the Zeta SDK on the IDV SDK's stand-by path ("drabelio"): its licence from the app's start; behind it the face scan. */
@RunWith(RobolectricTestRunner.class)
public class ZetaCheckTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
        IdvServer.stop();
    }

    /** the front camera's picture (NV21): a grey wall, with a face (skin-toned oval, two eyes, a mouth) if asked */
    private static byte[] cameraShows(int width, int height, boolean face) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = (x - width / 2.0) / (width * 0.16);
                double dy = (y - height / 2.0) / (height * 0.3);
                boolean skin = face && dx * dx + dy * dy <= 1;
                boolean eye = Math.hypot(Math.abs(dx) - 0.4, dy + 0.35) < 0.12;
                boolean mouth = Math.abs(dx) < 0.35 && Math.abs(dy - 0.5) < 0.06;
                nv21[y * width + x] = (byte) (skin && !eye && !mouth ? 170 : skin ? 40 : 120);
                int uv = width * height + (y / 2) * width + (x & ~1);
                nv21[uv] = (byte) (skin && !eye && !mouth ? 150 : 128);
                nv21[uv + 1] = (byte) (skin && !eye && !mouth ? 110 : 128);
            }
        }
        return nv21;
    }

    /** Behind the licence (the test's own call of the SDK's step after its licence check): the face scan page. */
    private static ZetaResponse scanFace(Activity host, IdvBCPTransmitData bcp, boolean face) throws Exception {
        ZetaFaceConfig config = new ZetaFaceConfig(bcp.getLicense());
        config.bizId = bcp.getBizId();
        final ZetaResponse[] response = new ZetaResponse[1];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Method run = ZetaFacade.class.getDeclaredMethod("run", Activity.class, ZetaConfig.class, String.class, ZetaCallback.class);
        run.setAccessible(true);
        run.invoke(ZetaFacade.getInstance(), host, config, bcp.getSecurityConfig(), (ZetaCallback) r -> response[0] = r);
        ZFaceGroupActivity scan = (ZFaceGroupActivity) AppDriver.launch(shadowOf(host).getNextStartedActivity());
        for (SurfaceHolder.Callback callback : shadowOf(scan.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scan.cameraView.getHolder());
        }
        CameraInterface camera = scan.cameraView.getCameraInterface();
        for (int i = 0; i < 30 && response[0] == null; i++) {
            camera.onPreviewFrame(cameraShows(camera.getPreviewWidth(), camera.getPreviewHeight(), face), null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(scan.isFinishing());
        System.out.println("Zeta: " + response[0].result.resultStatus + " " + response[0].result.resultCode);
        return response[0];
    }

    @Test
    public void zetaLicenceIsRefusedAndBehindItTheFaceIsFoundSealedAndCheckedByTheServer() throws Exception {
        Activity prepare = IdvCheckTest.prepareScreen();
        Intent next = IdvCheckTest.leaveJumioAndStartAgain(prepare);
        assertEquals(IdvBCPIndexActivity.class.getName(), next.getComponent().getClassName());
        int requestCode = shadowOf(prepare).getNextStartedActivityForResult().requestCode;
        Activity index = IdvCheckTest.show(AppDriver.launch(next));
        IdvCheckTest.agreeAndAllowCamera(index);
        AppDriver.tap(index, R.id.tvStart);
        // the Zeta licence is refused; the app shows the code the IDV SDK hands it
        assertEquals("DRABELIO:License Error--50001", shadowOf(index).getResultIntent().getStringExtra("idvErrorMsg"));
        shadowOf(prepare).callOnActivityResult(requestCode, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        AppDriver.settle();
        assertTrue(AppDriver.texts(IdvCheckTest.show(prepare)).toString().contains("DJ010"));

        // behind the licence: the face in the frame is found, the result sealed for the IDV server
        IdvBCPTransmitData bcp = (IdvBCPTransmitData) next.getSerializableExtra("BCPPARAMS");
        ZetaResponse response = scanFace(prepare, bcp, true);
        assertEquals("SUCCESS", response.result.resultStatus);
        assertFalse(response.secureData.contains("mainFaceImage"));

        // the SDK's upload of the Zeta results (front page, face) as its back-page screen does; the server opens the seal
        IdvRequestData data = (IdvRequestData) next.getSerializableExtra("PARAMS");
        String key = EventHelper.generateKey();
        IdvImageParams images = new IdvImageParams();
        images.setPic1(ImageEncryptor.encrypt(IdvCheckTest.scannedPage(data.getIdvJnlNo(), 1, 220).getBytes(), key, data));
        images.setPic2(ImageEncryptor.encrypt(response.secureData.getBytes(), key, data));
        images.setMetaPic(RsaEncryptor.encrypt(prepare, key.getBytes(), data));
        final String[] journal = new String[1];
        new IdvCaptureFlow(prepare, data, images, new ErrorListener() {
            @Override
            public void onError(String code, String msg) {
                journal[0] = code + " " + msg;
            }

            @Override
            public void onResult(BaseResponseBean.RequestResult r) {
                journal[0] = r.getIdvJnlNo();
            }
        }).startBackCapture();
        for (int i = 0; i < 10 && journal[0] == null; i++) {
            AppDriver.settle();
        }
        System.out.println("IDV server: " + IdvServer.transaction(data.getTransactionUniqueID()));
        assertEquals(data.getIdvJnlNo(), journal[0]);
    }

    @Test
    public void noFaceInTheFrameIsRefused() throws Exception {
        Activity prepare = IdvCheckTest.prepareScreen();
        Intent next = IdvCheckTest.leaveJumioAndStartAgain(prepare);
        ZetaResponse response = scanFace(prepare, (IdvBCPTransmitData) next.getSerializableExtra("BCPPARAMS"), false);
        assertEquals("FAIL", response.result.resultStatus);
        assertEquals(34001, response.result.resultCode);
    }
}
