/*
 * Tracks a batch of UAF protocol messages stepped through by index, together with the
 * authenticator groups collected for them, stepped through by responseIndex.
 */
package app.uaf.embedded;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

import java.util.List;

/**
 * Common state of a set of UAF protocol requests that are processed one after another.
 */
public abstract class AuthRequestBase<T extends AuthenticatorWrapper, U extends UafProtocolMessageBase> {

	public U requests[];
	public int index;
	public String id;
	public String message;
	public String appId;
	public String finalChallenge;
	public com.qualevik.fido.client.sdk.auth.AuthSession session;
	public Bundle extras;

	public List<AuthenticatorGroup> responses;
	public int responseIndex;
	public boolean isFinished;

	public List<AuthenticatorList<T>> authenticatorLists;

	public int retryCount;
	public boolean isComplete;

	public AuthRequestBase() {}

	/**
	 * Appends the source's responses and authenticator lists to this object's lists, which must
	 * already exist or a NullPointerException follows; responseIndex moves to the new size, for
	 * example 2 own plus 3 merged gives 5.
	 */
	protected void mergeFrom(AuthRequestBase<T,U> source) {
		responses.addAll(source.responses);
		responseIndex = responses.size();

		authenticatorLists.addAll(source.authenticatorLists);
	}

	public U current() {
		// Throws ArrayIndexOutOfBoundsException when index is outside requests, and
		// NullPointerException when requests is unset.
		return requests[index];
	}

	public U getRequest() {
		return current();
	}

	public U getCurrentRequest() {
		return current();
	}


	public AuthenticatorGroup currentResponse() {
		// Throws when responseIndex equals responses.size(), which is its value right after
		// mergeFrom.
		return responses.get(responseIndex);
	}

	/**
	 * Copies references, so the requests array, session and extras are shared with other;
	 * responses, authenticatorLists, retryCount and the flags start at their defaults.
	 */
	public AuthRequestBase(AuthRequestBase<T,U> other) {
		requests = other.requests;
		index = other.index;
		id = other.id;
		message = other.message;
		appId = other.appId;
		finalChallenge = other.finalChallenge;
		session = other.session;
		extras = other.extras;
	}
}
