package cn.midelor.bocbill.model.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.account.view.ForgetPwdQuestionActivity;
import cn.midelor.bocbill.model.setting.password.view.RestPasswordSuccessActivity;

/** J11, forgot password / user name from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String NEW_PASSWORD = "802417";

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    private static Activity loginScreen() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        return login;
    }

    private static Activity show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
        return activity;
    }

    /** Answers the shop name as typed, and the date of birth on the date picker, then confirms. */
    private static Intent answer(Activity questions, String shop) throws Exception {
        AppDriver.type(questions, R.id.forget_item_et_answer, shop);
        View dateRow = ((RecyclerView) questions.findViewById(R.id.ry_question)).getChildAt(1);
        dateRow.findViewById(R.id.forget_item_tv_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(1980, 0, 1);
        AppDriver.tapInDialog("OK");
        show(questions);
        return AppDriver.tap(questions, R.id.tv_confirm);
    }

    @Test
    public void adminAnswersTheQuestionsSetsANewPasswordAndLogsInWithIt() throws Exception {
        Activity login = loginScreen();
        Activity identity = AppDriver.launch(AppDriver.tap(login, R.id.tv_forget_password));
        AppDriver.type(identity, R.id.login_forget_et_account, BankServer.ADMIN_ACCOUNT);
        AppDriver.type(identity, R.id.login_forget_et_mobile, "61234567");
        Intent next = AppDriver.tap(show(identity), R.id.login_forget_tv_next);

        // a wrong shop name is refused and the questions close
        Activity questions = show(AppDriver.launch(next));
        assertEquals(null, answer(questions, "Harbor"));
        assertTrue(show(questions).toString(), AppDriver.texts(questions).contains("The information does not match our records."));
        AppDriver.tapInDialog("OK");
        assertTrue(questions.isFinishing());

        questions = show(AppDriver.launch(AppDriver.tap(identity, R.id.login_forget_tv_next)));
        next = answer(questions, "harbour");
        assertEquals(ForgetOTPActivity.class.getName(), next.getComponent().getClassName());
        Activity otp = show(AppDriver.launch(next));
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        Activity setPwd = show(AppDriver.launch(AppDriver.settle()));
        AppDriver.type(setPwd, R.id.forget_set_pwd_input, NEW_PASSWORD);
        AppDriver.settle();
        AppDriver.type(show(setPwd), R.id.forget_set_pwd_input, NEW_PASSWORD);
        next = AppDriver.settle();
        assertEquals(RestPasswordSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BankServer.passwordMatches(BankServer.ADMIN_ACCOUNT, NEW_PASSWORD));
        assertFalse(BankServer.passwordMatches(BankServer.ADMIN_ACCOUNT, BankServer.ADMIN_PASSWORD));

        login = show(AppDriver.launch(AppDriver.tap(show(AppDriver.launch(next)), R.id.forget_success_tv_login)));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        otp = show(AppDriver.launch(AppDriver.logIn(login, BankServer.ADMIN_ACCOUNT, NEW_PASSWORD)));
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        next = AppDriver.settle();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(AppDriver.deviceId(login)));
    }

    @Test
    public void forgotUserNameOfAPersonWithIdentityOnFileAsksForTheIdentityCheck() throws Exception {
        Activity login = loginScreen();
        Intent next = forgotUserName(login, BankServer.NEW_CASHIER_MOBILE);
        assertEquals(ForgetPwdPrepareActivity.class.getName(), next.getComponent().getClassName());
        show(AppDriver.launch(next));
        assertEquals(null, BankServer.lastOtp(BankServer.NEW_CASHIER_MOBILE));

        // a person without identity on file passes the OTP; the user name goes to the mobile by SMS
        Activity otp = show(AppDriver.launch(forgotUserName(login, BankServer.CASHIER_MOBILE)));
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.CASHIER_MOBILE));
        AppDriver.settle();
        assertTrue(AppDriver.texts(show(otp)).contains("Your user name has been sent to your registered mobile number by SMS."));
        assertEquals("BOC Bill: your user name is " + BankServer.CASHIER_ACCOUNT + ".", BankServer.lastSms(BankServer.CASHIER_MOBILE));
        assertEquals(null, BankServer.lastSms(BankServer.NEW_CASHIER_MOBILE));
        AppDriver.tapInDialog("OK");
        assertEquals(LoginActivity.class.getName(), AppDriver.settle().getComponent().getClassName());
    }

    /** Forgot user name: the mobile and the picture code typed, Next; answers what it opens. */
    private static Intent forgotUserName(Activity login, String mobile) throws Exception {
        Activity identity = AppDriver.launch(AppDriver.tap(login, R.id.tv_forget_username));
        AppDriver.settle();
        AppDriver.type(identity, R.id.login_forget_et_mobile, mobile);
        AppDriver.type(identity, R.id.login_forget_et_code, BankServer.captchaCode(AppDriver.deviceId(identity)));
        return AppDriver.tap(show(identity), R.id.login_forget_tv_next);
    }
}
