package cn.midelor.bocbill.model.transaction.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;

/** J4: the cashier opens the collection records from the menu and filters them to FPS payments of this week. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransactionCashierRecordTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    /** The cashier logs in, opens "Collection Records" and filters them to this week's FPS payments (FPS and EMV). */
    public static Activity openFpsRecordsOfTheWeek() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = AppDriver.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        MainActivity main = (MainActivity) AppDriver.launch(AppDriver.logIn(login, BankServer.CASHIER_ACCOUNT, BankServer.CASHIER_PASSWORD));
        AppDriver.settle();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Collection Records");
        Activity records = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println("records: " + AppDriver.texts(records));

        filter(records, R.id.cb_fps);
        return records;
    }

    /** The filter dialog: one more box ticked, the last seven days ("This week"), Confirm; answers the list's texts. */
    static List<String> filter(Activity records, int box) throws Exception {
        AppDriver.tap(records, R.id.iv_filter);
        ShadowDialog.getLatestDialog().findViewById(box).performClick();
        AppDriver.tapInDialog("This week", "Confirm");
        AppDriver.settle();
        System.out.println("filtered: " + AppDriver.texts(records));
        return AppDriver.texts(records);
    }

    @Test
    public void recordsFilteredToFpsShowOnlyFpsPayments() throws Exception {
        Activity records = openFpsRecordsOfTheWeek();
        List<String> texts = AppDriver.texts(records);
        assertFalse(texts.contains("[dialog]"));
        // the stand-in's FPS / EMV orders of cashier01 over the week: 174.50 (FPS), 106.50 (EMV, failed); no other channel
        assertTrue(texts.contains("+HKD 174.50") && texts.contains("+HKD 106.50"));
        assertFalse(texts.contains("+HKD 157.50")); // a UnionPay one
        assertEquals("ORDCASHIER " + BankServer.CASHIER_ACCOUNT, BankServer.sessionUser(AppDriver.deviceId(records)));
    }
}
