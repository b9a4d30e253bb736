package com.qualevik.fido.client.sdk.match;

import static com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR;

import android.os.Bundle;

import discovery.AuthenticatorLocator;
import app.keystore.AuthenticatorRegistry;
import app.keystore.KeyRecord;
import app.sdk.SdkState;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.settings.UafSettings;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selects policy matches from the available authenticators and converts authenticators into
 * registration views. setRegistry must be called before filterByPolicy or the registration
 * conversions, because both read the registry.
 */
public class DefaultPolicyEvaluator implements AuthenticatorSelector {

    private AuthenticatorRegistry registry;
    /**
     * Applied in filterByPolicy after the unregistered filtering and before disallowed removal.
     */
    private AuthenticatorSorter supportFilter = new DefaultAuthenticatorSupportFilter();

    /**
     * Utility method to convert the SDK-caller's filter enumeration into a bundle
     * which can be passed to authenticator matchers.
     *
     * @param filter The SDK-caller's filter enumeration.
     * @return Null or a Bundle
     */
    private Bundle createAuthenticatorBundle(AuthenticatorFilter filter) {

        // Only UnregisteredEmbedded produces a bundle. Every other filter gives the matchers null
        // extras.
        Bundle authenticatorBundle = null;
        if(filter == AuthenticatorFilter.UnregisteredEmbedded) {
            authenticatorBundle = new Bundle();
            authenticatorBundle.putBoolean("AllowUnregisteredNativeAuthenticators", true);
        }

        return authenticatorBundle;
    }

    /**
     * Match criteria may include "disallowed" fields which are lists of match criteria which
     * prevent an authenticator from being used. This method removes such authenticators
     * from the supplied set of policy matches.
     *
     * @param sortedMatches The set of policy+authenticator matches to filter.
     * @param policy The UAF policy which contains the disallow fields.
     * @param matchers The list of criteria matchers to use to perform the filtering.
     * @return A filtered list of policy+authenticator matches.
     */
    private List<AuthenticatorInfo> removeDisallowed(List<AuthenticatorInfo> sortedMatches, Policy policy, List<CriteriaMatcher> matchers) {

        List<AuthenticatorInfo> filteredMatches = new ArrayList<>();
        // Returns the caller's list instance itself when the policy has no disallowed field.
        if(policy.disallowed == null) {
            return sortedMatches;
        }
        for(AuthenticatorInfo possibleMatch : sortedMatches) {
            boolean allowed = true;
            for(MatchCriteria disallowedCriteria : policy.disallowed) {
                boolean stopFlag = false;
                for(Authenticator authenticator : possibleMatch.getAuthenticators()) {
                    // Disallowed checks pass null extras, so the flag from the caller's filter
                    // never applies here. One authenticator matching any disallowed criteria
                    // discards the whole match.
                    if(matchesAll(matchers, authenticator, disallowedCriteria, null)) {
                        Logger2.info("Disallow authenticator with AAID: " + authenticator.getAaid());
                        Logger2.info("Discard policy match: " + possibleMatch.toString());
                        allowed = false;
                        stopFlag = true;
                        break;
                    }
                }
                // Leaves the criteria loop once the match is discarded.
                if(stopFlag) {
                    break;
                }
            }
            if(allowed) {
                filteredMatches.add(possibleMatch);
            }
        }

        return filteredMatches;
    }

    /**
     * Adds an authenticator to the list of authenticator+policy matches if the same authenticator
     * does not already exist.
     *
     * @param policyIndex The index in the policy of the match criteria being matched.
     * @param authenticators The list of authenticators which satisfy the criteria index.
     * @param sortedMatches The list of policy+authenticator matches to which the new authenticator
     *                      will be added.
     */
    private void addMatch(int policyIndex, List<Authenticator> authenticators, List<AuthenticatorInfo> sortedMatches) {

        //Check whether the authenticator already exists.
        for(AuthenticatorInfo existingMatch : sortedMatches) {
            // Duplicates are detected by AAID set. Because accepted sets are visited in ascending
            // order, the lowest index that produced a set is kept and later indexes with the same
            // AAIDs are dropped.
            if(sameAuthenticators(existingMatch, authenticators)) {
                //The authenticator already exists.
                return;
            }
        }
        //Create a new policy+authenticator match and add it.
        AuthenticatorInfo newMatch = new AuthenticatorInfo(policyIndex, authenticators.toArray(new Authenticator[authenticators.size()]));
        sortedMatches.add(newMatch);
    }

    /**
     * Adds an authenticator to a list of matched authenticators, failing if it is already there.
     *
     * @param anAuthenticator The authenticator to add.
     * @param matchedAuthenticators The authenticators already matched for the criteria array.
     * @param criteriaArrayIndex The index of the criteria array in the policy.
     */
    private void addAuthenticatorOnce(Authenticator anAuthenticator, List<Authenticator> matchedAuthenticators, int criteriaArrayIndex) {

        for(Authenticator existingAuthenticator : matchedAuthenticators) {
            // Reference comparison: the same authenticator object satisfying two criteria of one
            // accepted set is a PROTOCOL_ERROR. Two distinct objects with one AAID are both added.
            if(anAuthenticator == existingAuthenticator) {
                Logger2.error("Policy allowed MatchCriteria array with index" + criteriaArrayIndex + " matches the same authenticator more than once. AAID: " + anAuthenticator.getAaid());
                throw new UafProcessingException(PROTOCOL_ERROR);
            }
        }
        matchedAuthenticators.add(anAuthenticator);
    }

    /**
     * Marks whether or not an {@link AuthenticatorReg} is registered by matching the AAID
     * of the {@link AuthenticatorReg} with those in an array of {@link KeyRecord}s.
     *
     * @param aAuthenticatorReg The registration to interrogate.
     * @param localRegistrations An array of key records.
     */
    private void markRegisteredByAaid(AuthenticatorReg aAuthenticatorReg, KeyRecord[] localRegistrations) {

        // Any key record with the AAID counts, whatever its user or app. The flag is only ever set
        // to true here, never cleared.
        for(KeyRecord localRegistration : localRegistrations) {
            if(localRegistration.getAaid().equals(aAuthenticatorReg.getAaid())) {
                aAuthenticatorReg.setRegistered(true);
                return;
            }
        }
    }

    /**
     * Marks whether or not an {@link AuthenticatorReg} is registered by matching the AAID
     * of the {@link AuthenticatorReg} with those in an array of {@link KeyRecord}s.
     *
     * @param aAuthenticatorReg The registration to interrogate.
     * @param localRegistrations An array of key records.
     * @param username The user for whom to check the registration.
     * @param appUrl The app registration to check.
     */
    private void markRegistered(AuthenticatorReg aAuthenticatorReg, KeyRecord[] localRegistrations, String username, String appUrl) {

        // Username, app ID and AAID must all be equal for the authenticator to count as
        // registered.
        for(KeyRecord localRegistration : localRegistrations) {
            if(localRegistration.getUsername().equals(username) && localRegistration.getAppId().equals(appUrl) && localRegistration.getAaid().equals(aAuthenticatorReg.getAaid())) {
                aAuthenticatorReg.setRegistered(true);
                return;
            }
        }
    }

    /**
     * Whether a list of authenticators matches the set in a policy match or not.
     *
     * @param aPolicyMatch Set of authenticators in a policy match.
     * @param authenticators List of authenticators.
     * @return true if the sets contain matching AAIDs.
     */
    private boolean sameAuthenticators(AuthenticatorInfo aPolicyMatch, List<Authenticator> authenticators) {

        // Order does not matter: [A, B] against [B, A] finds two matches out of two and compares
        // equal.
        if(aPolicyMatch.getAuthenticators().length != authenticators.size()) {
            return false;
        }
        int matches = 0;
        for(Authenticator authenticator1 : aPolicyMatch.getAuthenticators()) {
            for(Authenticator authenticator2 : authenticators) {
                if(authenticator1.getAaid().equals(authenticator2.getAaid())) {
                    matches++;
                    break;
                }
            }
        }

        return matches == aPolicyMatch.getAuthenticators().length;
    }

    @Override
    public AuthenticatorReg[] toRegistrations(Authenticator[] authenticators) {

        // Uses every key record, not only those of one app or user.
        KeyRecord[] localRegistrations = getRegistry().getAll();

        AuthenticatorReg[] registrations = new AuthenticatorReg[authenticators.length];
        // The output is positional: registrations[i] wraps authenticators[i].
        for(int i=0; i<authenticators.length; i++) {
            registrations[i] = new AuthenticatorReg(authenticators[i]);
            markRegisteredByAaid(registrations[i], localRegistrations);
        }

        return registrations;
    }

    @Override
    public AuthenticatorReg[][] toRegistrationSets(Authenticator[][] authenticators, String username, String appUrl) {

        // Narrowed to the app first; markRegistered then also requires the username to match.
        KeyRecord[] localRegistrations = getRegistry().findByAppId(appUrl);

        // The result has the same shape as the input, with one row per match and one entry per
        // authenticator.
        AuthenticatorReg[][] registrationSets = new AuthenticatorReg[authenticators.length][];

        for(int i=0; i<authenticators.length; i++) {
            registrationSets[i] = new AuthenticatorReg[authenticators[i].length];
            for(int j=0; j<authenticators[i].length; j++) {
                registrationSets[i][j] = new AuthenticatorReg(authenticators[i][j]);
                markRegistered(registrationSets[i][j], localRegistrations, username, appUrl);
            }
        }
        return registrationSets;
    }

    @Override
    public FilteredAuthenticators filterByPolicy(Authenticator[] authenticators, Policy policy, String appId,
                                                 AuthenticatorFilter authenticatorFilter,
                                                 Bundle authenticatorBundle) throws UafProcessingException {

        Logger2.info("Filter available authenticators using policy:");

        // Validates accepted before anything below dereferences it.
        checkAccepted(policy);

        // Matchers are created and initialised on every call with the appId.
        Bundle matcherBundle = new Bundle();
        matcherBundle.putString("appId", appId);

        List<CriteriaMatcher> matchers = createMatchers();
        for(CriteriaMatcher aMatcher : matchers) {
            aMatcher.initialize(matcherBundle);
        }
        List<Authenticator> supportedAuthenticators = new ArrayList<>();
        // A null authenticator array is treated as empty, which yields no matches.
        if(authenticators != null) {
            supportedAuthenticators.addAll(Arrays.asList(authenticators));
        }

        Logger2.info("Available authenticators:");
        logAaids(supportedAuthenticators);

        // Used for accepted criteria only; disallowed checks pass null instead.
        Bundle criteriaBundle = createAuthenticatorBundle(authenticatorFilter);

        List<AuthenticatorInfo> sortedMatches = new ArrayList<>();
        // The first criteria of the first accepted set decides whether the whole policy is open or
        // AAID-based.
        if(policy.accepted[0][0].aaid == null || policy.accepted[0][0].aaid.length <= 0) {
            //The policy is open (the policy does not specify required AAIDs).
            if(policy.accepted.length != 1 || policy.accepted[0].length != 1) {
                Logger2.error("An open policy accepted field contains more than one match criteria.");
                throw new UafProcessingException(PROTOCOL_ERROR);
            }
            //Policy is open with only one match criteria. Every authenticator that matches is added.
            boolean blankCriteria = isOpenCriteria(policy.accepted[0][0]);
            // A blank criteria skips both the field checks and the matchers, so every available
            // authenticator is accepted.
            if(!blankCriteria) {
                checkOpenCriteria(policy.accepted[0][0]);
            }
            // Each accepted authenticator becomes its own single-member match at index 0.
            for (Authenticator aSupportedAuthenticator : supportedAuthenticators) {
                if (blankCriteria || matchesAll(matchers, aSupportedAuthenticator, policy.accepted[0][0], criteriaBundle)) {
                    Logger2.info("Allow authenticator with AAID: " + aSupportedAuthenticator.getAaid());
                    sortedMatches.add(new AuthenticatorInfo(0, new Authenticator[]{aSupportedAuthenticator}));
                }
            }
        }
        else {
            for (int i = 0; i < policy.accepted.length; i++) {
                List<Authenticator> matchedAuthenticators = new ArrayList<>();
                for(MatchCriteria aMatchCriteria : policy.accepted[i]) {
                    // Checked per criteria inside the loop, so an invalid criteria in a later set
                    // still aborts the call after earlier sets were matched.
                    checkAaidCriteria(aMatchCriteria);
                    for (Authenticator aSupportedAuthenticator : supportedAuthenticators) {
                        // Only the first matching authenticator is taken for each criteria. A
                        // criteria that matches none leaves the set short, and the set is not
                        // added.
                        if (matchesAll(matchers, aSupportedAuthenticator, aMatchCriteria, criteriaBundle)) {
                            Logger2.info("Allow authenticator with AAID: " + aSupportedAuthenticator.getAaid());
                            addAuthenticatorOnce(aSupportedAuthenticator, matchedAuthenticators, i);
                            break;
                        }
                    }
                }
                //Check that all of the MatchCriteria array elements at index i were satisfied.
                if (matchedAuthenticators.size() == policy.accepted[i].length) {
                    //Found the full set of criteria at index i and so we can add it as a sorted match.
                    addMatch(i, matchedAuthenticators, sortedMatches);
                }
            }
        }
        // The order is fixed: unregistered matches go first, then support filtering, then
        // disallowed removal.
        sortedMatches = filterUnregistered(sortedMatches, appId, authenticatorFilter);

        Logger2.debug("Policy matches (before SDK support filtering):");
        Logger2.debug(new FilteredAuthenticators(sortedMatches).toString());

        sortedMatches = supportFilter.sortAuthenticators(sortedMatches);

        Logger2.debug("Policy matches (after SDK support filtering):");
        Logger2.debug(new FilteredAuthenticators(sortedMatches).toString());

        // Runs after the support filter, so a match later discarded as disallowed can still get
        // another match removed there as covered.
        sortedMatches = removeDisallowed(sortedMatches, policy, matchers);

        FilteredAuthenticators filteredAuthenticators = new FilteredAuthenticators(sortedMatches);

        Logger2.info("Final policy matches.");
        Logger2.info(filteredAuthenticators.toString());

        return filteredAuthenticators;
    }

    @Override
    public FilteredAuthenticators filterByMessage(FilteredAuthenticators filteredAuthenticators, UafProtocolMessageBase message) {

        Version protocolVersion = message.header.upv;
        // UAF 1.0 messages skip the version check unless the settings enable it.
        if(protocolVersion.major == 1 && protocolVersion.minor == 0 && !UafSettings.isVersionCheckEnabled()) {
            return filteredAuthenticators;
        }

        List<AuthenticatorInfo> filteredMatches = new ArrayList<>();
        // A match is kept only if every one of its authenticators lists exactly the message
        // version.
        for(AuthenticatorInfo anAuthenticatorInfo : filteredAuthenticators.getMatches()) {
            if(supportsVersion(anAuthenticatorInfo.getAuthenticators(), message.header.upv)) {
                filteredMatches.add(anAuthenticatorInfo);
            }
        }
        return new FilteredAuthenticators(filteredMatches);
    }

    public AuthenticatorRegistry getRegistry() {
        return registry;
    }

    /**
     * Filters out policy matches containing unregistered authenticators if required by the SDK caller.
     * Native authenticators are always checked; other authenticators only with the Unregistered filter.
     *
     * @param aMatchedAuthenticatorList List of authenticators.
     * @param appId SDK appId.
     * @param aSdkCallerAuthenticatorFilter The filter nominated by the SDK caller.
     * @return The policy matches whose checked authenticators have local registrations for the appId.
     */
    protected List<AuthenticatorInfo> filterUnregistered(List<AuthenticatorInfo> aMatchedAuthenticatorList, String appId, AuthenticatorFilter aSdkCallerAuthenticatorFilter) {

        // A null or None filter returns the same list instance.
        if(aSdkCallerAuthenticatorFilter == null || aSdkCallerAuthenticatorFilter == AuthenticatorFilter.None) {
            return aMatchedAuthenticatorList;
        }

        List<AuthenticatorInfo> filteredAuthenticatorList = new ArrayList<>();

        for(AuthenticatorInfo anAuthenticatorInfo : aMatchedAuthenticatorList) {
            boolean isRegistered = true;
            for(Authenticator anAuthenticator : anAuthenticatorInfo.getAuthenticators()) {
                // Native authenticators are always checked. Non-native ones are checked only with
                // the Unregistered filter, so with UnregisteredEmbedded they pass without a
                // lookup.
                if(!AuthenticatorLocator.getInstance().isNative(anAuthenticator) && aSdkCallerAuthenticatorFilter != AuthenticatorFilter.Unregistered) {
                    //No need to check for key records for this authenticator.
                    continue;
                }
                // Looks up key records in the SDK state store, not in the registry set on this
                // evaluator. One unregistered authenticator drops the whole match.
                if(SdkState.getInstance().getStore().findByAaidAppId(anAuthenticator.getAaid(), appId).length == 0) {
                    //Remove this authenticator from the match.
                    isRegistered = false;
                    break;
                }
            }
            if (isRegistered) {
                filteredAuthenticatorList.add(anAuthenticatorInfo);
            }
            else Logger2.info("Remove policy match for unregistered authenticator: "+ anAuthenticatorInfo.toString());
        }

        return filteredAuthenticatorList;
    }

    protected void checkAccepted(Policy policy) throws UafProcessingException {

        if(policy.accepted == null) {
            Logger2.error("UAF policy does not contain the mandatory accepted field.");
            throw new UafProcessingException(PROTOCOL_ERROR);
        }
    }

    public void setRegistry(AuthenticatorRegistry registry) {
        this.registry = registry;
    }

    protected void logAaids(List<Authenticator> supportedAuthenticators) {

        StringBuilder aaidString = new StringBuilder();
        aaidString.append("AAIDs: ");
        for (Authenticator anAuthenticator : supportedAuthenticators) {
            aaidString.append(anAuthenticator.getAaid());
            aaidString.append(" ");
        }
        Logger2.info(aaidString.toString());
    }

    protected boolean isOpenCriteria(MatchCriteria aMatchCriteria) {

        // True only when userVerification is exactly 1023 and every other listed field is null.
        // Such a criteria accepts every authenticator without running the matchers.
        return aMatchCriteria.userVerification != null && aMatchCriteria.userVerification == 1023L &&
                aMatchCriteria.aaid == null && aMatchCriteria.vendorID == null &&
                aMatchCriteria.keyIDs == null && aMatchCriteria.keyProtection == null &&
                aMatchCriteria.matcherProtection == null && aMatchCriteria.attachmentHint == null &&
                aMatchCriteria.tcDisplay == null && aMatchCriteria.authenticationAlgorithms == null &&
                aMatchCriteria.assertionSchemes == null && aMatchCriteria.attestationTypes == null &&
                aMatchCriteria.authenticatorVersion == null && aMatchCriteria.exts == null;
    }

    /**
     * An empty matcher list accepts everything. Matchers run in createMatchers order and stop at
     * the first rejection.
     */
    protected boolean matchesAll(List<CriteriaMatcher> criteriaMatchers, Authenticator authenticator,
                                 MatchCriteria criteria, Bundle extras) throws UafProcessingException {

        for(CriteriaMatcher aCriteriaMatcher : criteriaMatchers) {
            if(!aCriteriaMatcher.matches(authenticator, criteria, extras)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty authenticator array counts as supporting any version.
     */
    protected boolean supportsVersion(Authenticator[] authenticators, Version version) {

        for(Authenticator authenticator : authenticators) {
            boolean supportFound = false;
            for(Version supportedVersion : authenticator.getSupportedUAFVersions()) {
                if(supportedVersion.equals(version)) {
                    supportFound = true;
                    break;
                }
            }
            if(!supportFound) {
                return false;
            }
        }

        return true;
    }

    protected List<CriteriaMatcher> createMatchers() {

        // The capacity is only an initial size; the list grows to hold all the matchers.
        List<CriteriaMatcher> criteriaMatchers = new ArrayList<>(2);
        criteriaMatchers.add(new AaidCriteriaMatcher());
        KeyIdMatcher keyIdMatcher = new KeyIdMatcher();
        // Needs the registry, so it must be set before filterByPolicy.
        keyIdMatcher.registerListener(getRegistry());
        criteriaMatchers.add(keyIdMatcher);
        criteriaMatchers.add(new KeyProtectionMatcher());
        criteriaMatchers.add(new KeyProtectionCriteriaMatcher());
        criteriaMatchers.add(new UserVerificationCriteriaMatcher());
        criteriaMatchers.add(new MatcherProtectionMatcher());
        criteriaMatchers.add(new AttachmentHintMatcher());
        criteriaMatchers.add(new TcDisplayCriteriaMatcher());
        criteriaMatchers.add(new AuthenticationAlgorithmMatcher());
        criteriaMatchers.add(new AssertionSchemeMatcher());
        criteriaMatchers.add(new AttestationTypeMatcher());
        criteriaMatchers.add(new KeystoreHardwareMatcher());

        return criteriaMatchers;
    }

    protected void checkOpenCriteria(MatchCriteria aMatchCriteria) throws UafProcessingException {

        // When called from filterByPolicy the criteria already has no AAID, so this check only
        // rejects input from other callers.
        if(aMatchCriteria.aaid != null && aMatchCriteria.aaid.length != 0) {
            Logger2.error("A match criteria with an AAID has been included in an open policy.");
            throw new UafProcessingException(PROTOCOL_ERROR);
        }

        // Both arrays must be present and non-empty; the other fields are optional.
        if(aMatchCriteria.assertionSchemes == null || aMatchCriteria.assertionSchemes.length == 0 || aMatchCriteria.authenticationAlgorithms == null || aMatchCriteria.authenticationAlgorithms.length == 0) {
            Logger2.error("At least assertion schemes and authentication algorithms must be provided in match criteria with no AAID.");
            throw new UafProcessingException(PROTOCOL_ERROR);
        }
    }

    protected void checkAaidCriteria(MatchCriteria aMatchCriteria) throws UafProcessingException {

        // Every criteria in an AAID-based policy needs at least one AAID.
        if(aMatchCriteria.aaid == null || aMatchCriteria.aaid.length == 0) {
            Logger2.error("An open match criteria has been included in an AAID-based policy.");
            throw new UafProcessingException(PROTOCOL_ERROR);
        }
        // Of the fields read here, only keyIDs, keyProtection, attachmentHint and
        // authenticatorVersion may accompany the AAID.
        if(aMatchCriteria.assertionSchemes != null || aMatchCriteria.attestationTypes != null || aMatchCriteria.authenticationAlgorithms != null || aMatchCriteria.exts != null || aMatchCriteria.matcherProtection != null || aMatchCriteria.tcDisplay != null || aMatchCriteria.vendorID != null || aMatchCriteria.userVerification != null) {
            Logger2.error("AAID-based match criteria contains an unsupported field.");
            throw new UafProcessingException(PROTOCOL_ERROR);
        }
    }
}
