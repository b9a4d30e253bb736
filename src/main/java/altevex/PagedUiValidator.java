/*
 * Rejects authenticator match results that a paged UI cannot show, logging an error and throwing
 * UafProcessingException with the PROTOCOL_ERROR code. checkGroupSizes first requires every group
 * to have the same length as the first group, then runs checkNoNativeAuthenticators. That check
 * fails as soon as it meets an authenticator whose registry type is neither Embedded nor ADoS.
 */
package altevex;

import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.FilteredAuthenticators;
import com.qualevik.fido.client.sdk.model.Authenticator;
import app.discovery.AuthenticatorRegistry;
import logging.Logger2;

public class PagedUiValidator {

	public static void checkNoNativeAuthenticators(final FilteredAuthenticators policyMatches) throws UafProcessingException {
		final Authenticator[][] groups = policyMatches.getAuthenticatorGroups();
		for (final Authenticator[] group : groups) {
			for (final Authenticator authenticator : group) {
				// The registry is queried twice for each authenticator. Any other type, including
				// null, stops the scan at the first such authenticator.
				if (AuthenticatorRegistry.getInstance().getType(authenticator) != AuthenticatorManager.ManagerType.Embedded
						&& AuthenticatorRegistry.getInstance().getType(authenticator) != AuthenticatorManager.ManagerType.ADoS) {
					Logger2.logError("Paged UI not compatible with native authenticators.");
					throw new UafProcessingException(new com.qualevik.fido.client.sdk.core.Error(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR.getCode(),
							"Paged UI not compatible with native authenticators."));
				}
			}
		}
	}

	public static void checkGroupSizes(final FilteredAuthenticators policyMatches) throws UafProcessingException {
		final Authenticator[][] groups = policyMatches.getAuthenticatorGroups();
		// -1 means no group has been seen yet. With zero groups the size check passes and only the
		// native check runs.
		int size = -1;
		for (final Authenticator[] group : groups) {
			if (size == -1) {
				size = group.length;
			} else {
				if (group.length != size) {
					Logger2.logError("Paged Multi Choice UI requires all authenticator groups to be of the same size.");
					throw new UafProcessingException(new com.qualevik.fido.client.sdk.core.Error(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR.getCode(),
							"Paged Multi Choice UI requires all authenticator groups to be of the same size."));
				}
			}
		}
		
		checkNoNativeAuthenticators(policyMatches);
		
	}
}
