package cn.midelor.bocbill.model.transaction.view.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transaction.view.TransactionCashierRecordTest;

/** J5: the cashier refunds part of a payment from its record detail; an amount above the refundable one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransactionCashierRecordInfoTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void cashierRefundsPartOfAPaymentAfterATooLargeAmountIsRefused() throws Exception {
        Activity records = TransactionCashierRecordTest.openFpsRecordsOfTheWeek();
        AppDriver.tapInDialog("+HKD 174.50");
        Activity info = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println("detail: " + AppDriver.texts(info));
        List<String> before = BankServer.refunds();

        AppDriver.tap(info, R.id.tv_record_refund);
        System.out.println("refund: " + AppDriver.texts(info));
        AppDriver.type(info, R.id.et_record_refund_amount, "200.00");
        AppDriver.tap(info, R.id.tv_record_refund_confirm);
        System.out.println("too much: " + AppDriver.texts(info));
        assertEquals(before, BankServer.refunds());
        AppDriver.tapInDialog("OK");

        AppDriver.type(info, R.id.et_record_refund_amount, "50.00");
        AppDriver.type(info, R.id.et_record_refund_reason, "Broken cup");
        AppDriver.tap(info, R.id.tv_record_refund_confirm);
        System.out.println("refunded: " + AppDriver.texts(info) + " " + shownDialogTexts());
        assertTrue(shownDialogTexts().contains("Refunded")); // the answer's refundStatusDesc, under the reload's progress
        List<String> after = BankServer.refunds();
        assertEquals(before.size() + 1, after.size());
        assertTrue(after.get(after.size() - 1).endsWith(" 50.00 8")); // paid out at once: refund approval is off
    }

    /** Texts of every dialog still showing (the latest one may be the progress dialog of the record's reload). */
    private static List<String> shownDialogTexts() {
        List<String> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() instanceof ViewGroup) {
                collect(d.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
