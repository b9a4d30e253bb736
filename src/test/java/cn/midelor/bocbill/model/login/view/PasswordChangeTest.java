package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.setting.view.SettingActivity;

/** J10: a logged-in admin changes its password (Settings → Password); a wrong current one is refused; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void wrongCurrentPasswordIsRefusedTheRightOneLetsTheNewOneBeSet() throws Exception {
        Activity main = AppDriver.logInAdminToMain();
        Activity settings = AppDriver.launch(new Intent(main, SettingActivity.class));
        Activity current = AppDriver.launch(AppDriver.tap(settings, R.id.id_setting_password));
        current = AppDriver.launch(AppDriver.tap(current, R.id.id_password_change));
        AppDriver.type(current, R.id.password_view, "111333");
        assertNull(AppDriver.settle());
        System.out.println(AppDriver.texts(current));
        assertFalse(current.isFinishing());

        AppDriver.tapInDialog("OK");
        AppDriver.type(current, R.id.password_view, BankServer.ADMIN_PASSWORD);
        current = AppDriver.launch(AppDriver.settle());
        AppDriver.type(current, R.id.password_view, "802417");
        current = AppDriver.launch(AppDriver.settle());
        AppDriver.type(current, R.id.password_view, "802417");
        current = AppDriver.launch(AppDriver.tap(current, R.id.tv_confirm));
        System.out.println(AppDriver.texts(current));
        Intent next = AppDriver.tap(current, R.id.tv_sure);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(AppDriver.deviceId(main)));

        Activity login = AppDriver.launch(new Intent(main, LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        next = AppDriver.logIn(login, BankServer.ADMIN_ACCOUNT, "802417");
        assertEquals(LoginOTPActivity.class.getName(), next.getComponent().getClassName());
    }
}
