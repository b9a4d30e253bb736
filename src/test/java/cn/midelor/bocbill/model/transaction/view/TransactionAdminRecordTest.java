package cn.midelor.bocbill.model.transaction.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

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

/** J4: the admin filters the transaction records of the last seven days to collections, then to successful ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi") // a long screen: the records of the first day and a half in view
public class TransactionAdminRecordTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void collectionsThenSuccessfulCollections() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Transaction Records");
        Activity records = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();

        // the stand-in's last hours: collections 38.50 (paid) and 106.50 (failed), a transfer of 300.00 to MR CHAN
        List<String> texts = TransactionCashierRecordTest.filter(records, R.id.cb_collect);
        assertTrue(texts.toString(), texts.contains("+HKD 38.50") && texts.contains("+HKD 106.50"));
        assertFalse(texts.toString().contains("300.00"));
        texts = TransactionCashierRecordTest.filter(records, R.id.cb_state_successful); // the dialog keeps "Collection" ticked
        assertTrue(texts.contains("+HKD 38.50"));
        assertFalse(texts.contains("+HKD 106.50") || texts.toString().contains("300.00"));
    }
}
