package com.telletro.boc.authapp.model;

import java.util.List;

/**
 * Authenticator sets (lists of AAIDs) accepted by the relying party.
 */
public class FioCheckAuthenticatorAvailableResponse {
    private List<List<String>> aaids;

    public List<List<String>> getAaids() {
        return aaids;
    }
}
