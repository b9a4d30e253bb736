package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;

/**
 * J15 offline OTP: on the bound device, when the phone cannot reach the relying party, the transfer's biometric check
 * runs the soft token's offline authentication (the bound passcode); it generates the offline OTP from the seed the
 * binding stored, and the bank (fio/vreifyOTP) checks it against the relying party's seed and time window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioOfflineOtpTest {

    @BeforeClass
    public static void startServers() throws Exception {
        FioBindTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        FioBindTest.stopServers();
    }

    @Test
    public void offlineOtpOfTheBoundPasscodeIsAccepted() throws Exception {
        FioBindTest.bind();
        Application app = RuntimeEnvironment.getApplication();
        // the phone no longer reaches the relying party (the bank still does), and has a sensor with no finger enrolled
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_relying_party_url", "https://127.0.0.1:9/").commit();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        MainActivity main = FioBindTest.main;
        String deviceId = AppDriver.deviceId(main);
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Transfer");
        AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        AppDriver.tapInDialog("MR CHAN");
        Activity phone = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        AppDriver.type(phone, R.id.etwd_transfer_amount, "150");
        Activity confirm = AppDriver.launch(AppDriver.tap(phone, R.id.transfer_next));
        Activity otp = AppDriver.launch(AppDriver.tap(confirm, R.id.tv_transfer_confirm_next));
        AppDriver.settle();
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        Intent next = AppDriver.settle();
        for (int i = 0; i < 50 && next == null; i++) {
            next = AppDriver.settle();
        }
        assertFalse(BankServer.otpVerified(deviceId, "FIO"));
        // fio/checkValidFIOId, the relying party unreachable: the soft token's offline authentication
        Activity offline = FioBindTest.start(next);
        assertEquals("com.telletro.boc.sotp.ui.OfflineAuthActivity", offline.getClass().getName());
        Activity authentication = FioBindTest.start(AppDriver.settle());
        Activity capture = FioBindTest.start(AppDriver.settle()); // the bound passcode's screen
        EditText pin = capture.findViewById(com.qualevik.sdk.authenticator.R.id.pin);
        pin.setText("147258");
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 40 && !authentication.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(authentication.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(authentication).getResultCode());
        String offlineOtp = shadowOf(authentication).getResultIntent().getStringExtra("otp");
        System.out.println("offline OTP " + offlineOtp);
        assertNotNull(offlineOtp);
        assertTrue(offlineOtp.matches("\\d{6}"));
        // the OTP goes back through the offline screen to FIOFragment, which sends it (fio/vreifyOTP)
        AppDriver.returnResult(offline, authentication);
        AppDriver.returnResult(otp, offline);
        for (int i = 0; i < 20; i++) {
            AppDriver.settle();
        }
        System.out.println("after the offline OTP " + AppDriver.texts(otp));
        java.util.List<String> made = BankServer.transfersMade(); // the FIO mark is spent on the transfer it confirmed
        assertTrue(made.get(made.size() - 1).matches("FT\\S* 150(\\.00)? \\S+ FIO"));
        assertFalse(AppDriver.texts(otp).contains("Biometric authentication failed. Please try again."));
    }
}
