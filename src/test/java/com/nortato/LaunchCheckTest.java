package com.nortato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import com.nortato.okhttp.https.TrustedKeyStoreConfig;
import launchserver.LaunchServer;

/** Launch security (NortaTo) from the log-in screen against the launch-server stand-in: root report, version, OS blacklist, certificates. */
@RunWith(RobolectricTestRunner.class)
public class LaunchCheckTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopServers() {
        BankServer.stop();
        LaunchServer.stop();
    }

    /** Opens the log-in screen (its initPage starts the launch flow) and closes the root notice. */
    private static Activity openLogin() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppDriver.settle();
        System.out.println("-- log-in screen: " + AppDriver.texts(login));
        AppDriver.tapInDialog("OK");
        AppDriver.settle();
        System.out.println("-- after the root notice: " + AppDriver.texts(login));
        return login;
    }

    @Test
    public void optionalUpdateAndFailedCertificatesThenForcedUpdateThenBlacklistedOsAndCertificatesReady() throws Exception {
        LaunchServer.setLatestVersion("1.1.0", false);
        LaunchServer.setCertificates();
        Activity login = openLogin();
        assertTrue(AppDriver.texts(login).contains("A new version is available. Update now?"));
        AppDriver.tapInDialog("Later");
        AppDriver.settle();
        System.out.println("-- later: " + AppDriver.texts(login));
        assertFalse(AppDriver.texts(login).contains("[dialog]")); // not blacklisted; no certificate list: certificates failed
        assertEquals(Collections.emptyList(), LaunchServer.certificatesServed());
        assertEquals(null, NortaTo.getInstance().getCertsMap());

        LaunchServer.setLatestVersion("1.1.0", true);
        login = openLogin();
        assertTrue(AppDriver.texts(login).contains("A new version is available. Please update the app to continue."));
        AppDriver.tapInDialog("OK");
        Intent store = AppDriver.settle();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bochk.bill", store.getDataString());
        assertTrue(login.isFinishing());

        // up to date, but this Android version is blacklisted (once blacklisted, NortaTo keeps it for the process)
        LaunchServer.setLatestVersion(LaunchServer.DEFAULT_LATEST_VERSION, false);
        LaunchServer.setBlacklist(Build.VERSION.RELEASE);
        LaunchServer.setCertificates(LaunchServer.OWN_CERTIFICATE);
        login = openLogin();
        assertTrue(AppDriver.texts(login).contains("The operating system of your device is not supported by this app. Please upgrade your system for security."));
        AppDriver.tapInDialog("OK");
        AppDriver.settle();
        assertFalse(AppDriver.texts(login).contains("[dialog]"));
        assertEquals(Arrays.asList(LaunchServer.OWN_CERTIFICATE), LaunchServer.certificatesServed());
        assertTrue(NortaTo.getInstance().getCertsMap().containsKey(LaunchServer.OWN_CERTIFICATE));
        assertEquals(1, LaunchServer.rootReports().size()); // reported once, on the first launch
        assertTrue(TrustedKeyStoreConfig.getTrustedKeyStore().containsAlias("fio_relyingparty")); // the local certificates all scanned
    }
}
