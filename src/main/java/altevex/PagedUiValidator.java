package altevex;

import com.qualevik.fido.client.sdk.manager.p_2;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.match.r_2;
import com.qualevik.fido.client.sdk.model.Authenticator;
import app.discovery.AuthenticatorRegistry;
import logging.Logger2;

public class PagedUiValidator {

	public static void checkNoNativeAuthenticators(final r_2 policyMatches) throws UafProcessingException {
		final Authenticator[][] groups = policyMatches.d();
		for (final Authenticator[] group : groups) {
			for (final Authenticator authenticator : group) {
				if (AuthenticatorRegistry.getInstance().getAuthenticatorType(authenticator) != p_2.a_2.Embedded
						&& AuthenticatorRegistry.getInstance().getAuthenticatorType(authenticator) != p_2.a_2.ADoS) {
					Logger2.logError("Paged UI not compatible with native authenticators.");
					throw new UafProcessingException(new com.qualevik.fido.client.sdk.core.Error(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR.getCode(),
							"Paged UI not compatible with native authenticators."));
				}
			}
		}
	}

	public static void checkGroupSizes(final r_2 policyMatches) throws UafProcessingException {
		final Authenticator[][] groups = policyMatches.d();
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
