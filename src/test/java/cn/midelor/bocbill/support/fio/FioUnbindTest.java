package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import cn.midelor.bocbill.R;
import rpserver.RpServer;

/**
 * J15 behind the SDK licence: the admin, bound as in FioBindTest, turns biometric log-in off on the Password screen;
 * the soft token clears its stored binding, the bank unbinds the fio id at the relying party.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioUnbindTest {

    @BeforeClass
    public static void startServers() throws Exception {
        FioBindTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        FioBindTest.stopServers();
    }

    @Test
    public void adminTurnsBiometricLogInOff() throws Exception {
        Activity password = FioBindTest.bind();
        String fioId = BankServer.fioId("admin01");
        assertEquals(2, RpServer.keys(fioId).size());
        // "Biometric Log-in" on a bound device: the soft token's deregistration, then fio/deregister
        Activity fio = FioBindTest.start(AppDriver.tap(password, R.id.id_password_fio));
        Activity deregistration = FioBindTest.start(AppDriver.settle());
        assertEquals("com.telletro.boc.sotp.ui.DeregistrationActivity", deregistration.getClass().getName());
        AppDriver.settle();
        assertTrue(deregistration.isFinishing());
        AppDriver.returnResult(fio, deregistration);
        assertTrue(fio.isFinishing());
        AppDriver.returnResult(password, fio);
        System.out.println("unbound " + AppDriver.texts(password));
        assertNull(BankServer.fioId("admin01"));
        assertTrue(RpServer.keys(fioId).isEmpty());
        assertTrue(AppDriver.texts(password).contains("Biometric log-in has been turned off.")); // the outcome's message
        AppDriver.tapInDialog("OK");
        // the screen offers binding again
        assertFalse(password.isFinishing());
        AppDriver.tap(password, R.id.id_password_fio);
        AppDriver.tapInDialog("Enable");
        assertEquals(FIOActivity.class.getName(), AppDriver.settle().getComponent().getClassName());
    }
}
