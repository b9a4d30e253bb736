/*
 * Shared machinery for authenticators. At construction it picks the fragment, alternate fragment
 * and activity classes from AuthenticatorConfig or subclass defaults, then re-encrypts matching
 * private files. Each authenticate, register or fragment-creation call registers a fresh Handler
 * in a static id-keyed map, checks support and lock state through SecurityStoreHelper, and then
 * either returns a CaptureFragment or starts the capture activity with the handler id in its
 * extras. The capture UI reports back through the static send* methods, which look the handler up
 * by that id. Signing and key lookups go through an EC SecureKeyStore chosen on each call.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorConfig;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.crypto.CryptoInitializer;
import com.qualevik.sdk.crypto.KeyProvider;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import app.crypto3.AesKeyCipherFactory;
import app.security.SecurityStoreHelper;
import util.LocalEventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractAuthenticator implements Authenticator {

	/**
	 * Set in setup during construction; the file, store and event-bus calls below all use it.
	 */
	private Context context;
	/**
	 * Passes code 0 from sendTerminateMessage to the listener given to terminate, and returns
	 * false for any other code so the message counts as unhandled.
	 */
	class TerminateMessageCallback implements Handler.Callback {
		CompletionListener callback;

		public TerminateMessageCallback(CompletionListener callback) {
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0:
					callback.onComplete();
					return true;
				default:
					return false;
			}
		}
	}

	// Dispatches messages: 0 = id, 1 = keys, 2 = error, 3 = bundle
	class AuthMessageCallback implements Handler.Callback {
		AuthenticatorCallback callback;
		Authenticator authenticator;

		public AuthMessageCallback(Authenticator authenticator, AuthenticatorCallback callback) {
			this.authenticator = authenticator;
			this.callback = callback;
		}

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0:
					// obj is the id string given to sendIdMessage.
					callback.onRegistrationSuccess(authenticator, (String) message.obj);
					return true;
				case 1:
					KeysPayload payload = (KeysPayload) message.obj;
					callback.onSelect(authenticator, payload.getKeys());
					return true;
				case 2:
					// arg1 holds the error code; sendErrorMessage puts the same value in arg2.
					callback.onAuthenticatorError(authenticator, message.arg1, (String) message.obj);
					return true;
				case 3:
					callback.onProgress(authenticator, (Bundle) message.obj);
					return true;
				default:
					return false;
			}
		}
	}

	/**
	 * Source of handler ids: incrementAndGet makes the first id "1", and no id repeats within a
	 * process.
	 */
	private static final AtomicLong idCounter = new AtomicLong(0);
	/**
	 * Shared by all instances and capped at 20 handlers. A send to an id that was evicted or never
	 * registered finds no handler and is dropped without error.
	 */
	private static Map<String, Handler> handlers = createLruCache(20);

	/**
	 * Used when isLegacyMode is false; alternateFragmentClass is used in legacy mode.
	 */
	private Class fragmentClass;
	private Class alternateFragmentClass;
	private Class activityClass;
	/**
	 * Id from the latest initCallback. It is overwritten on each call, so extras and terminate
	 * carry the most recent id.
	 */
	private String handlerId;

	/**
	 * Static and shared by all instances. Only terminate assigns it, so terminate must run before
	 * sendTerminateMessage, or obtainMessage is called on null.
	 */
	static Handler terminateHandler;

	/**
	 * getFactor, getType, the getDefault* methods, getId and getKnownKeys all run from here,
	 * before any subclass constructor body, so their overrides must not rely on subclass fields.
	 */
	protected AbstractAuthenticator(Context context, AuthenticatorConfig authenticatorConfig) {
		init(context, authenticatorConfig, null);
	}

	/**
	 * Sizes the array with available(), then fills it with a single read call.
	 */
	private byte[] readFile(String name) throws Exception {

		FileInputStream srcStream = context.openFileInput(name);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] content = new byte[srcStream.available()];

		try {
			srcStream.read(content);
		} finally {
			stream.close();
			srcStream.close();
		}

		return content;
	}

	private String getReenrollToken(Bundle extensions) {

		if (extensions != null) {
			String token = extensions.getString("reenroll");
			if (token != null) {
				return token;
			}
		}

		return null;
	}

	private String getUnlockToken(Bundle extensions) {

		if (extensions != null) {
			String token = extensions.getString("unlock");
			if (token != null) {
				return token;
			}
		}

		return null;
	}

	/**
	 * Exact, case-sensitive match of a file name against getKnownKeys.
	 */
	private boolean containsKey(String key) {
		for (String type : getKnownKeys()) {
			if (key.equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts code 1 with a KeysPayload to the handler registered under id; a null or unknown id
	 * does nothing. A delay below 1, such as 0 or -5, sends at once; otherwise the message is sent
	 * after that many milliseconds.
	 */
	public static void sendKeysMessage(String id, String[] keys, Bundle extensions, long delay) {

		if (id != null) {
			Handler handler = handlers.get(id);

			if (handler != null) {
				Message msg = handler.obtainMessage(1, new KeysPayload(keys, extensions));

				if (delay < 1) {
					msg.sendToTarget();
				} else {
					handler.sendMessageDelayed(msg, delay);
				}
			}
		}
	}

	/**
	 * Uses the same lookup and delay rule as sendKeysMessage and posts code 2 with the code and
	 * message.
	 */
	public static void sendErrorMessage(String id, int code, String message, long delay) {

		if (id != null) {
			Handler handler = handlers.get(id);

			if (handler != null) {
				Message msg = handler.obtainMessage(2, code, code, message);

				if (delay < 1) {
					msg.sendToTarget();
				} else {
					handler.sendMessageDelayed(msg, delay);
				}
			}
		}
	}

	/**
	 * callbackId selects the handler; id is the payload that reaches onRegistrationSuccess.
	 */
	public static void sendIdMessage(String callbackId, String id, Bundle extensions, long delay) {

		if (callbackId != null) {

			Handler handler = handlers.get(callbackId);

			if (handler != null) {
				Message msg = handler.obtainMessage(0, id);

				if (delay < 1) {

					msg.sendToTarget();

				} else {

					handler.sendMessageDelayed(msg, delay);
				}
			}
		}
	}

	/**
	 * Takes no handler id and posts to whichever handler terminate set last.
	 */
	public static void sendTerminateMessage(long delay) {

		Message msg = terminateHandler.obtainMessage(0, null);
		if (delay < 1) {
			msg.sendToTarget();
		} else {
			terminateHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * Posts code 3 so that onProgress receives the bundle; the null-id and delay rules match the
	 * other senders.
	 */
	public static void sendBundleMessage(String callbackId, Bundle bundle, long delay) {

		if (callbackId != null) {

			Handler handler = handlers.get(callbackId);

			if (handler != null) {
				Message msg = handler.obtainMessage(3, bundle);

				if (delay < 1) {

					msg.sendToTarget();

				} else {

					handler.sendMessageDelayed(msg, delay);
				}
			}
		}
	}

	// Access-ordered map that drops the least recently used entry once maxEntries is exceeded
	private static <K,V> Map<K,V> createLruCache(final int maxEntries) {
		// With access order set to true, a get also counts as use, so a handler looked up by a
		// send moves to the recent end. The initial capacity is 20*10/7 = 28.
		return new LinkedHashMap<K,V>(maxEntries*10/7, 0.7f, true) {
			@Override protected boolean removeEldestEntry(Map.Entry<K,V> eldest) {
				return size() > maxEntries;
			}
		};
	}

	/**
	 * MODE_PRIVATE replaces any existing content and keeps the file private to this app.
	 */
	private void writeFile(String name, byte[] content) throws Exception {

		FileOutputStream dstStream = context.openFileOutput(name, Context.MODE_PRIVATE);

		try {
			dstStream.write(content);
		} finally {
			if (dstStream != null) {
				dstStream.close();
			}
		}
	}

	/**
	 * extra.managed is set only when authentication is true. The fragment builders pass true; the
	 * activity launchers pass false.
	 */
	protected void populateExtras(Bundle extras, Class<?> clazz, Bundle extensions, boolean authentication) {
		extras.putSerializable("extra.fragment", clazz);
		extras.putBundle("extra.extensions", extensions);
		extras.putString("extra.id", getId());
		extras.putString("extra.handler.id", getHandlerId());
		extras.putString("extra.type", getType().toString());
		extras.putString("extra.factor", getFactor().toString());
		if (authentication) {
			extras.putBoolean("extra.managed", true);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
	 */
	protected Intent createIntent() {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Keeps only options whose key exists in that option's own key store. If none remain it throws
	 * code 2005. clazz is instantiated reflectively, so it needs an accessible no-argument
	 * constructor and must be a CaptureFragment.
	 */
	protected CaptureFragment createCaptureFragment(Class<?> clazz, AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		List<String> keys = new ArrayList<String>();
		SecureKeyStore cryptoProvider;
		for (AuthenticatorOption option : options) {
			cryptoProvider = getCryptoProvider(option.getKeyStore());
			if (cryptoProvider.hasKey(option.getKey())) {
				keys.add(option.getKey());
			}
		}

		if (keys.isEmpty()) {
			throw new FragmentInitializationException(2005,
					"No keys");
		}

		Bundle extras = new Bundle();
		populateExtras(extras, clazz, extensions, true);
		extras.putStringArray("extra.keys", keys.toArray(new String[]{}));

		CaptureFragment fragment = (CaptureFragment)clazz.newInstance();
		fragment.setArguments(extras);

		return fragment;
	}

	protected Context getContext() {
		return context;
	}

	protected Class<?> getDefaultCaptureActivity() {
		return CaptureActivity.class;
	}

	protected String getHandlerId() {
		return handlerId;
	}

	/**
	 * A null keyStore means "Software". Each call builds a new EC key store limited to the named
	 * store by useSpecifiedKeyStore.
	 */
	protected SecureKeyStore getCryptoProvider(String keyStore) throws SecurityFactoryException {

		if(keyStore == null) {
			keyStore = "Software";
		}

		Bundle params = new Bundle();
		params.putString("key.property.algorithm", "EC");
		params.putString("keyStoreOrder", keyStore);
		params.putBoolean("useSpecifiedKeyStore", true);
		return SecurityFactory.createKeyStore(context, params);
	}

	protected String getKeyStoreOrder(Bundle extensions) {

		if (extensions != null) {
			String keyStore = extensions.getString("keyStoreOrder");
			if (keyStore != null) {
				return keyStore;
			}
		}

		return null;
	}

	/**
	 * Built the same way as createCaptureFragment, but for a single key with extra.registration
	 * set and no check that the key exists.
	 */
	protected CaptureFragment createRegistrationFragment(Class<?> clazz, String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		Bundle extras = new Bundle();
		populateExtras(extras, clazz, extensions, true);
		extras.putString("extra.key", key);
		extras.putBoolean("extra.registration", true);

		CaptureFragment fragment = (CaptureFragment)clazz.newInstance();
		fragment.setArguments(extras);

		return fragment;
	}

	protected abstract Class<?> getDefaultRegistrationClass();

	protected abstract Class<?> getDefaultFragmentClass();

	protected abstract String[] getKnownKeys();

	protected abstract boolean isLegacyMode() throws Exception;

	@Override
	public abstract Factor getFactor();

	/**
	 * Classes from the config take priority; a null from the config falls back to the subclass
	 * default, or to getDefaultCaptureActivity for the activity.
	 */
	protected void init(Context context, AuthenticatorConfig authenticatorConfig, Bundle options) {

		Class<?> fragmentClass = authenticatorConfig.getFragmentClass(getFactor(), getType());
		Class<?> alternateFragmentClass = authenticatorConfig.getAlternateFragmentClass(getFactor(), getType());
		Class<?> activityClass = authenticatorConfig.getActivityClass(getType());

		setup(
				context,
				fragmentClass == null ? getDefaultFragmentClass() : fragmentClass,
				alternateFragmentClass == null ? getDefaultRegistrationClass() : alternateFragmentClass,
				activityClass == null ? getDefaultCaptureActivity() : activityClass,
				options);
	}

	/**
	 * context must be stored before reEncryptFiles runs, because that method reads files through
	 * it. A null activityClass passed to this protected method still ends up as CaptureActivity.
	 */
	protected void setup(Context context, Class fragmentClass, Class alternateFragmentClass, Class activityClass, Bundle options) {
		this.context = context;
		this.fragmentClass = fragmentClass;
		this.activityClass = activityClass == null ? CaptureActivity.class : activityClass;
		this.alternateFragmentClass = alternateFragmentClass;
		reEncryptFiles();
	}

	/**
	 * Runs on every construction when the AES provider is available. A file whose name starts with
	 * getId() or equals a known key is read, passed through provider.process, and written back
	 * under the same name.
	 */
	protected void reEncryptFiles() {

		KeyProvider provider = AesKeyCipherFactory.createKeyCipher(context);

		if (provider.isAvailable()) {

			boolean encrypted;

			for (String file : context.fileList()) {

				encrypted = file.startsWith(getId()) || containsKey(file);

				if (encrypted) {

					try {

						writeFile(
								file,
								provider.process(readFile(file)));

					} catch (Exception e) {
						// A failure on one file is logged, and the loop moves on to the next file.
						Log.e("DAON", "Failed to re-encrypt file: " + file, e);
					}
				}
			}
		}
	}

	/**
	 * Null extensions skip both the lock and the timeout settings; missing entries reach
	 * registerKey as null.
	 */
	protected void applyLockSettings(Bundle extensions) throws Exception {

		if (extensions != null) {
			String maxUnlocks = extensions.getString("lock.max.unlocks");
			String suspendInit = extensions.getString("lock.suspend.init");
			String suspendInc = extensions.getString("lock.suspend.inc");

			SecurityStoreHelper.getDefault(context).registerKey(getId(), maxUnlocks, suspendInit, suspendInc);

			applyTimeoutSettings(extensions);
		}
	}

	protected void applyTimeoutSettings(Bundle extensions) throws Exception {

		if (extensions != null) {
			String timeout = extensions.getString("sign.timeout");
			SecurityStoreHelper.getDefault(context).setValue(getId(), timeout);
		}
	}

	@Override
	public String getKeyAlgorithm() {
		return "EC";
	}

	@Override
	public String getAlgorithm() {
		return "SHA256withECDSA";
	}

	@Override
	public String getCertificateType() {
		return "X.509";
	}

	/**
	 * TEE is checked first, then hardware, so a device with both reports TEE.
	 */
	@Override
	public Protection getProtection() {

		CryptoInitializer cryptoInitializer = CryptoInitializer.getInstance();

		if (cryptoInitializer.isTeeEnabled()) {

			return Protection.TEE;
		}

		if (cryptoInitializer.isHardwareSupported()) {

			return Protection.HARDWARE;
		}

		return Protection.SOFTWARE;
	}

	/**
	 * Each call registers a new handler under a fresh id, and older handlers stay in the map until
	 * evicted. The Handler binds to the calling thread's Looper, so callbacks run on that thread.
	 */
	protected void initCallback(final AuthenticatorCallback callback) {

		Handler handler = new Handler(new AuthMessageCallback(this, callback));
		handlerId = new Long(idCounter.incrementAndGet()).toString();
		handlers.put(getHandlerId(), handler);
	}

	@Override
	public boolean hasKey(String key, String keyStore, boolean includeExpired) throws Exception {

		SecureKeyStore cryptoProvider = getCryptoProvider(keyStore);

		return cryptoProvider.hasKey(key);
	}

	/**
	 * Uses the same key filter as createCaptureFragment, but when no key is usable it reports 2005
	 * through the callback and starts nothing.
	 */
	protected void startSigningActivity(Class<?> clazz, AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		List<String> keys = new ArrayList<String>();
		SecureKeyStore cryptoProvider;
		for (AuthenticatorOption option : options) {
			cryptoProvider = getCryptoProvider(option.getKeyStore());
			if (cryptoProvider.hasKey(option.getKey())) {
				keys.add(option.getKey());
			}
		}

		if (keys.isEmpty()) {
			callback.onAuthenticatorError(this, 2005, "No keys");
			return;
		}

		Bundle extras = new Bundle();
		populateExtras(extras, clazz, extensions, false);
		extras.putStringArray("extra.keys", keys.toArray(new String[]{}));

		Intent intent = createIntent();
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * Replaces the shared terminateHandler with one for this listener, then asks the UI to close.
	 * The bundle is merged last, so its own AuthSuccess or ExtHandleId keys override the values
	 * set here.
	 */
	@Override
	public void terminate(boolean result,@Nullable Bundle bundle, CompletionListener listener) {

		terminateHandler = new Handler(new TerminateMessageCallback(listener));
		Bundle extras = new Bundle();
		extras.putBoolean("AuthSuccess", result);
		extras.putString("ExtHandleId", getHandlerId());
		if (bundle != null) {
			extras.putAll(bundle);
		}
		LocalEventBus.getInstance(getContext()).send("TerminateUI", extras);
	}

	protected void startRegistrationActivity(Class<?> clazz, String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		Bundle extras = new Bundle();
		populateExtras(extras, clazz, extensions, false);
		extras.putString("extra.key", key);
		extras.putBoolean("extra.registration", true);

		Intent intent = createIntent();
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	@Override
	public void cancel() {
		LocalEventBus.getInstance(context).send("CancelAuthUI", null);
	}

	@Override
	public boolean reenrol(String id) throws Exception {
		return  SecurityStoreHelper.getDefault(context).verifyData(getId(), id);
	}

	/**
	 * Returns the value that getLastUsed holds for this id, or 0 when the store throws.
	 */
	@Override
	public long getAttempts() {

		Long attempts = 0l;

		try {
			attempts = SecurityStoreHelper.getDefault(context).getLastUsed(getId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return attempts;
	}

	/**
	 * Steps run in order: support check, handler registration, clearing of stored extensions, then
	 * the reenroll and unlock tokens (their results ignored) and the lock settings, all before
	 * isLocked is read. A valid unlock token can therefore clear a lock within the same call.
	 */
	@Override
	public CaptureFragment createAuthenticationFragment(AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		try {
			if (!isSupported()) {
				throw new Exception("Not supported");
			}

			initCallback(callback);

			SecurityStoreHelper.clearKeys(getContext(), "extensions");

			String reenrollKey = getReenrollToken(extensions);
			if (reenrollKey != null) {
				reenrol(reenrollKey);
			}

			String unlockToken = getUnlockToken(extensions);
			if (unlockToken != null) {
				unlock(unlockToken);
			}

			applyLockSettings(extensions);

			if (isLocked()) {

				// A temporary lock puts the retry count into both the message and the exception;
				// any other lock gets code 7 without it.
				if (SecurityStoreHelper.getDefault(context).getLockInfo(getId()) == Lock.TEMPORARY) {

					int time = SecurityStoreHelper.getDefault(context).getRetryCount(getId());

					throw  new FragmentInitializationException(
							7,
							context.getString(R.string.authenticator_locked_temp, time),
							time);

				} else {

					throw new FragmentInitializationException(
							7,
							context.getString(R.string.authenticator_locked));
				}
			}

			if (isLegacyMode()) {

				return createCaptureFragment(alternateFragmentClass, options, extensions, callback);

			} else {

				return createCaptureFragment(fragmentClass, options, extensions, callback);
			}

		} catch (FragmentInitializationException e) {

			// Already carries its own code, such as 2005 or 7, so it is rethrown unchanged.
			throw e;

		} catch (Exception e) {

			// Every other failure, including "Not supported", becomes code 2007 with its message.
			throw new FragmentInitializationException(
					2007, e.getLocalizedMessage());
		}
	}

	@Override
	public Type getType() {
		return Type.STANDARD;
	}

	@Override
	public CaptureFragment createRegistration(String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		try {

			if (!isSupported()) {
				throw new Exception("Not supported");
			}

			initCallback(callback);

			SecurityStoreHelper.clearKeys(getContext(), "extensions");

			applyLockSettings(extensions);

			if (isLocked()) {

				if (SecurityStoreHelper.getDefault(context).getLockInfo(getId()) == Lock.TEMPORARY) {

					int time = SecurityStoreHelper.getDefault(context).getRetryCount(getId());

					throw new FragmentInitializationException(
							7,
							context.getString(R.string.authenticator_locked_temp, time),
							time);

				} else {

					throw new FragmentInitializationException(
							7,
							context.getString(R.string.authenticator_locked));
				}
			}

			if (isLegacyMode()) {

				return createRegistrationFragment(alternateFragmentClass, key, extensions, callback);

			} else {

				// Only the non-legacy path records the requested key store order, which may be
				// null.
				SecurityStoreHelper.updateType(context, getId(), getKeyStoreOrder(extensions));

				return createRegistrationFragment(fragmentClass, key, extensions, callback);
			}

		} catch (FragmentInitializationException e) {

			throw e;

		} catch (Exception e) {

			throw new FragmentInitializationException(
					2007, e.getLocalizedMessage());
		}
	}

	@Override
	public boolean isLocked() {

		try {

			// Any state other than UNLOCKED counts as locked, and a store failure also reports
			// locked.
			return SecurityStoreHelper.getDefault(context).getLockInfo(getId()) != Lock.UNLOCKED;

		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	@Override
	public Bundle getExtensions() {

		return SecurityStoreHelper.getKeys(getContext(), "extensions");
	}

	@Override
	public byte[] getPublicKeyBytes(String key, String keyStore) throws Exception {

		return getCryptoProvider(keyStore).getPublicKey2(key).getEncoded();
	}

	@Override
	public void reset() throws Exception {
		if (context != null) {
			// Removes the entries suffixed "-a001" .. "-a009" and "-a00a" .. "-a00b"
			for (char c = '1'; c <= '9'; ++c) {
				SecurityStoreHelper.getDefault(context).removeValue(getId()+"-a00"+c);
			}
			for (char c = 'a'; c <= 'b'; ++c) {
				SecurityStoreHelper.getDefault(context).removeValue(getId()+"-a00"+c);
			}
		}
	}

	@Override
	public Lock getLockState() {
		try {
			return SecurityStoreHelper.getDefault(context).getLockInfo(getId());
		} catch (Exception e) {
			e.printStackTrace();
			// A store failure is reported as a permanent lock.
			return Lock.PERMANENT;
		}
	}

	@Override
	public boolean unlock(String unlockToken) throws Exception {
		return SecurityStoreHelper.getDefault(context).checkKey(getId(), unlockToken);
	}

	/**
	 * Follows the same steps as createAuthenticationFragment, but a lock or missing keys is
	 * reported through the callback with code 7 or 2005 instead of thrown, and an activity is
	 * launched.
	 */
	@Override
	public void authenticate(AuthenticatorOption[] options, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		if (!isSupported()) {
			throw new Exception("Not supported");
		}

		initCallback(callback);

		SecurityStoreHelper.clearKeys(getContext(), "extensions");

		String reenrollKey = getReenrollToken(extensions);
		if (reenrollKey != null) {
			reenrol(reenrollKey);
		}

		String unlockToken = getUnlockToken(extensions);
		if (unlockToken != null) {
			unlock(unlockToken);
		}

		applyLockSettings(extensions);

		if (isLocked()) {

			if (SecurityStoreHelper.getDefault(context).getLockInfo(getId()) == Lock.TEMPORARY) {

				int time = SecurityStoreHelper.getDefault(context).getRetryCount(getId());
				callback.onAuthenticatorError(this,
						7,
						context.getString(R.string.authenticator_locked_temp, time));

			} else {

				callback.onAuthenticatorError(this,
						7,
						context.getString(R.string.authenticator_locked));
			}

		} else {

			if (isLegacyMode()) {

				startSigningActivity(alternateFragmentClass, options, extensions, callback);

			} else {

				startSigningActivity(fragmentClass, options, extensions, callback);
			}
		}
	}

	/**
	 * Signs only inside a time window: the stored "token" is a start time in milliseconds, and
	 * getFailedAttempts supplies the window. For example, token 1000, now 1500 and window 600 give
	 * 500 <= 600, so it signs; with window 400 it throws SignatureException. It returns null when
	 * there is no token.
	 */
	@Override
	public byte[] sign(String key, String keyStore, byte[] data) throws Exception {

		Bundle extensions = getExtensions();
		String t = extensions.getString("token");
		if(t != null) {

			Long time = Long.valueOf(t);
			long timeoutValue = SecurityStoreHelper.getDefault(context).getFailedAttempts(getId());

			if (System.currentTimeMillis() - time <= timeoutValue) {
				return getCryptoProvider(keyStore).sign2(key, data);
			}

			throw new SignatureException(getContext().getString(R.string.signature_time_out));

		} else {
			return null;
		}
	}

	/**
	 * Same as authenticate without the reenroll and unlock steps; only the non-legacy branch
	 * records the key store order.
	 */
	@Override
	public void register(String key, Bundle extensions, AuthenticatorCallback callback) throws Exception {

		if (!isSupported()) {
			throw new Exception("Not supported");
		}

		initCallback(callback);

		SecurityStoreHelper.clearKeys(getContext(), "extensions");

		applyLockSettings(extensions);

		if (isLocked()) {

			if (SecurityStoreHelper.getDefault(context).getLockInfo(getId()) == Lock.TEMPORARY) {

				int time = SecurityStoreHelper.getDefault(context).getRetryCount(getId());

				callback.onAuthenticatorError(this,
						7,
						context.getString(R.string.authenticator_locked_temp, time));

			} else {

				callback.onAuthenticatorError(this,
						7,
						context.getString(R.string.authenticator_locked));
			}

		} else {

			if (isLegacyMode()) {

				startRegistrationActivity(alternateFragmentClass, key, extensions, callback);

			} else {

				SecurityStoreHelper.updateType(context, getId(), getKeyStoreOrder(extensions));

				startRegistrationActivity(alternateFragmentClass, key, extensions, callback);
			}
		}
	}
}
