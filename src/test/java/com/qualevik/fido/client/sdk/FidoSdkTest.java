package com.qualevik.fido.client.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.sdk.SdkState;

/**
 * The FIDO UAF client SDK as {@code FidoSdkFactory.getFidoSdk} makes it, behind its licence check: the check refuses
 * (no vendor key), then the test's own step brings the SDK to the state a valid licence leads to and runs discover,
 * check policy, register, authenticate and deregister with the embedded passcode authenticator (D409#0302), the
 * passcode typed into its capture screen. UAF requests are built from the SDK's own message model.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoSdkTest {

    private static final String PASSCODE_AAID = "D409#0302";
    private static final String FINGERPRINT_AAID = "D409#0102";
    private static final String OTP_AAID = "D409#0801";
    private static final String APP_ID = "https://fio.relyingparty.example/uaf/facets";
    private static final Gson GSON = new Gson();

    private Application app;
    private IFidoSdk sdk;

    @Before
    public void initialiseBehindLicence() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signInstall();
        DeviceKeyStore.install();
        // the device: a screen lock and an enrolled finger
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
        sdk = FidoSdkFactory.getFidoSdk(app);
        final Object[] result = new Object[1];
        Bundle parameters = new Bundle();
        parameters.putString("com.qualevik.sdk.ignoreNativeClients", "true");
        parameters.putString("com.qualevik.sdk.log", "true");
        parameters.putString("com.qualevik.sdk.ootpPolicy", "[[{\"aaid\":[\"" + OTP_AAID + "\"]}]]");
        sdk.initialise(parameters, initialiseCallback(result));
        await(result);
        System.out.println("-- initialise: " + result[0]);
        assertEquals(Error.AUTHENTICATOR_ACCESS_DENIED.getCode() + " The supplied Acme authenticator license is not valid.", result[0]);

        // Test-only step behind the refused check: the state a valid licence for the two embedded AAIDs leads to
        SdkState.getInstance().setInitConfig(new LicenseChecker(app, null) {
            @Override
            public boolean isLicensed(String aaid) {
                return aaid.equals(PASSCODE_AAID) || aaid.equals(FINGERPRINT_AAID) || aaid.equals(OTP_AAID);
            }
        });
        result[0] = null;
        Field field = sdk.getClass().getDeclaredField("initialiser");
        field.setAccessible(true);
        Object initialiser = field.get(sdk);
        Field errors = initialiser.getClass().getDeclaredField("errors");
        errors.setAccessible(true);
        errors.set(initialiser, new ArrayList<Error>());
        Class<?> taskClass = Class.forName(initialiser.getClass().getName() + "$InitialiseTask");
        Constructor<?> constructor = taskClass.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Object task = constructor.newInstance(initialiser, parameters, null);
        Method onPostExecute = taskClass.getDeclaredMethod("onPostExecute", Error.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(task, Error.NO_ERROR);
        await(result);
        System.out.println("-- behind the licence: " + result[0] + ", warnings " + sdk.getInitialiseWarnings());
        assertEquals("complete", result[0]);
        assertTrue(sdk.isInitialised());
    }

    @AfterClass
    public static void removeDeviceKeyStore() {
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void discoverListsThePasscodeAndFingerprintAuthenticators() throws Exception {
        DiscoveryData data = sdk.discover();
        List<String> aaids = new ArrayList<>();
        for (Authenticator authenticator : data.getAvailableAuthenticators()) {
            aaids.add(authenticator.getAaid());
        }
        System.out.println("-- discovered: " + aaids);
        assertTrue(aaids.contains(PASSCODE_AAID));
        assertTrue(aaids.contains(FINGERPRINT_AAID));
    }

    @Test
    public void checkPolicyAcceptsPasscodeAndRefusesAnUnknownAuthenticator() throws Exception {
        assertEquals("complete", checkPolicy(registrationRequest(PASSCODE_AAID)));
        String refused = checkPolicy(registrationRequest("FFFF#0001"));
        System.out.println("-- policy of an unknown AAID: " + refused);
        assertTrue(refused.startsWith(Error.NO_SUITABLE_AUTHENTICATOR.getCode() + " "));
    }

    @Test
    public void registerPasscode() throws Exception {
        RegistrationResponse response = register("147258");
        assertEquals(1, response.assertions.length);
        // surrogate basic attestation: the key registration data is signed by the new key itself
        byte[] assertion = android.util.Base64.decode(response.assertions[0].assertion, android.util.Base64.URL_SAFE);
        assertArrayEquals("final challenge hash", java.security.MessageDigest.getInstance("SHA-256").digest(response.fcParams.getBytes()),
                tlv(assertion, 0x2E0A, false));
        assertTrue(verifies(registeredPublicKey(response), tlv(assertion, 0x3E03, true), tlv(assertion, 0x2E06, false)));
        assertTrue(sdk.isRegistered(PASSCODE_AAID, "merchant01", APP_ID));
    }

    @Test
    public void registerFingerprint() throws Exception {
        RegistrationResponse response = register(FINGERPRINT_AAID, null);
        byte[] assertion = android.util.Base64.decode(response.assertions[0].assertion, android.util.Base64.URL_SAFE);
        assertEquals(FINGERPRINT_AAID, new String(tlv(assertion, 0x2E0B, false)));
        assertTrue(verifies(registeredPublicKey(response), tlv(assertion, 0x3E03, true), tlv(assertion, 0x2E06, false)));
        assertTrue(sdk.isRegistered(FINGERPRINT_AAID, "merchant01", APP_ID));
    }

    @Test
    public void authenticateRefusesAWrongPasscodeOnceThenSignsWithTheRegisteredKey() throws Exception {
        PublicKey publicKey = registeredPublicKey(register("147258"));
        final Object[] result = new Object[1];
        sdk.authenticate(GSON.toJson(new AuthenticationRequest[] {authenticationRequest()}), authenticationCallback(result));
        CaptureActivity capture = captureScreen();
        typePasscode(capture, "000000");
        assertEquals(null, result[0]);
        typePasscode(capture, "147258");
        await(result);
        System.out.println("-- authentication: " + result[0]);
        AuthenticationResponse response = GSON.fromJson((String) result[0], AuthenticationResponse[].class)[0];
        byte[] assertion = android.util.Base64.decode(response.assertions[0].assertion, android.util.Base64.URL_SAFE);
        assertArrayEquals("final challenge hash", java.security.MessageDigest.getInstance("SHA-256").digest(response.fcParams.getBytes()),
                tlv(assertion, 0x2E0A, false));
        assertTrue("assertion signature verifies under the registered key",
                verifies(publicKey, tlv(assertion, 0x3E04, true), tlv(assertion, 0x2E06, false)));
    }

    private static boolean verifies(PublicKey key, byte[] signedData, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update(signedData);
        return verifier.verify(signature);
    }

    @Test
    public void deregisterRemovesTheRegisteredKey() throws Exception {
        RegistrationResponse registration = register("147258");
        byte[] krd = tlv(android.util.Base64.decode(registration.assertions[0].assertion, android.util.Base64.URL_SAFE), 0x3E03, false);
        DeregistrationRequest request = new DeregistrationRequest();
        request.header = header(Operation.Dereg);
        DeregisterAuthenticator authenticator = new DeregisterAuthenticator();
        authenticator.aaid = PASSCODE_AAID;
        authenticator.keyID = android.util.Base64.encodeToString(tlv(krd, 0x2E09, false),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        request.authenticators = new DeregisterAuthenticator[] {authenticator};
        java.security.KeyStore deviceKeys = java.security.KeyStore.getInstance("AndroidKeyStore");
        deviceKeys.load(null);
        String alias = new String(tlv(krd, 0x2E09, false));
        assertTrue(deviceKeys.containsAlias(alias));
        final Object[] result = new Object[1];
        sdk.deregister(GSON.toJson(new DeregistrationRequest[] {request}), new IUafDeregistrationCallback() {
            @Override
            public void onUafDeregistrationComplete() {
                result[0] = "complete";
            }

            @Override
            public void onUafDeregistrationFailed(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        await(result);
        System.out.println("-- deregistration: " + result[0]);
        assertEquals("complete", result[0]);
        assertTrue(!sdk.isRegistered(PASSCODE_AAID, "merchant01", APP_ID));
        assertTrue("the key is deleted from the device's key store", !deviceKeys.containsAlias(alias));
    }

    @Test
    public void offlineOtpFromTheRegisteredOtpAuthenticator() throws Exception {
        final Object[] result = new Object[1];
        sdk.register(GSON.toJson(new RegistrationRequest[] {registrationRequest(OTP_AAID)}), registrationCallback(result));
        captureScreen();
        await(result);
        System.out.println("-- OTP authenticator registration: " + result[0]);
        RegistrationResponse registration = GSON.fromJson((String) result[0], RegistrationResponse[].class)[0];
        String seed = null;
        for (com.qualevik.fido.client.sdk.model.Extension extension : registration.assertions[0].exts) {
            if (extension.id.equals("com.qualevik.otpSeed")) {
                seed = extension.data;
            }
        }
        assertNotNull("the enrolled seed goes to the server", seed);
        result[0] = null;
        long before = System.currentTimeMillis() / 1000 / 60;
        sdk.generateOOTP(new com.qualevik.fido.client.sdk.core.OOTPGenerationParams(APP_ID, "merchant01",
                IFidoSdk.AuthenticatorFilter.None, IFidoSdk.OOTPGenerationMode.IdentifyWithOTP),
                new com.qualevik.fido.client.sdk.core.OOTPGenerationCallback() {
                    @Override
                    public void onOtpGenerated(String otp, String data, Authenticator[] authenticators, Bundle bundle) {
                        result[0] = "OTP " + otp;
                    }

                    @Override
                    public void onUafAuthenticationFailed(Error error) {
                        result[0] = error;
                    }
                });
        captureScreen();
        await(result);
        long after = System.currentTimeMillis() / 1000 / 60;
        System.out.println("-- offline OTP: " + result[0]);
        assertTrue("the OTP of the enrolled seed and the time window (60 s)",
                result[0].equals("OTP " + otp.OfflineOtpTest.expectedOtp(seed, before))
                        || result[0].equals("OTP " + otp.OfflineOtpTest.expectedOtp(seed, after)));
    }

    private ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    /** The install's signing certificate (the facet ID the SDK sends is its hash), as a signed APK has one. */
    @SuppressWarnings("deprecation")
    private void signInstall() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        org.bouncycastle.x509.X509V3CertificateGenerator certificate = new org.bouncycastle.x509.X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=BOC Bill");
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(name);
        certificate.setSubjectDN(name);
        certificate.setNotBefore(new Date());
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
        certificate.setPublicKey(keyPair.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        byte[] encoded = certificate.generate(keyPair.getPrivate()).getEncoded();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature(encoded)};
    }

    // ---- the relying party's part (requests from the SDK's message model) and the user's part (the capture screen)

    private static OperationHeader header(Operation op) {
        OperationHeader header = new OperationHeader();
        header.upv = new Version(1, 0);
        header.op = op;
        header.appID = APP_ID;
        header.serverData = "sd" + System.nanoTime();
        return header;
    }

    private static String challenge() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    private static Policy policy(String aaid) {
        MatchCriteria criteria = new MatchCriteria();
        criteria.aaid = new String[] {aaid};
        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[][] {{criteria}};
        return policy;
    }

    private static RegistrationRequest registrationRequest(String aaid) {
        RegistrationRequest request = new RegistrationRequest();
        request.header = header(Operation.Reg);
        request.challenge = challenge();
        request.username = "merchant01";
        request.policy = policy(aaid);
        return request;
    }

    private static AuthenticationRequest authenticationRequest() {
        AuthenticationRequest request = new AuthenticationRequest();
        request.header = header(Operation.Auth);
        request.challenge = challenge();
        request.policy = policy(PASSCODE_AAID);
        return request;
    }

    private String checkPolicy(RegistrationRequest request) throws Exception {
        final Object[] result = new Object[1];
        sdk.checkPolicy(GSON.toJson(new RegistrationRequest[] {request}), new IUafCheckPolicyCallback() {
            @Override
            public void onUafCheckPolicyComplete() {
                result[0] = "complete";
            }

            @Override
            public void onUafCheckPolicyFailed(int code, String message) {
                result[0] = code + " " + message;
            }
        });
        await(result);
        return (String) result[0];
    }

    private RegistrationResponse register(String passcode) throws Exception {
        return register(PASSCODE_AAID, passcode);
    }

    /** Registers with the authenticator: the passcode typed, or (none) the enrolled finger on the sensor. */
    private RegistrationResponse register(String aaid, String passcode) throws Exception {
        final Object[] result = new Object[1];
        sdk.register(GSON.toJson(new RegistrationRequest[] {registrationRequest(aaid)}), registrationCallback(result));
        CaptureActivity capture = captureScreen();
        if (passcode != null) {
            typePasscode(capture, passcode);
        } else {
            System.out.println("-- fingerprint screen: " + cn.midelor.bocbill.AppDriver.texts(capture));
            fingerprints().authenticationSucceeds();
        }
        await(result);
        System.out.println("-- registration: " + result[0]);
        assertTrue(result[0] instanceof String);
        return GSON.fromJson((String) result[0], RegistrationResponse[].class)[0];
    }

    public static IUafInitialiseCallback initialiseCallback(final Object[] result) {
        return new IUafInitialiseCallback() {
            @Override
            public void onUafInitialiseComplete() {
                result[0] = "complete";
            }

            @Override
            public void onUafInitialiseFailed(int code, String message) {
                result[0] = code + " " + message;
            }
        };
    }

    private IUafRegistrationCallback registrationCallback(final Object[] result) {
        return new IUafRegistrationCallback() {
            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                callback.onChooseAuthenticatorComplete(authenticators[0]);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pager) {
            }

            @Override
            public void onUafRegistrationComplete(String response) {
                result[0] = response;
            }

            @Override
            public void onUafRegistrationFailed(Error error) {
                result[0] = error;
            }
        };
    }

    private IUafAuthenticationCallback authenticationCallback(final Object[] result) {
        return new IUafAuthenticationCallback() {
            @Override
            public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
                callback.onChooseAccountComplete(accounts[0]);
            }

            @Override
            public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
                callback.onChooseAuthenticatorComplete(authenticators[0]);
            }

            @Override
            public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pager) {
            }

            @Override
            public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
                callback.onDisplayTransactionComplete(transaction);
            }

            @Override
            public void onUafAuthenticationComplete(String response) {
                result[0] = response;
            }

            @Override
            public void onUafAuthenticationFailed(Error error) {
                result[0] = error;
            }
        };
    }

    /** The capture screen the authenticator starts (its passcode fragment). */
    private CaptureActivity captureScreen() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("capture screen started", intent);
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the passcode into the screen's field and presses Enter. */
    private static void typePasscode(CaptureActivity activity, String passcode) throws Exception {
        EditText pin = activity.findViewById(com.qualevik.sdk.authenticator.R.id.pin);
        pin.setText(passcode);
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull("operation ended", result[0]);
    }

    /** The public key (X.509) of the key registration data, the relying party's copy. */
    private static PublicKey registeredPublicKey(RegistrationResponse response) throws Exception {
        byte[] assertion = android.util.Base64.decode(response.assertions[0].assertion, android.util.Base64.URL_SAFE);
        byte[] key = tlv(assertion, 0x2E0C, false);
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key));
    }

    /** The value (or the whole element) of the first TLV element with this tag, searched through the nested ones. */
    private static byte[] tlv(byte[] data, int tag, boolean whole) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 4) {
            int start = buffer.position();
            int id = buffer.getShort() & 0xFFFF;
            int length = buffer.getShort() & 0xFFFF;
            byte[] value = Arrays.copyOfRange(data, buffer.position(), buffer.position() + length);
            if (id == tag) {
                return whole ? Arrays.copyOfRange(data, start, buffer.position() + length) : value;
            }
            if ((id & 0x1000) != 0) {
                byte[] inner = tlv(value, tag, whole);
                if (inner != null) {
                    return inner;
                }
            }
            buffer.position(buffer.position() + length);
        }
        return null;
    }
}
