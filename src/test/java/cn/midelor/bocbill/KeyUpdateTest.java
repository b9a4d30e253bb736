package cn.midelor.bocbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import cn.midelor.bocbill.support.utils.SpUtils;
import config.AppConfigManager;

/** J0: a device whose keys predate the key update (security/forceUpdateKey) gets new keys at start and logs in with them. */
@RunWith(RobolectricTestRunner.class)
public class KeyUpdateTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void olderInstallUpdatesItsKeyAtStartThenLogsIn() throws Exception {
        Activity splash = AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.settle();
        String device = AppDriver.deviceId(splash);
        String registered = BankServer.appKey(device);
        assertNotNull(registered);
        assertEquals(AppConfigManager.RSA_UPDATE_FINISHED, SpUtils.getInstance().getRSAUpdateFinish());

        System.out.println("-- the app as installed before the key update: keys on file, update not done");
        SpUtils.getInstance().setRSAUpdateFinish("");
        AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.settle();
        assertNotEquals(registered, BankServer.appKey(device));
        assertEquals(AppConfigManager.RSA_UPDATE_FINISHED, SpUtils.getInstance().getRSAUpdateFinish());

        Activity main = AppDriver.logInAdminToMain();
        System.out.println(AppDriver.texts(main));
        assertTrue(AppDriver.texts(main).contains("User Management"));
        assertEquals("MERADM " + BankServer.ADMIN_ACCOUNT, BankServer.sessionUser(device));
    }
}
