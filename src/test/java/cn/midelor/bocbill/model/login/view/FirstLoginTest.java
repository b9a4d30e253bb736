package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;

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

/** J1, first log-in of a new cashier: the given password must be replaced (current, new, confirm) before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void newCashierSetsItsOwnPasswordThenReachesTheMainScreen() throws Exception {
        new DeviceRegistrationRequest().execute();
        // another cashier logged in on this device before and did not log out: the new log-in ends that session
        Intent next = AppDriver.logIn(loginScreen(), BankServer.CASHIER_ACCOUNT, BankServer.CASHIER_PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity login = loginScreen();
        next = AppDriver.logIn(login, BankServer.NEW_CASHIER_ACCOUNT, BankServer.NEW_CASHIER_PASSWORD);
        assertEquals(LoginCashierOldPwdActivity.class.getName(), next.getComponent().getClassName());

        Activity current = AppDriver.launch(next);
        AppDriver.type(current, R.id.password_view, BankServer.NEW_CASHIER_PASSWORD);
        current = AppDriver.launch(AppDriver.settle());
        AppDriver.type(current, R.id.password_view, "802417");
        current = AppDriver.launch(AppDriver.settle());
        AppDriver.type(current, R.id.password_view, "802417");
        next = AppDriver.tap(current, R.id.tv_confirm);
        assertEquals(LoginCashierPwdSuccessActivity.class.getName(), next.getComponent().getClassName());

        next = AppDriver.tap(AppDriver.launch(next), R.id.tv_sure);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ORDCASHIER " + BankServer.NEW_CASHIER_ACCOUNT, BankServer.sessionUser(AppDriver.deviceId(login)));
    }

    private static Activity loginScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        return login;
    }
}
