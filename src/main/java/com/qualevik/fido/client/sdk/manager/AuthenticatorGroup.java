package com.qualevik.fido.client.sdk.manager;

import app.uaf.embedded.CallbackHolder;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import app.discovery.AuthenticatorRegistry;

/**
 * Simple data class for containing authenticators supported by a particular AuthenticatorManager
 */
public class AuthenticatorGroup {

    private AuthenticatorManager manager;
    private List<String> aaids;
    private String preferredAaid;

    public enum OperationType {
        NonTransactionOperation,
        TransactionOperation
    }

    public AuthenticatorGroup() {
        aaids = new ArrayList<String>();
    }

    /**
     * For a given list of authenticator info objects returned from whatever mechanism was used to discover them, return a set of authenticator
     * groups based on the authenticator managers that handle them.
     *
     * @param authenticatorInfos authenticator data structures being handled by this instance of the SDK
     * @param operationType      type of operation being handled
     * @return a list of authenticator groups
     */
    public static List<AuthenticatorGroup> groupAuthenticators(Authenticator[] authenticatorInfos, AuthenticatorGroup.OperationType operationType) {
        // Keyed by manager name, so managers sharing a name share one group. AAIDs keep input
        // order within a group, and a repeated AAID is added twice.
        Map<String, AuthenticatorGroup> authenticatorGroupMap = new HashMap<String, AuthenticatorGroup>();

        if (authenticatorInfos != null) {

            for (Authenticator authenticatorInfo : authenticatorInfos) {

                // Each AAID is expected to have a registry record. Its callback is the manager
                // that handles that AAID.
                CallbackHolder authenticatorData = AuthenticatorRegistry.getInstance().getRecordByAaid(authenticatorInfo.getAaid());
                AuthenticatorGroup group = authenticatorGroupMap.get(authenticatorData.getCallback().getName());

                if (group == null) {
                    group = new AuthenticatorGroup();
                    group.manager = authenticatorData.getCallback();
                    authenticatorGroupMap.put(authenticatorData.getCallback().getName(), group);
                }

                group.aaids.add(authenticatorInfo.getAaid());
            }

        }

        List<AuthenticatorGroup> groups = new ArrayList<AuthenticatorGroup>();
        groups.addAll(authenticatorGroupMap.values());

        // to ensure the ordering is deterministic, sort groups by manager type code
        Collections.sort(groups, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                int x = Integer.valueOf(((AuthenticatorGroup) arg0).getManager().getType().getCode()).compareTo(((AuthenticatorGroup) arg1).getManager().getType().getCode());
                return x;
            }
        });

        // find the authenticator group (if any) which is responsible for running the security check.
        if (operationType == AuthenticatorGroup.OperationType.TransactionOperation) {
            selectTransactionAuthenticator(groups);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Chosen authenticator set: ");
        for (AuthenticatorGroup authenticatorGroup : groups) {
            sb.append(authenticatorGroup.toString());
            sb.append(" ");
        }
        Logger.info(sb.toString());

        return groups;
    }

    /**
     * Marks at most one AAID in at most one group. Groups are scanned from the highest type code
     * down, AAIDs from last to first, and the first with a nonzero tcDisplay wins. For example,
     * embedded [A, B] with both displaying picks B, and no other group is examined. If none
     * qualifies, no group gets a preferredAaid.
     */
    private static void selectTransactionAuthenticator(List<AuthenticatorGroup> groups) {

        // find the authenticator group (if any) that has a transaction authenticator.
        // iterate the list of groups in reverse order and the array of aaids in reverse order
        // so that we preferentially select the highest priority option.
        for (int i = groups.size() - 1; i >= 0; i--) {
            AuthenticatorGroup group = groups.get(i);

            // find the last AAID in this group whose authenticator can display transaction content
            for (int j = group.aaids.size() - 1; j >= 0; j--) {
                String aaid = group.aaids.get(j);
                if (AuthenticatorRegistry.getInstance().getAuthenticator(aaid).getTcDisplay() != 0) {
                    group.preferredAaid = aaid;
                    break;
                }
            }

            if (group.getPreferredAaid() != null) {
                break;
            }
        }
    }

    public AuthenticatorManager getManager() {
        return manager;
    }

    public String[] getAaids() {
        // Returns a new array, so callers cannot alter the group's list.
        return aaids.toArray(new String[aaids.size()]);
    }

    public String getPreferredAaid() {
        return preferredAaid;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Authenticator Manager: ");
        sb.append(manager.getName());
        sb.append(". AAIDs: ");
        for (String aaid : aaids) {
            sb.append(aaid);
            sb.append(" ");
            // Marks the AAID chosen for transaction display in the log output.
            if (preferredAaid != null && aaid.equals(preferredAaid)) {
                sb.append("(handles transaction) ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
