package cn.midelor.bocbill.model.account.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/** J8: Account menu → password → the smart account → "Collection limit" → password → the collection limits of the stand-in's merchant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void collectionLimitRowOpensTheLimitsAfterThePassword() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Account");
        Activity account = AppDriver.launch(AppDriver.settle());
        AppDriver.tapInDialog(BankServer.ADMIN_PASSWORD.split(""));
        AppDriver.settle();
        System.out.println("-- account: " + AppDriver.texts(account));
        assertTrue(AppDriver.texts(account).contains(String.format("%,.2f", Double.parseDouble(BankServer.merchantBalance()))));

        assertNull(AppDriver.tap(account, R.id.iav_set_collect_limit)); // the password comes first
        AppDriver.tapInDialog(BankServer.ADMIN_PASSWORD.split(""));
        Activity limits = AppDriver.launch(AppDriver.settle());
        System.out.println("-- collection limits: " + AppDriver.texts(limits));
        assertEquals(SetCollectLimitActivity.class, limits.getClass());
        String[] stored = BankServer.collectLimits().split("/");
        assertTrue(AppDriver.texts(limits).contains("HKD " + String.format("%,.2f", Double.parseDouble(stored[0]))));
        assertTrue(AppDriver.texts(limits).contains("HKD " + String.format("%,.2f", Double.parseDouble(stored[2]))));
    }
}
