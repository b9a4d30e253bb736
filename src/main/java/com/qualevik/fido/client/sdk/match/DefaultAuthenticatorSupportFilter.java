package com.qualevik.fido.client.sdk.match;

import static com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR;

import discovery.AuthenticatorLocator;
import app.extensions.ExtensionStore;
import app.extensions.SdkHolder;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Removes policy matches which are covered by another match using native or embedded
 * alternatives, according to the com.qualevik.sdk.supportNativeAuthenticators setting.
 */
public class DefaultAuthenticatorSupportFilter implements AuthenticatorSorter {

    private ExtensionStore settings;

    /**
     * Parsed from the supportNativeAuthenticators setting; only the two single-kind modes lead to
     * any filtering.
     */
    private enum NativeSupportMode {
        NativeOnly,
        EmbeddedOnly,
        EmbeddedAndNative
    }

    public DefaultAuthenticatorSupportFilter() {

        this.settings = SdkHolder.getStore();
    }

    /**
     * True when both matches have the same number of authenticators and every authenticator of the
     * second is redundant with some authenticator of the first. Matches of different sizes never
     * cover each other.
     */
    private boolean allSubsumed(AuthenticatorInfo firstMatch, AuthenticatorInfo secondMatch, Map<String, List<Authenticator>> alternatives, NativeSupportMode nativeSupportMode) {

        if(firstMatch.getAuthenticators().length != secondMatch.getAuthenticators().length) {
            return false;
        }
        for(Authenticator aFirstAuthenticator : secondMatch.getAuthenticators()) {
            if(!anyMatches(firstMatch, aFirstAuthenticator, alternatives, nativeSupportMode)) {
                return false;
            }
        }
        return true;
    }

    private boolean anyMatches(AuthenticatorInfo matchInfo, Authenticator candidateAuthenticator, Map<String, List<Authenticator>> alternatives, NativeSupportMode nativeSupportMode) {

        for(Authenticator anAuthenticator : matchInfo.getAuthenticators()) {
            if(isRedundant(anAuthenticator, candidateAuthenticator, alternatives, nativeSupportMode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any other match in the list covers every authenticator of this one. The whole
     * input list is compared, including matches that are themselves dropped.
     */
    private boolean subsumedByOther(AuthenticatorInfo firstMatch, List<AuthenticatorInfo> sortedMatches, Map<String, List<Authenticator>> alternatives, NativeSupportMode nativeSupportMode) {

        for(AuthenticatorInfo aSecondMatch : sortedMatches) {
            // Reference comparison, so a match is never measured against itself; an equal but
            // separate object still counts as another match.
            if(firstMatch != aSecondMatch) {
                if(allSubsumed(aSecondMatch, firstMatch, alternatives, nativeSupportMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasAlternatives(AuthenticatorInfo anAuthInfo, Map<String, List<Authenticator>> alternatives) {

        for(Authenticator anAuthenticator : anAuthInfo.getAuthenticators()) {
            // One authenticator with a non-empty alternatives list is enough to send the match
            // through the subsumption check.
            if(alternatives.get(anAuthenticator.getAaid()).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is a candidate authenticator redundant with regards to the authenticator obtained from
     * the policy match criteria?
     *
     * @param criteriaAuthenticator An authenticator obtained from a policy match criteria object.
     * @param candidateAuthenticator A possibly suitable authenticator.
     * @param alternatives Alternative authenticators keyed by AAID.
     * @param nativeSupportMode Policy for including the native authenticators in a match.
     *
     * @return true if the AAIDs are the same, or if the criteria authenticator is an alternative
     * of the candidate of a kind which the native support mode excludes.
     */
    private boolean isRedundant(Authenticator criteriaAuthenticator, Authenticator candidateAuthenticator, Map<String, List<Authenticator>> alternatives, NativeSupportMode nativeSupportMode) {

        // An identical AAID is redundant whatever the mode.
        if(criteriaAuthenticator.getAaid().equals(candidateAuthenticator.getAaid())) {
            return true;
        }
        boolean candidateIsNative = AuthenticatorLocator.getInstance().isNative(candidateAuthenticator);
        // A candidate of the kind the mode excludes is never redundant here.
        if(candidateIsNative && nativeSupportMode == NativeSupportMode.EmbeddedOnly) {
            return false;
        }
        if(!candidateIsNative && nativeSupportMode == NativeSupportMode.NativeOnly) {
            return false;
        }
        // Only the alternatives built in sortAuthenticators are consulted, and those already
        // differ from the candidate in being native or embedded.
        for(Authenticator candidateAlternativeAuthenticator : alternatives.get(candidateAuthenticator.getAaid())) {
            if(criteriaAuthenticator.getAaid().equals(candidateAlternativeAuthenticator.getAaid())) {
                boolean criteriaIsNative = AuthenticatorLocator.getInstance().isNative(criteriaAuthenticator);
                if(criteriaIsNative && nativeSupportMode == NativeSupportMode.EmbeddedOnly) {
                    return true;
                }
                if(!criteriaIsNative && nativeSupportMode == NativeSupportMode.NativeOnly) {
                    return true;
                }
            }
        }
        return false;
    }

    private NativeSupportMode readNativeMode() {

        // An unset value defaults to NATIVE_ONLY. Matching is exact and case-sensitive; any other
        // value fails the evaluation with PROTOCOL_ERROR.
        String nativeModeSetting = getSettings().getProperty("com.qualevik.sdk.supportNativeAuthenticators", "NATIVE_ONLY");

        NativeSupportMode nativeSupportMode;
        switch(nativeModeSetting) {
            case "NATIVE_ONLY": nativeSupportMode = NativeSupportMode.NativeOnly; break;
            case "EMBEDDED_ONLY": nativeSupportMode = NativeSupportMode.EmbeddedOnly; break;
            case "EMBEDDED_AND_NATIVE": nativeSupportMode = NativeSupportMode.EmbeddedAndNative; break;
            default:
                Logger2.error("Value of com.qualevik.sdk.supportNativeAuthenticators extension has an invalid value: " + nativeModeSetting);
                throw new UafProcessingException(PROTOCOL_ERROR);
        }

        return nativeSupportMode;
    }

    @Override
    public List<AuthenticatorInfo> sortAuthenticators(List<AuthenticatorInfo> sortedMatches) {

        Logger2.debug("Filter authenticators");

        NativeSupportMode nativeSupportMode = readNativeMode();
        // The same list instance is returned unchanged.
        if(nativeSupportMode == NativeSupportMode.EmbeddedAndNative) {
            //No filtering needed.
            return sortedMatches;
        }

        Map<String, List<Authenticator>> alternatives = new HashMap<>();

        // Alternatives are computed over every authenticator the locator knows, not only those in
        // the matches. A null result leaves the map empty.
        Authenticator[] nativeAndEmbeddedAuthenticators = AuthenticatorLocator.getInstance().getAuthenticators();
        if(nativeAndEmbeddedAuthenticators != null) {
            for (Authenticator firstAuthenticator : nativeAndEmbeddedAuthenticators) {
                alternatives.put(firstAuthenticator.getAaid(), alternativesFor(firstAuthenticator, nativeAndEmbeddedAuthenticators));
            }
        }

        List<AuthenticatorInfo> sortedFilteredMatches = new ArrayList<>();

        // Input order is kept; each match is either copied through or dropped, never reordered.
        for(AuthenticatorInfo aPolicyAuthInfo : sortedMatches) {
            // Matches without any alternatives are kept with no subsumption check.
            if(hasAlternatives(aPolicyAuthInfo, alternatives)) {
                if (!subsumedByOther(aPolicyAuthInfo, sortedMatches, alternatives, nativeSupportMode)) {
                    sortedFilteredMatches.add(aPolicyAuthInfo);
                }
            }
            else {
                sortedFilteredMatches.add(aPolicyAuthInfo);
            }
        }

        return sortedFilteredMatches;
    }

    /**
     * Finds the authenticators which share a user verification method with the primary
     * authenticator but differ from it in being native or embedded.
     *
     * @param primaryAuthenticator An authenticator a policy matches.
     * @param allAuthenticators A list of likely many authenticators to compare with.
     * @return The alternatives of the primary authenticator.
     */
    protected List<Authenticator> alternativesFor(Authenticator primaryAuthenticator, Authenticator[] allAuthenticators) {

        // Example: an embedded primary with user verification 0x02 and a native authenticator with
        // 0x06 share 0x02, so the native one is an alternative. A second embedded one with 0x06 is
        // not, and entries with the primary's own AAID are skipped.
        List<Authenticator> alternatives = new ArrayList<>();
        boolean primaryIsNative = AuthenticatorLocator.getInstance().isNative(primaryAuthenticator);
        for(Authenticator aMaybeAlternative : allAuthenticators) {
            if(!primaryAuthenticator.getAaid().equals(aMaybeAlternative.getAaid())) {
                boolean alternativeIsNative = AuthenticatorLocator.getInstance().isNative(aMaybeAlternative);
                if((aMaybeAlternative.getUserVerification() & primaryAuthenticator.getUserVerification()) != 0 && (primaryIsNative != alternativeIsNative)) {
                    //Shares a user verification method and differs in being native or embedded.
                    alternatives.add(aMaybeAlternative);
                }
            }
        }

        return alternatives;
    }

    public ExtensionStore getSettings() {
        return settings;
    }
}
