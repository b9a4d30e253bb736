package otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;
import app.sysadex.OtpTimeInterval;
import com.qualevik.fido.client.sdk.DeviceKeyStore;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;

/** Offline OTP: the app's FIDO SDK init stops at the licence; behind it the OTP authenticator enrols and makes OTPs. */
@RunWith(RobolectricTestRunner.class)
public class OfflineOtpTest {

    private final AtomicReference<String> init = new AtomicReference<>();
    private final AtomicReference<String> result = new AtomicReference<>();

    private final Authenticator.AuthenticatorCallback callback = new Authenticator.AuthenticatorCallback() {
        public void onSelect(Authenticator a, String[] keys) { result.set("selected " + keys[0]); }
        public void onProgress(Authenticator a, Bundle info) { }
        public void onRegistrationSuccess(Authenticator a, String id) { result.set("registered " + id); }
        public void onAuthenticatorError(Authenticator a, int code, String message) { result.set("error " + code + " " + message); }
    };

    private static void waitFor(AtomicReference<String> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The app's FIDO SDK init: refused by the licence check; behind it the test's own call continues the init. */
    private void initialiseBehindLicence(Application app) throws Exception {
        DeviceKeyStore.install();   // the device's AndroidKeyStore provider, which Robolectric lacks
        com.telletro.boc.authapp.utils.FidoSdkManager.initialise(app, new IUafInitialiseCallback() {
            public void onUafInitialiseComplete() { init.set("complete"); }
            public void onUafInitialiseFailed(int code, String message) { init.set(code + ": " + message); }
        });
        waitFor(init);
        System.out.println("-- SDK init from the app: " + init.get());
        assertEquals("12: The supplied Acme authenticator license is not valid.", init.getAndSet(null));

        // Behind the licence: the state SdkInitialiser reaches with a valid licence, then its own post-init step
        SdkState.getInstance().setInitConfig(new LicenseChecker(app, "test") {
            public Error validate() { return Error.NO_ERROR; }
            public boolean isLicensed(String aaid) { return true; }
        });
        Object sdk = com.telletro.boc.authapp.utils.FidoSdkManager.getFidoSdk();
        Field f = sdk.getClass().getDeclaredField("initialiser");
        f.setAccessible(true);
        Object initialiser = f.get(sdk);
        Class<?> task = Class.forName(initialiser.getClass().getName() + "$InitialiseTask");
        Constructor<?> c = task.getDeclaredConstructor(initialiser.getClass(), Bundle.class,
                com.qualevik.sdk.authenticator.AuthenticatorConfig.class);
        c.setAccessible(true);
        Method done = task.getDeclaredMethod("onPostExecute", Error.class);
        done.setAccessible(true);
        done.invoke(c.newInstance(initialiser, null, SdkState.getInstance().getAuthenticatorContext()), Error.NO_ERROR);
        waitFor(init);
        assertEquals("complete", init.get());
    }

    /** Runs a capture fragment of the authenticator as the SDK's paged UI does (shown, then made visible). */
    private String capture(CaptureFragment fragment) throws InterruptedException {
        result.set(null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setMenuVisibility(true);
        waitFor(result);
        return result.get();
    }

    private static void waitForWindowStart(int seconds) throws InterruptedException {
        long ms = seconds * 1000L;
        Thread.sleep(ms - System.currentTimeMillis() % ms + 50);
    }

    /** Independent TOTP: HMAC-SHA256 over the window (8 bytes big-endian), RFC 4226 truncation, 6 digits. */
    public static String expectedOtp(String seed, long window) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.decode(seed, Base64.URL_SAFE), "HmacSHA256"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(window).array());
        int o = h[31] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", bin % 1000000);
    }

    @Test
    public void enrolmentThenOtpPerTimeWindowMatchingTheSeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        initialiseBehindLicence(app);
        assertNotNull(AuthenticatorRegistry.getInstance().getRecordByAaid("D409#0801"));
        Authenticator otp = AuthenticatorSdk.getAuthenticator(Authenticator.Factor.OTP);

        String keyId = "ootpkey1";
        assertEquals("registered " + keyId, capture(otp.createRegistration(keyId, new Bundle(), callback)));
        String seed = otp.getKeyInfo().getString("otpSeed");
        String keyStore = otp.getKeyInfo().getString("keyStoreType");
        System.out.println("-- enrolled: key store " + keyStore + ", seed for the server " + seed);
        assertNotNull(seed);

        Bundle params = new Bundle();
        params.putString("ootpTimeStep", "2");
        OtpTimeInterval.setTimeInterval(params);   // as AuthenticatorAuthenticationHandler.buildAuthenticatorParams does
        Authenticator.AuthenticatorOption[] options = { new Authenticator.AuthenticatorOption(keyId, keyStore) };
        String[] otps = new String[2];
        for (int i = 0; i < 2; i++) {
            waitForWindowStart(2);
            long window = System.currentTimeMillis() / 1000 / 2;
            assertEquals("selected " + keyId, capture(otp.createAuthenticationFragment(options, params, callback)));
            otps[i] = otp.getKeyData().getString("otpValue");
            System.out.println("-- window " + window + ": OTP " + otps[i]);
            assertEquals(expectedOtp(seed, window), otps[i]);
        }
        assertNotEquals(otps[0], otps[1]);
        OtpTimeInterval.clearTimeInterval();   // as a new registration does: the server's step no longer holds
        assertEquals(60, OtpTimeInterval.getTimeInterval());

        // the registered key signs once the OTP capture has verified the user
        byte[] data = "assertion".getBytes();
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(otp.getPublicKeyBytes(keyId, keyStore))));
        verifier.update(data);
        assertTrue(verifier.verify(otp.sign(keyId, keyStore, data)));
    }
}
