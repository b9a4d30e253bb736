package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;

/** J10: a new admin activates its account by code (user name, password) and, logging in the first time, sets its limits. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void activationByCodeLeadsToTheFirstLogInWithTheLimitScreen() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        Activity current = AppDriver.launch(AppDriver.tap(login, R.id.tv_bill_start));
        AppDriver.settle(); // the system asks for the camera; the user types the code printed under the QR picture
        AppDriver.type(current, R.id.login_qr_et_code, BankServer.ACTIVE_CODE);
        current = AppDriver.launch(AppDriver.tap(current, R.id.login_qr_tv_confirm));
        AppDriver.settle();
        AppDriver.type(current, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ACTIVATE_MOBILE));
        current = AppDriver.launch(AppDriver.settle());
        System.out.println(AppDriver.texts(current));
        AppDriver.tap(current, R.id.username_tv_name);
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_amount)).setText("hoboss01");
        AppDriver.tapInDialog("OK");
        current = AppDriver.launch(AppDriver.tap(current, R.id.username_tv_confirm));
        assertEquals("Ho Wai Kit", BankServer.displayName("hoboss01"));
        AppDriver.type(current, R.id.forget_set_pwd_input, "571368");
        AppDriver.type(current, R.id.forget_set_pwd_input, "571368");
        current = AppDriver.launch(AppDriver.settle());
        System.out.println(AppDriver.texts(current));

        login = AppDriver.launch(AppDriver.tap(current, R.id.forget_success_tv_login));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        current = AppDriver.launch(AppDriver.logIn(login, "hoboss01", "571368"));
        AppDriver.type(current, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ACTIVATE_MOBILE));
        Intent next = AppDriver.settle();
        assertEquals(LoginAmountLimitActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(AppDriver.texts(AppDriver.launch(next)));
    }
}
