/*
 * Runs one soft-token FIDO registration inside an activity started for a result. onCreate starts
 * the FIDO SDK, and its completion callback does the main work. That callback decodes the Base64
 * JSON request from the intent and uses the SDK's matching-authenticator list to decide whether
 * passcode, fingerprint or both still need registering. It deletes old local keys for those kinds,
 * then shows a consent dialog or goes straight to startRegistration. startRegistration adds an RSA
 * public key to the FIDO request and passes it to RegistrationRequestTask, whose success or error
 * callback sets the activity result and finishes. authType, regRequest and tcUrl are filled in the
 * SDK callback and read later by the dialog handlers.
 */
package com.telletro.boc.sotp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import util.PasscodeCounterStore;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.SecurityFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telletro.boc.authapp.R;
import com.telletro.boc.authapp.task.IOperationErrorCallback;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.authapp.utils.AppPreferences;
import com.telletro.boc.authapp.utils.FidoSdkManager;
import com.telletro.boc.sotp.fragment.CustomAuthFingerprintFragment;
import com.telletro.boc.sotp.model.SoftTokenRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegResponse;
import com.telletro.boc.sotp.task.RegistrationRequestTask;

import app.sotp.FingerprintHelper;
import app.sotp.KeyFileHelper;
import app.sotp.LocaleHelper;
import app.sotp.ExtsJsonInjector;
import app.security.DaonAuthenticator;
import app.security.SecurityStoreHelper;

import java.io.UnsupportedEncodingException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class RegistrationActivity extends AppCompatActivity implements RegistrationRequestTask.IRegistrationRequestSuccess, IOperationErrorCallback, IUafInitialiseCallback {

    /**
     * Intent extra holding the registration request as URL-safe Base64 of JSON; it is decoded into
     * regRequest only after the SDK has initialised.
     */
    public static final String EXTRA_IN_REG_REQUEST_RESPONSE = "fioRequestResponse";
    public static final String EXTRA_IN_CHANNEL = "channel";
    public static final String EXTRA_IN_CIN = "cin";
    public static final String EXTRA_IN_DEVICE_TOKEN="deviceToken";

    public static final String EXTRA_IN_APPID="appId";

    private Dialog regDialog, termsDialog;
    /**
     * authType is compared below with "B", which is checked against both the fingerprint and
     * passcode cases, "F", checked against fingerprint, and "P", checked against passcode.
     */
    private String tcUrl, authType;
    private SoftTokenRegRequestResponse regRequest;
    private FingerprintHelper platformHelper;
    private JsonStringUtils jsonUtils = new JsonStringUtils();
    /**
     * Static, so the URL from the latest decoded request stays readable through getPcdUrl by other
     * classes after this activity finishes.
     */
    private static String pcdUrl;

    public static String getPcdUrl() {
		return pcdUrl;
	}

	/**
	 * Runs only when no unregistered fingerprint authenticator matched. It walks
	 * policy.disallowed, and for each entry whose first aaid is a fingerprint AAID and whose first
	 * keyID is non-blank, asks the SDK whether that AAID is already registered for this fioId and
	 * appId. If it is, and the stored key or native AAID is blank, that keyID and AAID are saved
	 * in AppPreferences.
	 */
	private void processDisallowed(String appId, JsonElement policy) {
        if (policy == null)
            return;

        try {
            JsonElement disallowed = this.getJsonMember(policy, "disallowed");
            if (disallowed != null) {
                if (disallowed.isJsonArray()) {
                    for (JsonElement el : disallowed.getAsJsonArray()) {
                        JsonElement aaid = this.getJsonMember(el, "aaid");
                        JsonElement keyIds = this.getJsonMember(el, "keyIDs");

                        if (keyIds != null && aaid != null && aaid.getAsJsonArray().size() > 0) {
                            JsonElement aaidEl = aaid.getAsJsonArray().get(0);

                            if (aaidEl.isJsonPrimitive()) {
                                String aaidStr = aaidEl.getAsString();

                                if (("D409#0101".equals(aaidStr) || "D409#0102".equals(aaidStr)) && keyIds.getAsJsonArray().size() > 0) {
                                    JsonElement keyEl = keyIds.getAsJsonArray().get(0);

                                    if (keyEl.isJsonPrimitive()) {
                                        String keyId = keyEl.getAsString();

                                        if (!AppPreferences.isBlank(keyId)) {
                                            // An SDK error for one entry is ignored, so the loop
                                            // goes on to the next entry.
                                            try {
                                                if (FidoSdkManager.getFidoSdk().isRegistered(aaidStr, regRequest.getFioId(), appId)) {
                                                    if (AppPreferences.isBlank(AppPreferences.getFioKey()) || AppPreferences.isBlank(AppPreferences.getNativeAaid())) {
                                                        AppPreferences.setKeyId(keyId);
                                                        AppPreferences.setNativeAaid(aaidStr);
                                                    }
                                                }
                                            } catch (UafProcessingException e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed shape, such as an aaid that is not an array, throws from getAsJsonArray
            // and ends the whole scan here.
            e.printStackTrace();
        }
    }

    public static void setPcdUrl(String pcdUrl) {
		RegistrationActivity.pcdUrl = pcdUrl;
	}

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale stored in preferences, so resources loaded by
        // this activity, the dialogs included, use that language.
        super.attachBaseContext(LocaleHelper.withLocale(newBase, AppPreferences.getLocaleFrom(newBase)));
    }

    /**
     * Returns the named member only when element is a JSON object that has it. A null element, a
     * non-object or an absent name gives null, so callers can chain lookups with one null check
     * each.
     */
    private JsonElement getJsonMember(JsonElement element, String name) {
        if ((element != null) && element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            if (obj.has(name))
                return obj.get(name);
        }

        return null;
    }

    /**
     * Parses the FIDO request, expected as a JSON array whose first item carries header.appID and
     * policy, and asks the SDK for authenticators that match that policy. Returns every
     * unregistered passcode AAID found plus at most one fingerprint AAID, the last one seen. For
     * example, unregistered D409#0301 and D409#0102 give [D409#0301, D409#0102]. A parse failure
     * gives an empty array.
     */
    private String[] findMatchingAaids(String fidoRegistrationRequest) {
        List<String> aaids = new ArrayList<>();

        try {
            JsonElement json = new JsonParser().parse(fidoRegistrationRequest);

            if (json.isJsonArray() && (json.getAsJsonArray().size() > 0)) {
                String appId = null, policyJson = null;
                JsonElement headerTemp = this.getJsonMember(json.getAsJsonArray().get(0), "header");
                if (headerTemp != null) {
                    JsonElement appIdTemp = this.getJsonMember(headerTemp, "appID");
                    if (appIdTemp != null) {
                        if (appIdTemp.isJsonPrimitive())
                            appId = appIdTemp.getAsString();
                    }
                }

                JsonElement policyEl = this.getJsonMember(json.getAsJsonArray().get(0), "policy");
                if (policyEl != null)
                    policyJson = policyEl.toString();

                String useFio = "D409#0301";// Passcode
                String fpT10 = "D409#0102";// Fingerprint
                String fpT11 = "D409#0101";// Fingerprint
                String lastAaidError = null;
                // appId and policyJson can still be null here when the first item lacks them; they
                // are passed to the SDK as they are.
                AuthenticatorReg[] auths = FidoSdkManager.getFidoSdk().getMatchingAuthenticatorList(policyJson, regRequest.getFioId(), appId);

                if (auths != null) {
                    for (AuthenticatorReg auth : auths) {
                        // Already registered authenticators are skipped, so they never clear the
                        // registered flags in onUafInitialiseComplete.
                        if ((auth != null) && (auth.getAaid() != null) && !auth.isRegistered()) {
                            String aaid = auth.getAaid();

                            if (useFio.equals(aaid) || "D409#0302".equals(aaid)) {// Passcode
                                if (useFio.equals(aaid)) {
                                    aaids.add(aaid);
                                } else {
                                    aaids.add(aaid);
                                }
                            } else if (fpT10.equals(aaid) || fpT11.equals(aaid)) {// Fingerprint
                                lastAaidError = aaid;
                            }
                        }
                    }
                }

                // The policy's disallowed list is scanned only when no fingerprint authenticator
                // is pending.
                if (lastAaidError == null) {
                    processDisallowed(appId, policyEl);
                } else {
                    aaids.add(lastAaidError);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aaids.toArray(new String[aaids.size()]);
    }

    /**
     * Reports whether the SDK handles this AAID itself; an SDK error counts as false.
     */
    private boolean checkSdkAuthenticator(String aaid) {
        try {
            return FidoSdkManager.getFidoSdk().isSdkAuthenticator(aaid);
        } catch (UafProcessingException e) {
            return false;
        }
    }

    private boolean hasFingerprintAuthenticator() {
        // Used before offering the "B" consent dialog; either fingerprint AAID is enough.
        return checkSdkAuthenticator("D409#0102") || checkSdkAuthenticator("D409#0101");
    }

    /**
     * Reads the caller's extras. When a request exists, it adds the public key of the OT_RSA_KEY
     * pair to the FIDO request's exts under publicKey, then starts RegistrationRequestTask with
     * this activity as both callbacks.
     */
    private void startRegistration(String authType) {
        String cin = getIntent().getExtras().getString(EXTRA_IN_CIN, null);
        String channel = getIntent().getExtras().getString(EXTRA_IN_CHANNEL, null);
        String deviceToken= getIntent().getExtras().getString(EXTRA_IN_DEVICE_TOKEN,null);
        String appId =getIntent().getExtras().getString(EXTRA_IN_APPID,null);

        if (regRequest != null) {
            try {
                String fidoRegistrationRequest = regRequest.getFidoRegistrationRequest();
                KeyPair kp = KeyFileHelper.getKeyPair("OT_RSA_KEY", true);
                KeyPair kpPotp = KeyFileHelper.getKeyPair("POTP_RSA_KEY", false);
                // Both pairs must be obtainable; if either is null the activity finishes with
                // CANNOT_GENERATE_RSA_KEYPAIR and no task runs.
                if (kp == null || kpPotp == null) {
                    onError(com.telletro.boc.authapp.model.Error.CANNOT_GENERATE_RSA_KEYPAIR);
                    return;
                }
                PublicKey pk = kp.getPublic();
                if (pk != null) {
                    byte[] publicKeyBytes = pk.getEncoded();
                    // getEncoded gives X.509 SubjectPublicKeyInfo DER. parsePublicKey unwraps the
                    // inner key structure, which for RSA is the modulus and exponent sequence, and
                    // that inner DER is what gets Base64-encoded.
                    SubjectPublicKeyInfo spki = SubjectPublicKeyInfo.getInstance(publicKeyBytes);
                    publicKeyBytes = spki.parsePublicKey().getEncoded();
                    String publicModsAndExp = new String(Base64.encode(publicKeyBytes, Base64.NO_WRAP | Base64.URL_SAFE));
                    fidoRegistrationRequest = ExtsJsonInjector.injectExts(fidoRegistrationRequest, "publicKey", publicModsAndExp);
                    regRequest.setFidoRegistrationRequest(fidoRegistrationRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the request is dropped, so the task below is given null.
                regRequest = null;
            }
        }

        // The task is created and run even when regRequest is null; its result arrives through
        // onSuccess or onError.
        RegistrationRequestTask regRequestTask = new RegistrationRequestTask(cin, channel,deviceToken,appId,authType);
        regRequestTask.setOnError(this);
        regRequestTask.setOnSuccess(this);
        regRequestTask.process(regRequest);
    }

    /**
     * Click handler that shows the terms page from tcUrl in a dimmed dialog, which closes only
     * through its close icon or Back.
     */
    public void info(View view) {
        termsDialog = new Dialog(this);
        termsDialog.setContentView(R.layout.tlk_reg_terms_and_conditions);

        WebView webView = (WebView) termsDialog.findViewById(R.id.terms_and_condition);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(tcUrl);

        ImageView closeBtn = (ImageView) termsDialog.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                termsDialog.dismiss();
            }
        });

        termsDialog.setCanceledOnTouchOutside(false);
        termsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        termsDialog.getWindow().setDimAmount(0.7f);
        termsDialog.show();

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(termsDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Width fills the screen and height is 80% of the display; for example, a display 2000 px
        // high gives a 1600 px dialog.
        params.height = (int) (metrics.heightPixels * (0.8f));

        params.gravity = Gravity.CENTER;
        termsDialog.getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this class in a static field of the fingerprint fragment before the SDK starts.
        CustomAuthFingerprintFragment.activityClass = this.getClass();
        // Nothing else happens here; the flow continues in onUafInitialiseComplete or
        // onUafInitialiseFailed.
        FidoSdkManager.initialise(RegistrationActivity.this, this);
    }

    @Override
    public void onUafInitialiseComplete() {
        String strFidoRegRequest = getIntent().getExtras().getString(EXTRA_IN_REG_REQUEST_RESPONSE, null);
        boolean isPasscodeRegistered = false, isFingerprintRegistered = false;

        regRequest = null;

        if (!AppPreferences.isBlank(strFidoRegRequest)) {
            try {
                // The extra is URL-safe Base64. Any decode or JSON error leaves regRequest null.
                byte[] responseBytes = Base64.decode(strFidoRegRequest, Base64.URL_SAFE);
                String json = new String(responseBytes);
                regRequest = jsonUtils.fromJson3(json, SoftTokenRegRequestResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                regRequest = null;
            }
        }

        if (regRequest != null) {
            // For an existing registration, both flags start true and each is cleared by a pending
            // AAID of its kind. Any AAID that is not a passcode one counts as fingerprint. For a
            // new registration, or when there is no request, both flags stay false.
            if (!regRequest.isNewRegInd() && (regRequest.getFidoRegistrationRequest() != null)) {
                String aaids[] = findMatchingAaids(regRequest.getFidoRegistrationRequest());

                isPasscodeRegistered = true;
                isFingerprintRegistered = true;

                if (aaids != null) {
                    String fingerAaid = "D409#0102";// Fingerprint
                    String fingerPadAaid = "D409#0101";// Fingerprint
                    String passcodeAaid = "D409#0301";// Passcode
                    String passcodePadAaid = "D409#0302";// Passcode

                    for (String aaid : aaids) {
                        if (aaid != null) {
                            if (passcodeAaid.equals(aaid) || passcodePadAaid.equals(aaid)) {
                                isPasscodeRegistered = false;
                            } else {
                                isFingerprintRegistered = false;
                            }
                        }
                    }
                }
            }

            authType = regRequest.getAuthType();
            tcUrl = regRequest.getTcUrl();
            RegistrationActivity.setPcdUrl(regRequest.getPcdUrl());
        }

        // Fails when the requested type has nothing left to register. For example, authType "B"
        // with only D409#0301 returned leaves the fingerprint flag true and ends with
        // AUTHENTICATOR_NOT_FOUND. Without a request, authType stays null and this never fires.
        if ((isFingerprintRegistered && ("B".equals(authType) || "F".equals(authType))) ||
                (isPasscodeRegistered && ("B".equals(authType) || "P".equals(authType)))) {
            onError(com.telletro.boc.authapp.model.Error.AUTHENTICATOR_NOT_FOUND);
            return;
        }

        // Old local keys are deleted only for the kinds that are about to be registered.
        if (!isPasscodeRegistered) {
            initPasscodeKey();
        }

        if (!isFingerprintRegistered) {
            initFingerprintKey();

            // On Huawei devices up to API 27 a platform fingerprint listener is started; onPause
            // stops it.
            if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)) {
                platformHelper = new FingerprintHelper(this);
                platformHelper.startListening();
            }
        }

        // The consent dialog appears only for "B" when a fingerprint authenticator exists; every
        // other case goes to the else branch.
        if ("B".equals(authType) && hasFingerprintAuthenticator()) {
            regDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            regDialog.setContentView(R.layout.tlk_reg);

            Button regLaterBtn = (Button) regDialog.findViewById(R.id.regLaterBtn);
            Button agreeToRegBtn = (Button) regDialog.findViewById(R.id.agreeToRegBtn);

            regLaterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Register later switches authType to "P" before starting, so only the
                    // passcode is registered.
                    if (authType.equals("B")) {
                        regDialog.dismiss();
                        authType = "P";
                        startRegistration(authType);
                    }
                }
            });

            agreeToRegBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regDialog.dismiss();
                    startRegistration(authType);
                }
            });

            // Besides the two buttons, the toolbar's back arrow is the only way out, since the
            // dialog is not cancelable and onBackPressed does nothing.
            Toolbar mToolBar = (Toolbar) regDialog.findViewById(R.id.toolbar);
            mToolBar.setNavigationIcon(R.mipmap.ic_navigate_before_red_24dp);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regDialog.dismiss();
                    onError(com.telletro.boc.authapp.model.Error.USER_CANCEL_REGISTRATION);
                }
            });

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(regDialog.getWindow().getAttributes());
            // Clears the fullscreen flag that the theme sets, so the status bar stays visible
            // while the rest of the theme is kept.
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            regDialog.getWindow().setAttributes(layoutParams);
            regDialog.setCancelable(false);
            regDialog.setCanceledOnTouchOutside(false);
            regDialog.show();
        } else {
            // Any authType other than "F" in any case, including "B" without a fingerprint
            // authenticator or null, is registered as "P".
            if ("F".equalsIgnoreCase(authType)) {
                startRegistration(authType);
            } else {
                authType = "P";
                startRegistration(authType);
            }
        }
    }

    @Override
    public void onUafInitialiseFailed(int uafErrorCode, String errorMessage) {
        // Any SDK start failure ends the activity with SDK_NOT_INITIALIZE; the SDK's code and
        // message are not passed on.
        onError(com.telletro.boc.authapp.model.Error.SDK_NOT_INITIALIZE);
    }

    // Removes any existing passcode keys before a new registration
    private void initPasscodeKey() {
        try {
            // Keys live in a per-user store opened with this fixed id. A failure at any step is
            // only logged, so registration still goes ahead.
            DaonAuthenticator daonAuthenticator = SecurityStoreHelper.getForUser(this, "f152a4f9-20c0-48e5-83a8-4b844317e99c");

            daonAuthenticator.deleteKey("daon.passcode");
            daonAuthenticator.deleteKey("daon.passcode2");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Removes any existing fingerprint keys before a new registration
    private void initFingerprintKey() {
        try {
            Bundle extras = new Bundle();
            extras.putString("key.property.algorithm", "EC");
            // The store is created with EC as its key algorithm.
            SecureKeyStore keyStore = SecurityFactory.createKeyStore(this, extras);

            keyStore.deleteKey("daon.fingerprint");

            // A KeyStoreException for the alias read from PasscodeCounterStore is swallowed here;
            // other failures reach the outer catches and are logged.
            try {
                keyStore.deleteKey(PasscodeCounterStore.getString(this, "AuthKeyAlias"));
            } catch (KeyStoreException ex) {
            }
        } catch (SecurityFactoryException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Left empty, so Back does not leave this screen; the activity ends only through onSuccess or
     * onError.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {

    }

    /**
     * The response is serialised to JSON, then UTF-8, then URL-safe Base64 without wrapping. It is
     * returned with RESULT_OK together with the authType actually registered, which may be "P"
     * after a downgrade.
     */
    @Override
    public void onSuccess(SoftTokenRegResponse regResp, String authType) {
        Intent intent = new Intent();
        intent.putExtra("authType", authType);
        String dataStr = jsonUtils.toJson3(regResp);
        try {
            intent.putExtra("response", Base64.encodeToString(dataStr.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The error's own code becomes the result code and the error object travels in the "error"
     * extra, so callers tell failure apart from RESULT_OK by the code.
     */
    @Override
    public void onError(com.telletro.boc.authapp.model.Error error) {
        Intent intent = new Intent();
        intent.putExtra("error", error);
        setResult(error.getCode(), intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the fingerprint listener, which only the Huawei branch starts.
        if (platformHelper != null)
            platformHelper.stopListening();
    }
}
