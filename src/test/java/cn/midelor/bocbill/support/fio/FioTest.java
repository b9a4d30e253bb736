package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/** J15: the admin turns biometric log-in on (Settings → Password → Biometric Log-in) and the FIDO SDK's licence refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi") // a phone screen on which the whole drawer menu fits
public class FioTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void turningBiometricLogInOnEndsAtTheLicenceRefusal() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Settings");
        Activity setting = open(AppDriver.settle());
        Activity password = open(AppDriver.tap(setting, R.id.id_setting_password));
        AppDriver.tap(password, R.id.id_password_fio);
        System.out.println("guide " + AppDriver.texts(password));
        AppDriver.tapInDialog("Enable");
        // FIOFragment asks the bank for the AS key (fio/getAsKey), then starts the soft token's pre-registration
        Activity fio = AppDriver.launch(AppDriver.settle());
        Activity preRegistration = open(AppDriver.settle());
        assertEquals("com.telletro.boc.sotp.ui.PreRegistrationActivity", preRegistration.getClass().getName());
        assertTrue(preRegistration.isFinishing());
        // the SDK's initialisation is refused by its licence check; the soft token reports it as "SDK not initialised"
        assertEquals(1001, shadowOf(preRegistration).getResultCode());
        assertFalse(FidoSdkManager.getFidoSdk().isInitialised());
        AppDriver.returnResult(fio, preRegistration);
        assertTrue(fio.isFinishing());
        AppDriver.returnResult(password, fio);
        System.out.println("result " + AppDriver.texts(password));
        assertTrue(AppDriver.texts(password).contains("Biometric registration failed. Please try again."));
        // what the SDK hands its callers on that initialisation: the licence refusal
        final Object[] refusal = new Object[1];
        FidoSdkManager.initialise(password, com.qualevik.fido.client.sdk.FidoSdkTest.initialiseCallback(refusal));
        AppDriver.settle();
        System.out.println("SDK: " + refusal[0]);
        assertEquals("12 The supplied Acme authenticator license is not valid.", refusal[0]);
    }

    @Test
    public void licenceCheckerRefusesWithTheSdkLicenceError() {
        FidoSdkFactory.getFidoSdk(RuntimeEnvironment.getApplication()); // the SDK's errors read their texts from its context
        for (String licence : new String[] {null, "", "eyJhbGciOiJSUzI1NiJ9.e30.c2ln"}) {
            Error error = new LicenseChecker(RuntimeEnvironment.getApplication(), licence).validate();
            assertEquals(Error.LICENSE_NOT_VERIFIED.getCode(), error.getCode());
            assertEquals("The SDK licence could not be verified", error.getMessage());
            assertFalse(new LicenseChecker(RuntimeEnvironment.getApplication(), licence).isLicensed("D409#0302"));
        }
    }

    private static Activity open(Intent next) throws Exception {
        Activity activity = AppDriver.launch(next);
        AppDriver.settle();
        System.out.println(activity.getLocalClassName() + " " + AppDriver.texts(activity));
        return activity;
    }
}
