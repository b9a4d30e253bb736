package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sdk.SdkState;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import com.qualevik.fido.client.sdk.DeviceKeyStore;
import com.qualevik.fido.client.sdk.FidoSdkTest;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import rpserver.RpServer;

/**
 * J15 behind the SDK licence: the admin binds biometric log-in with a passcode through the soft token's screens
 * (pre-registration, registration: the silent key and the passcode typed in the capture screen); the bank relays the
 * messages to the relying party, which checks them, and binds the fio id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioBindTest {

    /** The main screen bind() started from, for the tests that go on from it. */
    static MainActivity main;

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startBankServer();
        DeviceKeyStore.install();
    }

    @AfterClass
    public static void stopServers() {
        BankServer.stop();
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void adminBindsBiometricLogInWithAPasscode() throws Exception {
        Activity password = bind();
        System.out.println("result " + AppDriver.texts(password));
        String fioId = BankServer.fioId("admin01");
        List<String> keys = RpServer.keys(fioId);
        System.out.println("bound " + fioId + " keys " + keys);
        assertNotNull(fioId);
        assertEquals(2, keys.size());
        assertTrue(keys.get(0).startsWith("D409#0602 ") && keys.get(0).endsWith(" silent"));
        assertTrue(keys.get(1).startsWith("D409#0302 "));
    }

    /** From the app's start: the admin logs in and, behind the licence, binds a passcode (one mismatch refused); returns the Password screen. */
    static Activity bind() throws Exception {
        signInstall();
        RpServer.setWhitelistModels("Pixel 6"); // this phone's model is not cleared for fingerprint: passcode only
        main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Settings");
        Activity setting = open(AppDriver.settle());
        Activity password = open(AppDriver.tap(setting, R.id.id_setting_password));
        AppDriver.tap(password, R.id.id_password_fio);
        AppDriver.tapInDialog("Enable");
        Activity fio = AppDriver.launch(AppDriver.settle());
        Intent preRegistration = AppDriver.settle();
        assertEquals("com.telletro.boc.sotp.ui.PreRegistrationActivity", preRegistration.getComponent().getClassName());
        initialiseBehindLicence();
        Activity pre = start(preRegistration);
        AppDriver.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        // fio/registrationReq: the relying party's silent and passcode registration requests
        Activity registration = start(AppDriver.returnResult(fio, pre));
        assertEquals("com.telletro.boc.sotp.ui.RegistrationActivity", registration.getClass().getName());
        assertTrue(start(AppDriver.settle()).isFinishing()); // the silent authenticator's screen: nothing to capture
        Activity capture = start(AppDriver.settle());
        enterPasscode(capture, "147258", "147259"); // the confirmation differs: refused, nothing registered yet
        System.out.println("mismatch " + AppDriver.texts(capture));
        assertFalse(capture.isFinishing());
        assertEquals("", ((EditText) capture.findViewById(com.telletro.boc.authapp.R.id.passcode_confirm)).getText().toString());
        enterPasscode(capture, "147258", "147258");
        assertTrue(capture.isFinishing());
        assertTrue(registration.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        // fio/registrationResp: the relying party checks both registrations, the bank binds the fio id
        AppDriver.returnResult(fio, registration);
        assertTrue(fio.isFinishing());
        AppDriver.returnResult(password, fio);
        assertTrue(AppDriver.texts(password).contains("Biometric log-in has been turned on.")); // the outcome's message
        AppDriver.tapInDialog("OK");
        return password;
    }

    /**
     * The SDK as the soft token initialises it (refused by its licence), then the test's own step: the state a valid
     * licence for the passcode and silent authenticators leads to, and the initialiser's post-licence path.
     */
    static void initialiseBehindLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[] result = new Object[1];
        FidoSdkManager.initialise(app, FidoSdkTest.initialiseCallback(result));
        await(result);
        assertEquals(Error.AUTHENTICATOR_ACCESS_DENIED.getCode() + " The supplied Acme authenticator license is not valid.", result[0]);
        SdkState.getInstance().setInitConfig(new LicenseChecker(app, null) {
            @Override
            public boolean isLicensed(String aaid) {
                return aaid.equals("D409#0302") || aaid.equals("D409#0602");
            }
        });
        result[0] = null;
        Field field = FidoSdkManager.getFidoSdk().getClass().getDeclaredField("initialiser");
        field.setAccessible(true);
        Object initialiser = field.get(FidoSdkManager.getFidoSdk());
        Field errors = initialiser.getClass().getDeclaredField("errors");
        errors.setAccessible(true);
        errors.set(initialiser, new ArrayList<Error>());
        Class<?> taskClass = Class.forName(initialiser.getClass().getName() + "$InitialiseTask");
        Constructor<?> constructor = taskClass.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object task = constructor.newInstance(initialiser, new Bundle(), null);
        Method onPostExecute = taskClass.getDeclaredMethod("onPostExecute", Error.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(task, Error.NO_ERROR);
        await(result);
        assertEquals("complete", result[0]);
    }

    private static void await(Object[] result) throws Exception {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            AppDriver.settle();
        }
        assertNotNull(result[0]);
    }

    /** Types the passcode and its confirmation into the app's passcode registration screen and confirms. */
    static void enterPasscode(Activity capture, String passcode, String confirm) throws Exception {
        ((EditText) capture.findViewById(com.telletro.boc.authapp.R.id.passcode)).setText(passcode);
        ((EditText) capture.findViewById(com.telletro.boc.authapp.R.id.passcode_confirm)).setText(confirm);
        capture.findViewById(com.telletro.boc.authapp.R.id.passcode_submit).performClick();
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The install's signing certificate (the SDK sends its hash as the facet ID), as a signed APK has one. */
    @SuppressWarnings("deprecation")
    static void signInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator certificate = new org.bouncycastle.x509.X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=BOC Bill");
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(name);
        certificate.setSubjectDN(name);
        certificate.setNotBefore(new Date());
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        certificate.setPublicKey(keyPair.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature(certificate.generate(keyPair.getPrivate()).getEncoded())};
    }

    /** Starts the screen; what it starts in turn is left for the next settle. */
    static Activity start(Intent next) throws Exception {
        assertNotNull("a screen was started", next);
        Activity activity = AppDriver.launch(next);
        System.out.println(next.getComponent().getShortClassName() + " " + AppDriver.texts(activity) + " finishing " + activity.isFinishing());
        return activity;
    }

    static Activity open(Intent next) throws Exception {
        assertNotNull("a screen was started", next);
        Activity activity = AppDriver.launch(next);
        AppDriver.settle();
        System.out.println(next.getComponent().getShortClassName() + " " + AppDriver.texts(activity) + " finishing " + activity.isFinishing());
        return activity;
    }
}
