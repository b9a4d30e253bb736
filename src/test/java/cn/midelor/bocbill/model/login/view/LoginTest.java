package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;

/** J1: log in by user name, password and captcha; a wrong password opens no session, a cashier needs no SMS OTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Activity login;

    @After
    public void stopBankServer() {
        BankServer.stop();
    }

    @Before
    public void openLoginScreen() throws Exception {
        AppDriver.startBankServer();
        new DeviceRegistrationRequest().execute(); // the key exchange the launcher makes before any screen
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        AppDriver.tapInDialog("OK"); // the launch-security notice
        AppDriver.tap(login, R.id.id_sel_username);
    }

    @Test
    public void wrongPasswordIsRefusedThenTheCashierLogsInWithoutOtp() throws Exception {
        assertNull(AppDriver.logIn(login, BankServer.CASHIER_ACCOUNT, "111111"));
        assertTrue(AppDriver.texts(login).contains("Incorrect user name or password."));
        assertNull(BankServer.sessionUser(AppDriver.deviceId(login)));
        AppDriver.tapInDialog("OK");

        Intent next = AppDriver.logIn(login, BankServer.CASHIER_ACCOUNT, BankServer.CASHIER_PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ORDCASHIER " + BankServer.CASHIER_ACCOUNT, BankServer.sessionUser(AppDriver.deviceId(login)));

        Activity main = AppDriver.launch(next);
        AppDriver.settle();
        assertTrue(AppDriver.texts(main).contains("Collect"));
    }
}
