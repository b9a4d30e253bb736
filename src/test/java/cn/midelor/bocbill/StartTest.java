package cn.midelor.bocbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import cn.midelor.bocbill.model.login.view.GuidePageActivity;
import cn.midelor.bocbill.model.login.view.SplashActivity;
import cn.midelor.bocbill.support.utils.SpUtils;
import session.UserSessionManager;

/** J0: the launcher registers the device keys with the bank, shows the T&C once, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void firstStartShowsTermsThenGuideAndLaterStartsSkipTerms() throws Exception {
        Activity splash = AppDriver.launch(AppDriver.launcherIntent());
        assertEquals(SplashActivity.class, splash.getClass());
        Intent next = AppDriver.settle();
        assertEquals(BocTCActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(UserSessionManager.getInstance().getServerPublicKey()));

        Activity terms = AppDriver.launch(next);
        AppDriver.scrollToEnd(terms, R.id.webView);
        next = AppDriver.tap(terms, R.id.tv_accept);
        assertTrue(SpUtils.getInstance().getAcceptTncStatus());
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());

        AppDriver.launch(AppDriver.launcherIntent());
        assertEquals(GuidePageActivity.class.getName(), AppDriver.settle().getComponent().getClassName());
    }
}
