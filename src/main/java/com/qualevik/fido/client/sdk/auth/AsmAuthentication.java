/*
 * Authenticates through external ASMs one AAID at a time, launching an activity with a JSON ASM
 * request and binding the returned assertion to the matching result entry. The index field picks
 * both the current AAID in getAaids() and the current entry in getResults(). Each successful
 * FinaliseAuthTask advances it and calls authenticateWithAsm again. Once every AAID is done, the
 * whole result list goes to the listener. startAuthentication runs the base setup before the first
 * request. A failure at any step goes to the listener and stops the loop.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.AsyncTask;

import asm.ActiveAsmRegistry;
import asm.AsmRequestBuilder;
import asm.AsmVersions;
import app.uaf.embedded.AuthRequest;
import app.uaf.embedded.AuthenticatorHolder;
import app.uaf.embedded.AuthenticatorList;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AsmIntentAuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.AuthenticationOperation;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.spec.UafSpecVersionResolver;
import com.google.gson.Gson;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AsmAuthentication extends BaseAuthenticationHandler<AuthenticatorHolder> implements IExternalUafAuthenticationCallback {

    private FinaliseAuthTask finaliseTask;
	/**
	 * Shared cursor: the AAID at position i pairs with results entry i. It starts at 0 and is
	 * incremented only after a successful finalise.
	 */
	private int index = 0;
	private Gson gson = new Gson();

    protected void authenticateWithAsm() {
		try {
			AsmAuthenticatorInfo asmInfo = getAsmInfo();

			// The version comes from the request header when the resolver prefers the request
			// version, else from the ASM info. A null from either source ends in
			// UNSUPPORTED_VERSION.
			Version upv = (UafSpecVersionResolver.isRequestVersionPreferred() ? ((AuthenticationRequest) getOperation().getRequest()).header.upv : AsmVersions.getVersion(asmInfo));

			if (upv == null)
				throw new UafProcessingException(Error.UNSUPPORTED_VERSION);

			AuthenticateIn authenticateIn = new AuthenticateIn();
			authenticateIn.appID = getOperation().appId;
			authenticateIn.finalChallenge = getOperation().finalChallenge;
			// Only the group's preferred AAID receives the request's transaction; the other AAIDs
			// authenticate without one.
			if (getCurrentAaid().equals(getAuthenticatorGroup().getPreferredAaid()))
				authenticateIn.transaction = ((AuthenticationRequest) getOperation().getRequest()).transaction;
			// The key IDs are restricted to those the policy allows for the current AAID.
			authenticateIn.keyIDs = getOperation().authenticatorPolicy.getAllowedAaids(getCurrentAaid(), ((AuthenticationRequest) getOperation().getRequest()).policy);

			AuthenticateAsmRequest asmRequest = (AuthenticateAsmRequest) AsmRequestBuilder.forAuthenticate(asmInfo.authenticatorIndex, upv, authenticateIn).build();

			// Returns right away; the outcome arrives later in onUafAuthenticationComplete or
			// onUafAuthenticationFailed.
			this.launchAsmActivity(asmRequest);
		}
        catch (UafProcessingException e) {
			Logger.error("ASM authentication failed. Error: [" + e.getError() + "]");
			getListener().onError(e.getError());
		}
		catch (Throwable e) {
			Logger.error("Exception thrown while performing ASM authentication");
			Logger.error(Logger.stackTraceOf(e));
			getListener().onError(Error.UNEXPECTED_ERROR);
		}
    }

	@SuppressWarnings("unchecked")
	protected SignAssertionHolder<AuthenticatorHolder> getCurrentResult() {
		return (SignAssertionHolder<AuthenticatorHolder>) getResults().get(index);
	}

	protected String getCurrentAaid() {
		return getAaids()[index];
	}

	protected AsmAuthenticatorInfo getAsmInfo() {
		return ((AsmIntentAuthenticatorManager) getAuthenticatorManager()).findAsmInfoByAaid(getCurrentAaid());
	}

	protected Authenticator getAuthenticatorModel() {
		return getCurrentResult().wrapper.getItem().getAuthenticator();
	}

	@Override
	public void startAuthentication(AuthenticatorGroup authenticatorGroup, AuthRequest authRequest, AuthenticationOperation.AuthenticationListener callbacks) {
		super.startAuthentication(authenticatorGroup, authRequest, callbacks);
		authenticateWithAsm();
	}

	@Override
	public void onUafAuthenticationComplete(String response) {
		Logger.info("UAF authentication with external UAF ASM succeeded.");
		// The raw response is recorded under the ASM name before it is parsed in the background
		// task.
		ActiveAsmRegistry.getInstance().recordResponse(getAuthenticatorManager().getName(), response);
		finaliseTask = new FinaliseAuthTask(response);
        finaliseTask.execute();
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
		Logger.error("ASM authentication failed. AAID: " + getCurrentAaid() + ", Error: [" + error + "]");
        getListener().onError(wrapError(error));
    }

	/**
	 * Attaches the authenticator model at the current index, so it must be called before index
	 * advances.
	 */
	protected Error wrapError(Error error) {
		return new Error(error, getAuthenticatorModel());
	}

	protected void launchAsmActivity(AuthenticateAsmRequest asmRequest) {
		Logger.info("Send authentication request message to external UAF ASM: " + getAuthenticatorManager().getName());

		String requestJson = gson.toJson(asmRequest);
		Logger.info("Authentication request message: " + requestJson);

		// This handler is registered with AuthResultDispatcher before the activity is started.
		AuthResultDispatcher.getInstance().register(this);

		Intent intent = new Intent(SdkState.getInstance().getContext(), UafAsmAuthenticateActivity.class);
		intent.putExtra(UafAsmAuthenticateActivity.EXTRA_AUTHENTICATE_ASM_REQUEST, requestJson);
		intent.putExtra(UafAsmAuthenticateActivity.EXTRA_UAF_ASM_IDENTIFIER, getAuthenticatorManager().getName());
		// Android requires NEW_TASK when starting an activity from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SdkState.getInstance().getContext().startActivity(intent);
	}

	protected class FinaliseAuthTask extends AsyncTask<Void, Void, Error> {

        FinaliseAuthTask(String response) {
            this.responseJson = response;
        }

        @Override
        protected Error doInBackground(Void... params) {
            return finaliseInBackground(params);
        }

        @Override
        protected void onPostExecute(final Error result) {
            onFinaliseResult(result);
        }

        @Override
        protected void onCancelled() {
            finaliseTask = null;
        }

        private String responseJson;

        protected Error finaliseInBackground(Void... params) {
            try {
                sendAuthenticateResponse();
            } catch (UafProcessingException e) {
				Logger.error("Finalise authentication failed. Error: [" + e.getError() + "]");
                return e.getError();
            } catch (Throwable e) {
                Logger.error("Exception thrown during finalise authentication.");
                Logger.error(Logger.stackTraceOf(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        protected void sendAuthenticateResponse() throws Exception {
            // The ASM JSON is parsed and bound, under the operation's policy, to the single result
            // entry for the current index.
            AuthenticateAsmResponse asmResponse = gson.fromJson(responseJson, AuthenticateAsmResponse.class);

            CandidateKeysAction rsb = new AssertionBinder(asmResponse, getOperation().authenticatorPolicy);
			List<SignAssertionHolder<AuthenticatorHolder>> list = new ArrayList<SignAssertionHolder<AuthenticatorHolder>>(1);
			list.add(getCurrentResult());
			rsb.accept(list);
        }

        protected void onFinaliseResult(final Error result) {
            finaliseTask = null;

            Logger.info("Finalise Authentication post execute");

            // Example with two AAIDs: the first success makes index 1, and 1 < 2, so the second
            // AAID is authenticated. The next success makes index 2, so all results go to
            // onResult.
            if (result.getCode() == 0) {
				index++;
				if (index < getAaids().length) {
					authenticateWithAsm();
				} else {
					getListener().onResult(getOperation().index, new AuthenticatorList<>((java.util.List) getResults()));
				}
            } else {
                Logger.error("Finalise authentication error. Code: " + result.getCode() + ". Message: " + result.getMessage());
                getListener().onError(wrapError(result));
            }
        }

    }

}
