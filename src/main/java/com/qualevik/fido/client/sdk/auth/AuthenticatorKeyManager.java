package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Policy;
import app.uaf.embedded.SdkAuthenticatorHolder;
import app.keystore.KeyRecord;

import java.util.List;
import java.util.Map;

/**
 * Manages access to the key stores for each authenticator.
 */
public interface AuthenticatorKeyManager {

    /** Filter the list of candidate keys to return only the keys matching the given key identifiers.
     * @param candidates is the list to filter.
     * @param selectedKeyIds is the key identifiers that should remain once the rest are filtered out.
     * @return the filtered list.
     */
    List<KeyRecord> filterKeys(List<KeyRecord> candidates, String[] selectedKeyIds);

    /** Returns the account information for the candidate keys.
     * @param candidates is the list of candidate authentication keys.
     * @return the accounts the user can choose from.
     */
    AccountInfo[] getAccountInfos(List<KeyRecord> candidates);

    /** Stores the given signed assertion results.
     * @param assertions a map of signed assertion results
     */
    void cacheAuthenticators(Map<String,SignedAssertionResult> assertions);

    /** Returns only the keys matching a specified account.
     * @param keys is the list of authentication keys to filter.
     * @param accountInfo specifies the account to retain.
     * @return the filtered list of authentication keys.
     */
    List<KeyRecord> selectAccount(List<KeyRecord> keys, AccountInfo accountInfo);

    /** Selects the candidate signing keys for the given authenticator.
     *
     * @param handle is the SDK authenticator handle.
     * @param policy is the policy
     * @param message is the message to be signed.
     * @return the list of candidate keys.
     */
    List<KeyRecord> getCandidateKeys(SdkAuthenticatorHolder handle, Policy policy, String message);

    /** Obtains the AAIDs that match the given username.
     *
     * @param username is the user for which the AAIDs are returned.
     * @param policy is the policy
     * @return the matching AAIDs.
     */
    String[] getAllowedAaids(String username, Policy policy);

    /** Updates the key status for key records matching the given authenticator groups.
     *
     * @param contexts is the list of authenticator groups for which the key record status must be updated.
     * @param status is the status to set on the record.
     */
    void updateKeyStatus(List<AuthenticatorGroup> contexts, String status);

}
