package cn.midelor.bocbill.model.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.ActivationTest;
import cn.midelor.bocbill.model.login.view.LoginAmountLimitActivity;
import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import cn.midelor.bocbill.model.register.module.CompanyDataType;
import cn.midelor.bocbill.model.setting.password.view.RestPasswordSuccessActivity;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

/** J14: a merchant whose business holds a BOCHK account registers with its HKID card, the account and the picture code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterHkidTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void hkidHolderRegistersWithTheBusinessAccount() throws Exception {
        Activity type = RegisterTest.openRegisterType();
        Activity form = AppDriver.launch(AppDriver.tap(type, R.id.ll_register_type_hkid));
        AppDriver.settle(); // the picture code comes from the stand-in
        String device = AppDriver.deviceId(form);
        AppDriver.type(form, R.id.ed_hk_id, BankServer.ACCOUNT_HKID);
        typeAccount(form, BankServer.HKID_ACCOUNT);
        AppDriver.type(form, R.id.ed_br_mobile, "67778888");
        System.out.println(AppDriver.texts(form));
        assertFalse(form.findViewById(R.id.tv_confirm).isEnabled()); // no picture code yet: Next refused
        String captcha = BankServer.captchaCode(device);
        AppDriver.type(form, R.id.cet_verify_code, captcha.equals("0000") ? "1111" : "0000");
        assertNull(AppDriver.tap(form, R.id.tv_confirm));
        System.out.println(AppDriver.texts(form));
        assertTrue(AppDriver.texts(form).contains("The verification code is incorrect."));
        AppDriver.tapInDialog("OK");
        AppDriver.settle();
        assertFalse(captcha.equals(BankServer.captchaCode(device))); // a new picture
        AppDriver.type(form, R.id.cet_verify_code, BankServer.captchaCode(device));
        Intent next = AppDriver.tap(form, R.id.tv_confirm);
        assertEquals(RestPasswordSuccessActivity.class.getName(), next.getComponent().getClassName());
        Activity complete = AppDriver.launch(next);
        System.out.println(AppDriver.texts(complete));
        assertEquals(BankServer.ACCOUNT_HKID, BankServer.registration(device, "br.hkId"));
        assertEquals("852-67778888", BankServer.registration(device, "br.phone"));

        // the stand-in sent the merchant admin's activation code to the mobile given: activation, then the first log-in
        String sms = BankServer.lastSms("852-67778888");
        assertTrue(sms, sms.matches("BOC Bill: your activation code is AC852[0-9]{7}\\."));
        next = ActivationTest.activateAndLogIn(AppDriver.tap(complete, R.id.forget_success_tv_login),
                sms.replaceAll(".* (AC[0-9]+)\\.", "$1"), "852-67778888", "hkboss01", "571368");
        assertEquals(LoginAmountLimitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(BankServer.passwordMatches("hkboss01", "571368"));
    }

    /** The company forms give a BR that holds a BOCHK account: the confirm screen leads to the account form (type 3). */
    @Test
    public void companyWithAnAccountRegistersWithTheAccountForm() throws Exception {
        new DeviceRegistrationRequest().execute();
        CompanyDataMap data = new CompanyDataMap();
        data.data.put(CompanyDataType.COMPANY_ACTION, "V");
        data.data.put(CompanyDataType.COMPANY_ENGLISH_NAME, "Harbour Tea House Ltd");
        data.data.put(CompanyDataType.COMPANY_BUSINESS_REGISTRATION, "12345678");
        data.data.put(CompanyDataType.COMPANY_CATEGORY, "Limited company");
        data.data.put(CompanyDataType.COMPANY_CATEGORY_CODE, "03");
        data.data.put(CompanyDataType.COMPANY_AREA_CODE, "852");
        data.data.put(CompanyDataType.COMPANY_PHONE_CODE, "67771234");
        Activity confirm = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterCompanyConfirmActivity.class)
                .putExtra("DATA_REGISTER_DATA", data));
        RegisterTest.layOut(confirm.findViewById(R.id.ry_register)); // Confirm is the list's footer
        assertNull(AppDriver.tap(confirm, R.id.tv_confirm));
        System.out.println(AppDriver.texts(confirm));
        AppDriver.tapInDialog("OK");
        Activity form = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        String device = AppDriver.deviceId(form);
        AppDriver.type(form, R.id.ed_hk_id, "12345678000823");
        typeAccount(form, BankServer.HKID_ACCOUNT); // the account of someone else
        AppDriver.type(form, R.id.ed_br_mobile, "67771234");
        AppDriver.type(form, R.id.cet_verify_code, BankServer.captchaCode(device));
        assertNull(AppDriver.tap(form, R.id.tv_confirm));
        System.out.println(AppDriver.texts(form));
        assertTrue(AppDriver.texts(form).contains("The account number does not match the identity document number given."));
        AppDriver.tapInDialog("OK");
        AppDriver.settle();
        typeAccount(form, BankServer.BR_ACCOUNT);
        AppDriver.type(form, R.id.cet_verify_code, BankServer.captchaCode(device));
        Intent next = AppDriver.tap(form, R.id.tv_confirm);
        assertEquals(RestPasswordSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", BankServer.registration(device, "br.type"));
        assertEquals(BankServer.BR_ACCOUNT, BankServer.registration(device, "br.brNo"));
    }

    /** Types the 11-digit account into the two boxes of the account view (8 and 3 digits). */
    static void typeAccount(Activity form, String account) throws InterruptedException {
        android.view.View view = form.findViewById(R.id.ed_br_account);
        ((EditTextWithDel) view.findViewById(R.id.ed_left_number)).getEditText().setText(account.substring(0, 8));
        ((EditTextWithDel) view.findViewById(R.id.ed_right_number)).getEditText().setText(account.substring(8));
        AppDriver.settle();
    }
}
