package cn.midelor.bocbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bankserver.BankServer;
import cn.midelor.bocbill.model.login.view.LoginActivity;

/** J2: the admin's main screen, switching to its cashier identity and back through the drawer menu, logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone screen on which the whole drawer menu fits
public class MainTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void adminSwitchesToCashierAndBackThenLogsOut() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        String device = AppDriver.deviceId(main);
        assertTrue(AppDriver.texts(main).contains("User Management"));
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(device));

        switchRole(main, "Switch to Cashier");
        assertEquals("ADMCASHIER " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(device));
        assertTrue(AppDriver.texts(main).contains("Collect"));

        switchRole(main, "Switch to Administrator");
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(device));
        assertTrue(AppDriver.texts(main).contains("User Management"));

        main.openMenu();
        AppDriver.pause(main);
        Intent next = AppDriver.tap(main, R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppDriver.settle(); // the log-out call goes out as the screen changes
        assertNull(BankServer.sessionUser(device));
    }

    public static void switchRole(MainActivity main, String menuItem) throws Exception {
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog(menuItem);
        AppDriver.settle();
        AppDriver.pause(main); // the drawer closes
    }
}
