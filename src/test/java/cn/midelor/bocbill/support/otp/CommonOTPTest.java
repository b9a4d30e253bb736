package cn.midelor.bocbill.support.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.refundapprove.view.RefundApproveListActivity;
import cn.midelor.bocbill.model.refundapprove.view.RefundApproveSwitchResultActivity;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

/**
 * J12: the common OTP screen guards the refund-approval switch; a wrong SMS code is refused, the right one passes
 * (also when the user presses Done after typing it).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonOTPTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void refundSwitchPassesTheOtpScreenOnlyWithTheRightCode() throws Exception {
        Activity main = AppDriver.logInAdminToMain();
        Activity refunds = AppDriver.launch(new Intent(main, RefundApproveListActivity.class));
        AppDriver.settle();
        AppDriver.tap(refunds, R.id.iv_refund_approve_switch);
        AppDriver.tapInDialog(BankServer.ADMIN_PASSWORD.split(""));
        Intent next = AppDriver.settle();
        assertEquals(CommonOTPActivity.class.getName(), next.getComponent().getClassName());

        Activity otp = AppDriver.launch(next);
        AppDriver.settle();
        String sms = BankServer.lastOtp(BankServer.ADMIN_MOBILE);
        AppDriver.type(otp, R.id.etwd_otp_code, sms.equals("00000000") ? "11111111" : "00000000");
        assertNull(AppDriver.settle());
        assertFalse(otp.isFinishing());

        AppDriver.tapInDialog("OK"); // the refusal's message
        AppDriver.type(otp, R.id.etwd_otp_code, sms);
        AppDriver.settle();
        // the user then presses the keyboard's Done key: the passed code is not verified again, no error comes up
        List<String> shown = AppDriver.texts(otp);
        EditText field = ((EditTextWithDel) otp.findViewById(R.id.etwd_otp_code)).getEditText();
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(AppDriver.settle());
        assertEquals(shown, AppDriver.texts(otp));
        AppDriver.tapInDialog(BankServer.ADMIN_PASSWORD.split("")); // the screen confirms the passed OTP with the password
        AppDriver.settle();
        assertTrue(otp.isFinishing());
        next = AppDriver.returnResult(refunds, otp);
        assertEquals(RefundApproveSwitchResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = AppDriver.launch(next);
        AppDriver.settle();
        assertTrue(AppDriver.texts(result).contains("Refund approval has been turned on."));
    }
}
