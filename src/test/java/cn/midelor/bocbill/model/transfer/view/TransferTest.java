package cn.midelor.bocbill.model.transfer.view;

import static org.junit.Assert.assertEquals;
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
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;

/** J7: Transfer menu → a recent payee (from transfer/transferRecently) → amount over the limit refused, then a transfer confirmed by OTP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransferTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void transferToARecentPayeeIsConfirmedByOtpAfterAnAmountOverTheLimitIsRefused() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Transfer");
        Activity types = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println("-- transfer menu: " + AppDriver.texts(types));
        assertTrue(AppDriver.texts(types).contains("MR CHAN"));
        Intent next = AppDriver.tap(types, R.id.tv_transfer_search);
        assertEquals(TransferItemSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = AppDriver.launch(next);
        AppDriver.settle();
        AppDriver.type(search, R.id.transfer_search_et, "98765432"); // a number alone: a row without a name
        AppDriver.type(search, R.id.transfer_search_et, "cha"); // the same row shows the payee again, with the name
        System.out.println("-- search: " + AppDriver.texts(search));
        assertTrue(AppDriver.texts(search).containsAll(java.util.Arrays.asList("MR CHAN", "852-91234567")));
        search.finish();

        AppDriver.pause(types); // back from the search, a second later
        AppDriver.tapInDialog("MR CHAN");
        Activity phone = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        AppDriver.type(phone, R.id.etwd_transfer_amount, "20000");
        AppDriver.tap(phone, R.id.transfer_next);
        System.out.println("-- over the limit: " + AppDriver.texts(phone));
        assertTrue(AppDriver.texts(phone).contains("The amount exceeds your transfer limit."));
        AppDriver.tapInDialog("OK");

        String before = BankServer.merchantBalance();
        AppDriver.type(phone, R.id.etwd_transfer_amount, "150");
        Activity confirm = AppDriver.launch(AppDriver.tap(phone, R.id.transfer_next));
        System.out.println("-- confirm: " + AppDriver.texts(confirm));
        Activity otp = AppDriver.launch(AppDriver.tap(confirm, R.id.tv_transfer_confirm_next));
        AppDriver.settle();
        AppDriver.type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        AppDriver.settle();
        AppDriver.tapInDialog(BankServer.ADMIN_PASSWORD.split(""));
        Activity done = AppDriver.launch(AppDriver.settle());
        System.out.println("-- result: " + AppDriver.texts(done));
        assertEquals(TransferSuccessActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains("Transfer Successful"));
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("150")), new java.math.BigDecimal(BankServer.merchantBalance()));
    }
}
