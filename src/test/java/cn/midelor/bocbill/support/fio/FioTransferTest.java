package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertTrue;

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
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;

/** J15 / J7: the transfer's identity check (FIO verify type) on a device bound to FIO goes to FIOFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FioTransferTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    /** Behind the licence: the test gives the device the FIO binding a registration would have stored. */
    @Test
    public void transferOtpStepOfAFioBoundDeviceGoesToTheFioFlow() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        FidoSdkManager.setAppContext(main.getApplicationContext());
        AppPreferences.setFioKey("FIO-" + AppDriver.deviceId(main));
        AppPreferences.setAppId("app-" + AppDriver.deviceId(main));
        AppPreferences.setKeyId("key-" + AppDriver.deviceId(main));
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Transfer");
        Activity types = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        AppDriver.tapInDialog("MR CHAN");
        Activity phone = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        AppDriver.type(phone, R.id.etwd_transfer_amount, "150");
        Activity confirm = AppDriver.launch(AppDriver.tap(phone, R.id.transfer_next));
        Activity otp = AppDriver.launch(AppDriver.tap(confirm, R.id.tv_transfer_confirm_next));
        AppDriver.settle();
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        AppDriver.settle();
        System.out.println("transfer OTP " + AppDriver.texts(otp));
        assertTrue(((androidx.fragment.app.FragmentActivity) otp).getSupportFragmentManager().findFragmentByTag(FIOFragment.TAG) instanceof FIOFragment);
        assertTrue(AppDriver.texts(otp).contains("Biometric authentication failed. Please try again."));
    }

}
