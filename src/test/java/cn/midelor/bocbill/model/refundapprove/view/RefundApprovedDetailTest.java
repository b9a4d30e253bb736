package cn.midelor.bocbill.model.refundapprove.view;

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

/** J6: the admin approves one pending refund and rejects the other from their detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RefundApprovedDetailTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void adminApprovesOneRefundAndRejectsAnother() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Refund Approval");
        Intent list = AppDriver.settle();
        decide(list, R.id.tv_refund_approve, "Approve", "Refund of HKD 20.00: Approved");
        assertEquals(1, count(" 20.00 8")); // paid out

        AppDriver.tapInDialog("OK"); // back to the refreshed list
        decide(AppDriver.settle(), R.id.tv_refund_reject, "Reject", "Refund of HKD 20.00: Rejected");
        assertEquals(1, count(" 20.00 8"));
        assertEquals(1, count(" 20.00 3")); // turned down; none pending any more
        assertEquals(0, count(" 20.00 1"));
    }

    private static long count(String amountAndStatus) {
        return BankServer.refunds().stream().filter(r -> r.endsWith(amountAndStatus)).count();
    }

    /** From the list: the first pending refund's "Approve" opens its detail, where the admin decides and confirms. */
    private static void decide(Intent listIntent, int button, String confirm, String result) throws Exception {
        Activity list = AppDriver.launch(listIntent);
        AppDriver.settle();
        System.out.println("list: " + AppDriver.texts(list));
        AppDriver.tapInDialog("Approve");
        Activity detail = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println("detail: " + AppDriver.texts(detail));
        assertTrue(AppDriver.texts(detail).contains("Pending Approval"));
        AppDriver.tap(detail, button);
        System.out.println("confirm: " + AppDriver.texts(detail));
        AppDriver.tapInDialog(confirm);
        AppDriver.settle();
        System.out.println("result: " + AppDriver.texts(detail));
        assertTrue(AppDriver.texts(detail).contains(result));
    }
}
