/*
 * Picks the authentication flow from the SDK-wide authenticator choice UI setting. Standard gives
 * the base flow. PagedMultipleChoice gives the paged flow only when the request policy is
 * eligible. Every other case, including an ineligible paged request, falls back to
 * AuthenticationFlow.
 */
package com.qualevik.fido.client.sdk.auth;

import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationFlowFactory {

    public static UafAuthenticationOperation create(AuthenticationRequest request) {
        if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new AuthenticationFlowBase();
        } else if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice &&
            isPagedChoiceEligible(request)) {
            return new PagedChoiceAuthentication();
        } else {
            return new AuthenticationFlow();
        }
    }

    /**
     * Returns true as soon as any accepted criterion has both an aaid and keyIDs set. For example,
     * a policy whose criteria all lack keyIDs yields false.
     */
    private static boolean isPagedChoiceEligible(AuthenticationRequest request) {
        for (MatchCriteria[] matchCriteria : request.policy.accepted) {
            for (MatchCriteria criterion : matchCriteria) {
                if (criterion.aaid != null && criterion.keyIDs != null) {
                    return true;
                }
            }
        }

        return false;
    }
}
