package com.qualevik.fido.client.sdk.match;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * Interface for matchers.
 */
public interface CriteriaMatcher {

	/**
	 * Allow initialization in each matcher.
	 *
	 * @param options containing check parameters, may be null.
	 */
	void initialize(final Bundle options);

	/**
	 * Returns true if the authenticator satisfies the criteria. The matchers here treat a null
	 * criterion as no constraint.
	 */
	boolean matches(final Authenticator authenticator, final MatchCriteria matchCriteria, final Bundle options);
}
