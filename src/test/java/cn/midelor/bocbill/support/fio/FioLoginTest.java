package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.time.Duration;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import rpserver.RpServer;

/**
 * J15 behind the SDK licence: the admin who bound biometric log-in (FioBindTest's steps) logs out and logs in again;
 * on the bound device the log-in's OTP step goes on with the soft token's authentication (loginfio/checkValidFIOId,
 * the passcode, loginfio/vreifyOTP) and login/fioLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        FioBindTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        FioBindTest.stopServers();
    }

    @Test
    public void boundAdminLogsInWithBiometrics() throws Exception {
        // the phone: a fingerprint reader with no finger enrolled, the fingerprint permission granted
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FioBindTest.bind();
        String fioId = BankServer.fioId(BankServer.ADMIN_ACCOUNT);
        long counter = RpServer.signCounter(fioId, RpServer.PASSCODE);
        MainActivity main = FioBindTest.main;
        main.openMenu();
        AppDriver.pause(main);
        Intent next = AppDriver.tap(main, R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = AppDriver.launch(next);
        AppDriver.settle();
        String device = AppDriver.deviceId(login);
        assertEquals(null, BankServer.sessionUser(device));
        System.out.println("log-in " + AppDriver.texts(login));

        Activity otp = FioBindTest.open(AppDriver.logInAsAdmin(login));
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        // the SMS OTP accepted: on this FIO-bound device the soft token authenticates (loginfio/checkValidFIOId)
        Intent toAuth = AppDriver.settle();
        ActivityController<? extends Activity> authController =
                Robolectric.buildActivity(Class.forName(toAuth.getComponent().getClassName()).asSubclass(Activity.class), toAuth).setup();
        Activity auth = authController.get();
        assertEquals("com.telletro.boc.sotp.ui.AuthActivity", auth.getClass().getName());
        Activity authentication = FioBindTest.start(AppDriver.settle());
        // the phone is rotated while the authentication screen is open: AuthActivity is recreated and starts no second one
        auth = authController.recreate().get();
        assertNull("a second authentication screen was started", shadowOf(auth).getNextStartedActivity());
        assertTrue(FioBindTest.start(AppDriver.settle()).isFinishing()); // the silent authenticator: nothing to capture
        Activity capture = FioBindTest.start(AppDriver.settle());
        typePasscode(capture, "147258");
        assertTrue(capture.isFinishing());
        for (int i = 0; i < 100 && !authentication.isFinishing(); i++) {
            AppDriver.settle();
        }
        AppDriver.returnResult(auth, authentication);
        // the soft token's OTP: loginfio/vreifyOTP, then login/fioLogin and the main screen
        Activity home = AppDriver.launch(AppDriver.returnResult(otp, auth));
        AppDriver.settle();
        System.out.println("main " + AppDriver.texts(home));
        assertTrue(home instanceof MainActivity);
        assertTrue(AppDriver.texts(home).contains("User Management"));
        assertEquals(1, BankServer.fioLogins(BankServer.ADMIN_ACCOUNT));
        assertTrue(RpServer.signCounter(fioId, RpServer.PASSCODE) > counter);
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(device));
    }

    /** Types the passcode into the soft token's passcode screen and presses Enter. */
    private static void typePasscode(Activity capture, String passcode) throws Exception {
        EditText pin = capture.findViewById(com.qualevik.sdk.authenticator.R.id.pin);
        pin.setText(passcode);
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
