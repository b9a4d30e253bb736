/*
 * Decides which user accounts, and so which stored keys, an authentication may use.
 * updateKeyStatus must run first: it loads the keys of every ADoS and Embedded AAID and keeps only
 * user names present for all of them. getCandidateKeys then narrows one authenticator's keys by
 * policy key IDs or by those accounts. After a signature, cacheAuthenticators resolves the account
 * behind the signing key and pins the account list to it. The accounts list and the initialised
 * flag are the shared state, and checkInitialised guards the methods that depend on them.
 */
package com.qualevik.fido.client.sdk.auth;

import androidx.annotation.NonNull;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.uaf.embedded.SdkAuthenticatorHolder;
import app.keystore.KeyRecord;
import logging.Logger;
import app.sdk.SdkState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthAccountSelector implements AuthenticatorKeyManager {

    private List<AccountInfo> accounts;
    private boolean initialised = false;


    /**
     * Wraps one AAID's de-duplicated keys so the lists can be sorted with the smallest first;
     * compareTo casts its argument, so only other CandidateAccounts may be compared.
     */
    private class CandidateAccounts implements Comparable {
        private final List<KeyRecord> keys;
        public CandidateAccounts(List<KeyRecord> keys) {
            this.keys = keys;
        }
        public int compareSize(@NonNull CandidateAccounts o) {
            return Integer.valueOf(keys.size()).compareTo(o.getKeys().size());
        }
        public List<KeyRecord> getKeys() {
            return keys;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            return compareSize((CandidateAccounts) o);
        }
    }

    private List<KeyRecord> loadKeys(final String aaid, final String fcParams) {
        // Arrays.asList returns a fixed-size view over the store's array, so callers build new
        // lists rather than adding to it.
        return Arrays.asList(SdkState.getInstance().getStore().findByAaidAppId(aaid, fcParams));
    }


    /**
     * Keeps each key whose user name equals any account's; the break stops a key from being added
     * twice when accounts repeat a name.
     */
    private List<KeyRecord> filterByAccounts(final List<KeyRecord> inputKeys, List<AccountInfo> accounts) {
        List<KeyRecord> keys = new ArrayList<>();
        for (KeyRecord key : inputKeys) {
            for (AccountInfo accounts1 : accounts) {
                if (key.getUserName().equals(accounts1.getUserName())) {
                    keys.add(key);
                    break;
                }
            }
        }
        return keys;
    }


    private void checkInitialised() {
        // Set true only at the end of a successful updateKeyStatus and reset at its start, so a
        // failed update leaves the selector unusable.
        if (initialised == false) {
            throw new RuntimeException("Authenticaton account manager not initialised.");
        }
    }


    private void addAccount(KeyRecord key, List<AccountInfo> accounts) {
        AccountInfo info = new AccountInfo();
        info.setUserName(key.getUserName());
        accounts.add(info);
    }


    /**
     * Maps each signing authenticator to the user name of its stored key; a key not in the store
     * counts as the empty name.
     */
    private AccountInfo resolveAuthAccount(Map<String, SignedAssertionResult> authenticators) {

        String name = null;
        List<DeregisterAuthenticator> l = new ArrayList<>();
        for (Map.Entry<String, SignedAssertionResult> authenticator : authenticators.entrySet()) {
            DeregisterAuthenticator auth = new DeregisterAuthenticator();
            auth.aaid = authenticator.getKey();
            // The raw key ID bytes from the assertion are UAF-encoded so they match the form in
            // which the store looks keys up.
            auth.keyID = UafMessageUtils.uafEncodeKeyId(authenticator.getValue().getExtensions().get(TlvTag.TAG_KEYID.code).tagValue);
            l.add(auth);
        }

        for (DeregisterAuthenticator auth : l) {
            KeyRecord key = SdkState.getInstance().getStore().findByAaidKeyId(auth.aaid, auth.keyID);
            String accountName = "";
            if (key != null) {
                accountName = key.getUserName();
            }
            // All authenticators must resolve to one name. For example, "alice" and "alice" give
            // alice, while "alice" plus a key not in the store compares "alice" with "" and
            // throws.
            if (name == null) {
                name = accountName;
            } else if (!name.equals(accountName)) {
                Logger.info("More than one account used for authentication.");
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }

        // An empty resolved name means no stored key was found, reported as null so the caller
        // leaves the account list alone.
        if (name.equals("")) {
            return null;
        } else {
            AccountInfo account = new AccountInfo();
            account.setUserName(name);
            return account;
        }

    }

    /**
     * Keeps the first key met for each user name; the result comes from a HashMap, so the input
     * order is not kept.
     */
    private List<KeyRecord> removeDuplicateAccounts(final List<KeyRecord> inputKeys) {
        if (inputKeys.size() == 0) {
            return inputKeys;
        }
        Map<String, KeyRecord> keys = new HashMap<>();
        for (KeyRecord key : inputKeys) {
            if (!keys.containsKey(key.getUserName())) {
                keys.put(key.getUserName(), key);
            }
        }
        return new ArrayList<>(keys.values());
    }

    /**
     * Compares key IDs exactly as given, unlike filterKeys, which UAF-encodes each ID first; a
     * null ID array or an empty input returns the input unchanged.
     */
    private List<KeyRecord> filterByKeyIdValues(final List<KeyRecord> inputKeys, String[] keyIds) {
        if (inputKeys.size() == 0 || keyIds == null) {
            return inputKeys;
        }
        List<KeyRecord> filteredKeys = new ArrayList<>();
        for (KeyRecord recKey : inputKeys) {
            for (String keyId : keyIds) {
                if (recKey.getKeyId().equals(keyId)) {
                    filteredKeys.add(recKey);
                }
            }
        }
        return filteredKeys;
    }

    @Override
    public List<KeyRecord> filterKeys(final List<KeyRecord> inputKeys, String[] keyIds) {
        // A record matching several IDs is added once per match; the capacity only sizes the
        // initial backing array.
        List<KeyRecord> filteredKeys = new ArrayList<>(keyIds.length);
        for (KeyRecord record : inputKeys) {
            for (String keyId : keyIds) {
                if (record.getKeyId().equals(UafMessageUtils.uafEncodeKeyId(keyId))) {
                    filteredKeys.add(record);
                }
            }
        }

        return filteredKeys;
    }

    @Override
    public void cacheAuthenticators(Map<String, SignedAssertionResult> authenticators) {

        checkInitialised();

        AccountInfo account = resolveAuthAccount(authenticators);

        if (account != null) {

            // When accounts are already known, the resolved user must be one of them, otherwise
            // the choice is rejected.
            if (accounts != null) {
                boolean found = false;
                for (AccountInfo account1 : accounts) {
                    if (account.getUserName().equals(account1.getUserName())) {
                        found = true;
                    }
                }
                if (!found) {
                    Logger.info("Account used for authentication is not compatible with other authenticators.");
                    throw new UafProcessingException(Error.INVALID_USER_ACCOUNT_CHOSEN);
                }
            }

            // Pins the selector to the single account that signed, so later getCandidateKeys calls
            // in this run return only that user's keys.
            accounts = new ArrayList<>(1);
            accounts.add(account);

        }

    }

    @Override
    public List<KeyRecord> selectAccount(final List<KeyRecord> keys, AccountInfo account) {

        List<KeyRecord> matchingKeys = keys;
        // Replaces any earlier account set with the one the caller chose, which also affects later
        // getCandidateKeys calls.
        accounts = new ArrayList<>(1);
        accounts.add(account);
        matchingKeys = filterByAccounts(matchingKeys, accounts);

        return matchingKeys;
    }

    @Override
    public List<KeyRecord> getCandidateKeys(final SdkAuthenticatorHolder manager, final Policy policy, final String fcParams) {

        checkInitialised();

        List<KeyRecord> matchingKeys = loadKeys(manager.getAuthenticator().getAaid(), fcParams);

        // Policy key IDs for this AAID take precedence; the account filter applies only when the
        // policy names none.
        String[] filteredKeyIds = getAllowedAaids(manager.getAuthenticator().getAaid(), policy);
        if (filteredKeyIds != null) {
            matchingKeys = filterByKeyIdValues(matchingKeys, filteredKeyIds);
        } else {
            if (accounts != null) {
                matchingKeys = filterByAccounts(matchingKeys, accounts);
            }
        }

        // Leaves one key per user, so the result size is the number of selectable accounts for
        // this authenticator.
        matchingKeys = removeDuplicateAccounts(matchingKeys);

        // An empty result is reported as access denied, which the flow may treat as a sign to
        // retry with another manager.
        if (matchingKeys.size() == 0) {
            Logger.error("No keys exist which are registered for AAID: " + manager.getAuthenticator().getAaid() + " and App ID:" + fcParams + " and are accepted by the authentication policy.");
            throw new UafProcessingException(Error.AUTHENTICATOR_ACCESS_DENIED);
        }

        return matchingKeys;
    }

    @Override
    public String[] getAllowedAaids(String aaid, final Policy policy) {

        List<String> authenticatorKeyIds = new ArrayList<>();

        for (MatchCriteria[] acceptedList : policy.accepted) {
            for (MatchCriteria criteria : acceptedList) {
                if (criteria.aaid != null) {
                    for (String aaidValue : criteria.aaid) {
                        if (aaidValue.equals(aaid)) {
                            if (criteria.keyIDs != null) {
                                for (String keyId : criteria.keyIDs) {
                                    authenticatorKeyIds.add(keyId);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (authenticatorKeyIds.size() != 0) {
            return authenticatorKeyIds.toArray(new String[authenticatorKeyIds.size()]);
        }

        return null;
    }

    @Override
    public void updateKeyStatus(final List<AuthenticatorGroup> authenticatorGroups, final String fcParams) {
        // Cleared first, so if the intersection below throws, the guarded methods refuse to run
        // until a later update succeeds.
        initialised = false;

        List<AccountInfo> newAccounts = new ArrayList<>();

        List<CandidateAccounts> allAccounts = new ArrayList<>();

        for (AuthenticatorGroup ag:authenticatorGroups) {
            // Only ADoS and Embedded managers contribute key lists; other manager types do not
            // constrain the accounts.
            if (ag.getManager().getType() == AuthenticatorManager.ManagerType.ADoS || ag.getManager().getType() == AuthenticatorManager.ManagerType.Embedded){
                for (String aaid : ag.getAaids()) {
                    List<KeyRecord> k = removeDuplicateAccounts(loadKeys(aaid, fcParams));
                    allAccounts.add(new CandidateAccounts(k));
                }
            }
        }

        if (allAccounts.size() > 0) {

            // Sorting puts the smallest list first, so its names are the only possible common
            // accounts. With lists [alice,bob,carol] and [alice,bob], the second is taken first
            // and both names are kept.
            Collections.sort(allAccounts);

            for (KeyRecord key : allAccounts.get(0).getKeys()) {
                if (allAccounts.size() == 1) {
                    addAccount(key, newAccounts);
                } else {
                    boolean hasMatch = false;
                    // Scanning stops at the first list lacking the name, leaving hasMatch false so
                    // the name is skipped.
                    for (int index = 1; index < allAccounts.size(); index++) {
                        hasMatch = false;
                        for (KeyRecord key2 : allAccounts.get(index).getKeys()) {
                           if (key.getUserName().equals(key2.getUserName())) {
                               hasMatch = true;
                               break;
                           }
                        }
                        if (!hasMatch) {
                            break;
                        }
                    }
                    if (hasMatch) {
                        addAccount(key, newAccounts);
                    }
                }
            }

            // No shared account means no authenticator set can serve a single user. If no list was
            // built at all, the earlier accounts are kept instead.
            if (newAccounts.size() == 0){
                Logger.info("The user is not registered with a particular account with all the authenticators chosen for an authentication.");
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }else{
                accounts = newAccounts;
            }
        }

        initialised = true;
    }

    @Override
    public AccountInfo[] getAccountInfos(List<KeyRecord> keys) {
        AccountInfo[] list = new AccountInfo[keys.size()];
        int i = 0;
        for (KeyRecord key : keys) {
            AccountInfo info = new AccountInfo();
            info.setUserName(key.getUserName());
            list[i++] = info;
        }
        return list;
    }
}
