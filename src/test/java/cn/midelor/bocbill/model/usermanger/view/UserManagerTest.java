package cn.midelor.bocbill.model.usermanger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.otp.CommonOTPActivity;

/**
 * J9: an admin without a cashier identity edits a cashier's log-in name (the display name stays) and, adding a
 * cashier after password and SMS OTP, is asked which kind of cashier to add.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void secondAdminEditsACashierThenChoosesTheKindOfCashierToAdd() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = AppDriver.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        Activity otp = AppDriver.launch(AppDriver.logIn(login, BankServer.ADMIN2_ACCOUNT, BankServer.ADMIN2_PASSWORD));
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN2_MOBILE));
        Activity main = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println(AppDriver.texts(main));

        Activity users = AppDriver.launch(new Intent(main, UserManagerActivity.class));
        AppDriver.settle();
        System.out.println(AppDriver.texts(users));
        AppDriver.tapInDialog("Lee Siu Ming");
        Activity detail = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println(AppDriver.texts(detail));
        assertTrue(AppDriver.texts(detail).contains(BankServer.CASHIER_ACCOUNT));
        AppDriver.type(detail, R.id.ed_cashier_user_name, "cashier07");
        AppDriver.tap(detail, R.id.tv_confirm);
        assertTrue(detail.isFinishing());
        assertEquals("Lee Siu Ming", BankServer.displayName("cashier07"));
        System.out.println(AppDriver.texts(users));
        assertTrue(AppDriver.texts(users).contains("Lee Siu Ming"));

        AppDriver.tap(users, R.id.baseui_toolbar_right_layout);
        AppDriver.tapInDialog(BankServer.ADMIN2_PASSWORD.split(""));
        Intent next = AppDriver.settle();
        assertEquals(CommonOTPActivity.class.getName(), next.getComponent().getClassName());
        otp = AppDriver.launch(next);
        AppDriver.settle();
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN2_MOBILE));
        AppDriver.settle();
        AppDriver.tapInDialog(BankServer.ADMIN2_PASSWORD.split("")); // the screen confirms the passed OTP with the password
        AppDriver.settle();
        next = AppDriver.returnResult(users, otp);
        assertEquals(SelCashierTypeActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(AppDriver.texts(AppDriver.launch(next)));
    }
}
