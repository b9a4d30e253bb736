package cn.midelor.bocbill.support.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import com.qualevik.fido.client.sdk.DeviceKeyStore;
import rpserver.RpServer;

/**
 * J15 behind the SDK licence: the admin, bound as in FioBindTest, turns biometric log-in off on the Password screen;
 * the soft token deregisters its keys on the device, the bank unbinds the fio id at the relying party.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class FioUnbindTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppDriver.startBankServer();
        DeviceKeyStore.install();
    }

    @AfterClass
    public static void stopServers() {
        BankServer.stop();
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void adminTurnsBiometricLogInOff() throws Exception {
        Activity password = FioBindTest.bind();
        String fioId = BankServer.fioId("admin01");
        KeyStore deviceKeys = KeyStore.getInstance("AndroidKeyStore");
        deviceKeys.load(null);
        List<String> aliases = new ArrayList<>();
        for (String key : RpServer.keys(fioId)) {
            aliases.add(new String(android.util.Base64.decode(key.split(" ")[1], android.util.Base64.URL_SAFE)));
        }
        System.out.println("bound " + fioId + " device keys " + aliases);
        assertEquals(2, aliases.size());
        for (String alias : aliases) {
            assertTrue(deviceKeys.containsAlias(alias));
        }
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
        for (String alias : aliases) {
            assertFalse("the key left the device key store", deviceKeys.containsAlias(alias));
        }
        // the screen offers binding again
        assertFalse(password.isFinishing());
        AppDriver.tap(password, R.id.id_password_fio);
        AppDriver.tapInDialog("Enable");
        assertEquals(FIOActivity.class.getName(), AppDriver.settle().getComponent().getClassName());
    }
}
