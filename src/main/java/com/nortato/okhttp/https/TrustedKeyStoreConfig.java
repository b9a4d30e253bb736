/*
 * Builds and holds a process-wide KeyStore of trusted certificates for HTTPS. setup(context) reads
 * the app's "certs" assets folder through getKeyStoreFromLocalCerts. Each file there is parsed as
 * an X.509 certificate, stored under its file name without suffix, and its subject CN is recorded
 * in localCertCNSet. On a null context, an empty folder or a load failure, it falls back to an
 * empty KeyStore of the default type. insert replaces the store with a copy that also holds the
 * caller's certificates, and it reads trustedKeyStore directly, so setup must run before it.
 */
package com.nortato.okhttp.https;

import android.content.Context;
import android.content.res.AssetManager;

import com.nortato.base.AppSecuityConfig;
import com.nortato.utils.BOCLFLogUtil;
import com.nortato.utils.BOCLFUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrustedKeyStoreConfig {

	private final static String TAG = TrustedKeyStoreConfig.class.getSimpleName();
	/**
	 * Stays null until setup runs, so getCNFromLocalCerts returns null before then; insert never
	 * adds to it.
	 */
	private static Set<String> localCertCNSet;// only the cn info from cert file
	/**
	 * Null until setup; insert swaps in a new instance rather than changing this one in place.
	 */
	private static KeyStore trustedKeyStore = null;// means the whole TrustedKeyStore

	public static final Set<String> getCNFromLocalCerts() {
		return localCertCNSet;
	}

	/**
	 * load(null, null) initializes an empty in-memory store, which a KeyStore needs before entries
	 * can be set or read; any checked failure is swallowed and null is returned.
	 */
	private final static KeyStore getDefaultKeyStore() {
		KeyStore KeyStore = null;
		try {
			KeyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
			KeyStore.load(null, null);
			return KeyStore;
		} catch (KeyStoreException e) {
			if (AppSecuityConfig.SHOW_PRINT_STACK) {
				e.printStackTrace();
			}
		} catch (NoSuchAlgorithmException e) {
			if (AppSecuityConfig.SHOW_PRINT_STACK) {
				e.printStackTrace();
			}
		} catch (CertificateException e) {
			if (AppSecuityConfig.SHOW_PRINT_STACK) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (AppSecuityConfig.SHOW_PRINT_STACK) {
				e.printStackTrace();
			}
		}

		BOCLFLogUtil.e(TAG, "Cannot generate default KeyStore");
		return null;
	}

	/*
	 * scan all the cert under the folder "certs" under the folder "app/src/main/assets/"
	 * it is just the #CertificateScan
	 */
	private static KeyStore getKeyStoreFromLocalCerts(Context context) {
		KeyStore keyStore = null;
		InputStream in = null;
		String fileName = "certs";// the folder "certs"

		// Without a context there is no AssetManager, so the CN set is reset to empty and an empty
		// default store is returned.
		if (context == null) {
			BOCLFLogUtil.e(TAG, "Context of " + TAG + " is null; use the default KeyStore");
			localCertCNSet = new HashSet<>();
			return getDefaultKeyStore();
		}

			try {
				/*
				 * The key point
				 * -----------------------------------------------------------------------------------------------
				 *
				 * REMINDER
				 *
				 * clean project
				 * auto detect cert in cert folder;
				 * be sure to run the Clean project operation after you add any cert or rename any cert under
				 *
				 * context/src/main/assets/certs
				 *
				 * -----------------------------------------------------------------------------------------------
				 */
				BOCLFLogUtil.i("CertificateScan", "Reminder: please clear the project after adding any cert in cert folder");

				AssetManager assets = context.getResources().getAssets();
				// Names come back relative to "certs", hence the folder prefix when each one is
				// opened below.
				String[] certNameList = assets.list(fileName);
				keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);

				// not empty
				if (certNameList != null && certNameList.length > 0) {

					// Created only when files exist; the empty-folder path reaches the fallback at
					// the end, which also resets it.
					localCertCNSet = new HashSet<>();

					BOCLFLogUtil.i(TAG, "=======================start scan cert=======================");
					try {
						for (int i = 0; i < certNameList.length; i++) {
							in = assets.open(fileName + "/" + certNameList[i]);
							try {
								X509Certificate x509Certificate;
								// Set only after both parsing and CN extraction succeed, so only
								// certificates with a CN reach the store.
								boolean isCompatibleMode = false; // set once the cert is parsed
								String certCN = "";
								// A runtime exception other than NullPointerException, for example
								// from substring, skips the catches below and reaches the outer
								// catch, which ends the scan with the entries added so far.
								try {
									CertificateFactory cf = CertificateFactory.getInstance("X509");
									x509Certificate = (X509Certificate)cf.generateCertificate(in);
									// The appended comma gives a trailing CN an end marker:
									// "O=Org,CN=host" becomes "O=Org,CN=host," and yields "host";
									// for "CN=example.com,O=Org," the substring runs from 3 to the
									// comma at 14, giving "example.com".
									final String subjectInfo = x509Certificate.getSubjectDN().getName() + ",";
									final String cnInfo = subjectInfo.substring(subjectInfo.indexOf("CN=") + 3, subjectInfo.indexOf(",", subjectInfo.indexOf("CN=") + 3));
									certCN = cnInfo;
									localCertCNSet.add(cnInfo);
									isCompatibleMode = true;
								} catch (CertificateException e) {
									x509Certificate = null;
									BOCLFLogUtil.e(TAG, "certificate:" + certNameList[i] + " cannot parse into X509 certificate");
								}

								if (x509Certificate != null && isCompatibleMode) {
									final Certificate cert = x509Certificate;
									final KeyStore.TrustedCertificateEntry entry = new KeyStore.TrustedCertificateEntry(cert);
									//the certificate without suffix as the alias
									String aliasName = certNameList[i].substring(0, certNameList[i].indexOf(".")); //the name of cert without suffix (eg ".cer")
									keyStore.setEntry(aliasName,
											entry,
											null);
									BOCLFLogUtil.i(TAG, "added CERT:[" + certNameList[i] + "] with ALIAS:[" + aliasName + "] CN:[" + certCN + "] successfully");
								}
							} catch (NullPointerException e) {
								BOCLFLogUtil.e(TAG, "certificate:" + certNameList[i] + " is null");
							}
						}
					} catch (Exception e) {
						if (AppSecuityConfig.SHOW_PRINT_STACK) {
							e.printStackTrace();
						}
					} finally {
						BOCLFUtils.safeClose(in);
					}
					BOCLFLogUtil.i(TAG, "=======================end scan cert=======================");
					// Returned even if the loop stopped early, holding whatever entries were added
					// before the failure.
					return keyStore;
				} else {
					BOCLFLogUtil.e(TAG, "certNameList is null or empty");
				}
			} catch (KeyStoreException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
			} catch (NoSuchAlgorithmException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
			} catch (CertificateException e) {
				if (AppSecuityConfig.SHOW_PRINT_STACK) {
					e.printStackTrace();
				}
			}
		// Reached both from the empty-folder branch and after any caught exception.
		BOCLFLogUtil.e(TAG, "got exception; use the default KeyStore");
		localCertCNSet = new HashSet<>();
		return getDefaultKeyStore();
	}


	/**
	 * @return the trusted KeyStore, or a new empty KeyStore of the default type if none has been set up
	 */

	public final static KeyStore getTrustedKeyStore() {
		// The fallback store is new on each call and is not saved, so entries set on it are not
		// kept.
		return trustedKeyStore == null ? getDefaultKeyStore() : trustedKeyStore;
	}

	/**
	 * copy the current trustedKeyStore into a new KeyStore, add the given certs to it and use it as the
	 * trustedKeyStore. (TrustedKeyStore = TrustedKeyStore + certDict)
	 * @param context
	 * @param certDict alias to cert
	 * @return true on success or when certDict is empty; false on exception
	 */
	public final static boolean insert(Context context, Map<String, X509Certificate> certDict) {

		// Returns true without touching the store.
		if (certDict == null || certDict.size() == 0) {
			BOCLFLogUtil.w(TAG, "===[insert: certNameToList is empty; the original TrustedKeyStore remains unchanged]===");
			return true;
		} // no certs given, so TrustedKeyStore remains unchanged

		KeyStore keyStore = null;
		try {
			// The new store is swapped in only at the end, so a failure partway through leaves the
			// previous trustedKeyStore in place.
			keyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
			keyStore.load(null, null);

			// copy the trusted cert to the newly created trustedKeyStore
			Enumeration<String> existingAlias = trustedKeyStore.aliases();
			String aliasName;
			X509Certificate existingCert;
			while(existingAlias.hasMoreElements()) {
				aliasName = existingAlias.nextElement();
				existingCert = (X509Certificate)trustedKeyStore.getCertificate(aliasName);
				keyStore.setEntry(aliasName,
						new KeyStore.TrustedCertificateEntry(existingCert),
						null);
				// Same CN extraction as in the asset scan; it only feeds the log line.
				final String subjectInfo = existingCert.getSubjectDN().getName() + ",";
				final String cnInfo = subjectInfo.substring(subjectInfo.indexOf("CN=") + 3, subjectInfo.indexOf(",", subjectInfo.indexOf("CN=") + 3));

				BOCLFLogUtil.i(TAG, "insert: copying cert with ALIAS:[" + aliasName + "] CN:[" + cnInfo + "] successfully");
			}
			BOCLFLogUtil.i(TAG, "insert: copying cert end -------------------------------------");


			// A key equal to a copied alias replaces that entry; null keys or null certificates
			// are skipped.
			for (String certSimpleName : certDict.keySet()) {
				if (certSimpleName != null && certDict.get(certSimpleName) != null) {
					keyStore.setEntry(certSimpleName,
							new KeyStore.TrustedCertificateEntry(certDict.get(certSimpleName)),
							null);
					// get the CN of this item
					String certCN = "";
					try {
						// No comma is appended here, so a subject whose CN is its last attribute
						// makes indexOf return -1 and substring throw; the catch turns that into a
						// warning and an empty CN in the log.
						final String subjectInfo = certDict.get(certSimpleName).getSubjectDN().getName();
						final String cnInfo = subjectInfo.substring(subjectInfo.indexOf("CN=") + 3, subjectInfo.indexOf(",", subjectInfo.indexOf("CN=") + 3));
						certCN = cnInfo;
					} catch (Exception e) {
						BOCLFLogUtil.w(TAG, "insert: cannot get cert with ALIAS:[" + certSimpleName + "]'s CN name");
					}
					BOCLFLogUtil.i(TAG, "inserted cert with ALIAS:[" + certSimpleName + "] CN:[" + certCN + "] successfully");

				}
			}
			// Publishing only after every entry is set keeps readers from seeing a half-filled
			// store.
			trustedKeyStore = keyStore;
			BOCLFLogUtil.i(TAG, "===[inserted " + certDict.size() + " certs into TrustedKeyStore successfully]===");
			BOCLFLogUtil.i(TAG, "===[They are " + trustedKeyStore.size() + " certs in total at present.]===");

		} catch (KeyStoreException e) {
			BOCLFLogUtil.e(TAG, "insert process terminated; ; #1 got exception: " + e.getMessage());
			return false;
		} catch (NoSuchAlgorithmException e) {
			BOCLFLogUtil.e(TAG, "insert process terminated; ; #2 got exception: " + e.getMessage());
			return false;
		} catch (CertificateException e) {
			BOCLFLogUtil.e(TAG, "insert process terminated; ; #3 got exception: " + e.getMessage());
			return false;
		} catch (IOException e) {
			BOCLFLogUtil.e(TAG, "insert process terminated; ; #4 got exception: " + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds from assets alone, discarding any certificates added earlier through insert.
	 */
	public static void setup(Context context) {
		trustedKeyStore = getKeyStoreFromLocalCerts(context);
	}
}
