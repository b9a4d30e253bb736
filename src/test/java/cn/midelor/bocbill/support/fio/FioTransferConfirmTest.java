package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;

/**
 * J15 / J7 behind the SDK licence: the admin bound in FioBindTest.bind() confirms a transfer through the soft token's
 * authentication (silent step, passcode), its OTP to fio/vreifyOTP; the bank makes the transfer on that check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioTransferConfirmTest {

    @BeforeClass
    public static void startServers() throws Exception {
        FioBindTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        FioBindTest.stopServers();
    }

    /** Behind the licence (FioBindTest.bind): the bound admin confirms a transfer with the soft token's passcode. */
    @Test
    public void boundAdminConfirmsATransferByFio() throws Exception {
        FioBindTest.bind().finish();
        MainActivity main = FioBindTest.main;
        // the phone: a fingerprint reader with no finger enrolled (the app's install-time fingerprint permission)
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(
                main.getSystemService(android.hardware.fingerprint.FingerprintManager.class))).setIsHardwareDetected(true);
        String before = BankServer.merchantBalance();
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
        Activity auth = FioBindTest.start(AppDriver.settle()); // fio/checkValidFIOId: the soft token's authentication
        Activity authentication = FioBindTest.start(AppDriver.settle());
        assertTrue(FioBindTest.start(AppDriver.settle()).isFinishing()); // the silent step: nothing to capture
        Activity capture = FioBindTest.start(AppDriver.settle());
        // FIOFragment's wording indicator "01" shows as its wording
        assertTrue(AppDriver.texts(capture).contains("Transaction Signing"));
        assertFalse(AppDriver.texts(capture).contains("01"));
        android.widget.EditText pin = capture.findViewById(com.qualevik.sdk.authenticator.R.id.pin);
        pin.setText("147258"); // the passcode bound in FioBindTest.bind()
        pin.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        AppDriver.settle();
        System.out.println("capture " + AppDriver.texts(capture));
        AppDriver.returnResult(authentication, capture);
        assertTrue(authentication.isFinishing());
        AppDriver.returnResult(auth, authentication);
        // the soft-token OTP to fio/vreifyOTP, then transfer/transferConfirmation
        Activity done = AppDriver.launch(AppDriver.returnResult(otp, auth));
        AppDriver.settle();
        System.out.println("done " + AppDriver.texts(done) + " transfers " + BankServer.transfersMade());
        assertEquals(cn.midelor.bocbill.model.transfer.view.TransferSuccessActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains("Transfer Successful"));
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("150")), new java.math.BigDecimal(BankServer.merchantBalance()));
        java.util.List<String> made = BankServer.transfersMade();
        assertTrue(made.get(made.size() - 1).matches("FT\\S* 150(\\.00)? \\S+ FIO"));
    }
}
