package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;

/** J1/J2: the merchant admin logs in with password, captcha and SMS OTP and sees the admin home page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void adminLogsInThroughOtpToTheAdminHomePage() throws Exception {
        new DeviceRegistrationRequest().execute(); // the key exchange the launcher makes before any screen
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        Intent next = AppDriver.logInAsAdmin(login);
        assertEquals(LoginOTPActivity.class.getName(), next.getComponent().getClassName());

        Activity otp = AppDriver.launch(next);
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        next = AppDriver.settle();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = AppDriver.launch(next);
        AppDriver.settle();
        assertTrue(AppDriver.texts(main).contains("Harbour Tea House"));
        assertTrue(AppDriver.texts(main).contains("User Management"));
    }
}
