package com.dorvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.register.view.RegisterSetLoginNameActivity;
import launchserver.LaunchServer;

/** Analytics: errors a page reports reach logTrace/billLogCollection through AnalysisService, in a batch of more than 30. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisServiceTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // bindService starts the manifest's service, as Android does
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
        LaunchServer.stop();
    }

    @Test
    public void takenLoginNamesAreReportedAndUploaded() throws Exception {
        new DeviceRegistrationRequest().execute(); // the key exchange the launcher makes first
        Activity page = Robolectric.buildActivity(RegisterSetLoginNameActivity.class).setup().get();
        for (int attempt = 1; attempt <= 31; attempt++) {
            assertTrue(BankServer.billLogs().isEmpty()); // kept in the service until more than 30 wait
            AppDriver.type(page, R.id.register_ed_login_name, BankServer.ADMIN_ACCOUNT);
            AppDriver.type(page, R.id.register_ed_passcode, "135790");
            AppDriver.type(page, R.id.register_ed_passcode_confirm, "135790");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            page.findViewById(R.id.register_tv_confirm).performClick();
            for (int i = 0; i < 200 && !AppDriver.texts(page).contains("This user name is already taken."); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (attempt == 1) {
                System.out.println("-- user picks a taken login name: " + AppDriver.texts(page));
            }
            assertTrue("attempt " + attempt + ": " + AppDriver.texts(page), AppDriver.texts(page).contains("This user name is already taken."));
            AppDriver.tapInDialog("OK");
        }
        List<String> logs = BankServer.billLogs();
        for (int i = 0; i < 200 && logs.size() < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            logs = BankServer.billLogs();
        }
        System.out.println("-- the stand-in's log records: " + logs.size() + ", first " + logs.get(0));
        assertEquals(30, logs.size());
        assertTrue(logs.get(0).contains("\"error_code\":\"E1411\"") && logs.get(0).contains("PA_REG_ERR_POINT"));
    }
}
