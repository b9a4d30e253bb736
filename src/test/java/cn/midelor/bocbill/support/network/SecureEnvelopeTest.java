package cn.midelor.bocbill.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.secure.DeviceRegistrationRequest;
import app.request2.ErrorMessageRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.support.entity.NewErrorCodeEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.encry.RSAHelper;
import session.UserSessionManager;

/** The bank's answers are decrypted with the app key and accepted only under the registered server key. */
@RunWith(RobolectricTestRunner.class)
public class SecureEnvelopeTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    private static String[] call() throws InterruptedException {
        final String[] result = new String[1];
        new ErrorMessageRequest(new RequestCallback<NewErrorCodeEntity>() {
            @Override
            public void onSuccess(NewErrorCodeEntity bean) {
                result[0] = "ok";
            }

            @Override
            public void onFailure(String code, String message) {
                result[0] = code;
            }
        }).execute();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result;
    }

    @Test
    public void signedAnswersAreAcceptedOnlyUnderTheRegisteredServerKey() throws Exception {
        assertTrue(new DeviceRegistrationRequest().execute().success);
        assertFalse(UserSessionManager.getInstance().getServerPublicKey().isEmpty());
        assertEquals("ok", call()[0]);

        UserSessionManager.getInstance().setServerPublicKey(RSAHelper.generateKeyPair().get(RSAHelper.APP_PUBLICKEY));
        assertEquals(ErrorCode.CONTENT_TIME_OUT.code, call()[0]);
    }
}
