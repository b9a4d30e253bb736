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
        Intent next = activateAndLogIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class),
                BankServer.ACTIVE_CODE, BankServer.ACTIVATE_MOBILE, "hoboss01", "571368");
        assertEquals("Ho Wai Kit", BankServer.displayName("hoboss01"));
        assertEquals(LoginAmountLimitActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(AppDriver.texts(AppDriver.launch(next)));
    }

    /**
     * From the log-in screen (the intent that opens it): the code typed under the QR picture, the OTP to the mobile,
     * user name and password set, then the log-in with them and its OTP; answers what the log-in opens.
     */
    public static Intent activateAndLogIn(Intent loginScreen, String code, String mobile, String userName, String password) throws Exception {
        Activity login = loginScreen(loginScreen);
        Activity current = AppDriver.launch(AppDriver.tap(login, R.id.tv_bill_start));
        AppDriver.settle(); // the system asks for the camera; the user types the code printed under the QR picture
        AppDriver.type(current, R.id.login_qr_et_code, code);
        current = AppDriver.launch(AppDriver.tap(current, R.id.login_qr_tv_confirm));
        AppDriver.settle();
        AppDriver.type(current, R.id.etwd_otp_code, BankServer.lastOtp(mobile));
        current = AppDriver.launch(AppDriver.settle());
        System.out.println(AppDriver.texts(current));
        AppDriver.tap(current, R.id.username_tv_name);
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_amount)).setText(userName);
        AppDriver.tapInDialog("OK");
        current = AppDriver.launch(AppDriver.tap(current, R.id.username_tv_confirm));
        AppDriver.type(current, R.id.forget_set_pwd_input, password);
        AppDriver.type(current, R.id.forget_set_pwd_input, password);
        current = AppDriver.launch(AppDriver.settle());
        System.out.println(AppDriver.texts(current));

        login = loginScreen(AppDriver.tap(current, R.id.forget_success_tv_login));
        AppDriver.tap(login, R.id.id_sel_username);
        current = AppDriver.launch(AppDriver.logIn(login, userName, password));
        AppDriver.type(current, R.id.etwd_otp_code, BankServer.lastOtp(mobile));
        return AppDriver.settle();
    }

    /** Opens the log-in screen and closes its launch-security notice. */
    private static Activity loginScreen(Intent intent) throws Exception {
        Activity login = AppDriver.launch(intent);
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        return login;
    }
}
