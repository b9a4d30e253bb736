/*
 * Builds UAF policies whose single accepted set names authenticators by AAID, either straight from
 * an authenticator group or by narrowing one accepted set of an existing policy to that group.
 * Both methods return a new Policy with one accepted set and no disallowed list.
 */
package com.qualevik.fido.client.sdk.match;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.ArrayList;
import java.util.List;

public class PolicyFactory {

    /**
     * Builds a policy with a single accepted set holding one AAID criteria per group AAID.
     *
     * @param originalGroup A set of authenticator AAIDs.
     * @return A policy which matches the group only.
     */
    public static Policy policyFromAaids(AuthenticatorGroup originalGroup) {


        // One criteria per group AAID, each holding just that AAID, so the set is satisfied only
        // when every group AAID is matched.
        MatchCriteria[] mutuallyExclusiveCriteria = new MatchCriteria[originalGroup.getAaids().length];
        for(int i=0; i<mutuallyExclusiveCriteria.length; i++) {
            mutuallyExclusiveCriteria[i] = new MatchCriteria();
            mutuallyExclusiveCriteria[i].aaid = new String[1];
            mutuallyExclusiveCriteria[i].aaid[0] = originalGroup.getAaids()[i];
        }
        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[1][];
        policy.accepted[0] = mutuallyExclusiveCriteria;

        return policy;
    }

    public static Policy restrictToAaids(Policy policy, AuthenticatorGroup group, int index) {

        MatchCriteria[] matchCriteriaSet = policy.accepted[index];
        List<MatchCriteria> reducedMatchCriteriaList = new ArrayList<>();

        // Output follows group AAID order; criteria listing the AAID are reused as the same
        // objects, while each criteria without AAIDs yields a new one-AAID criteria. Example:
        // group {A, B} and set [c1 with aaid [A], open c2] gives [c1, new {A}, new {B}].
        for(String anAaid : group.getAaids()) {
           for(MatchCriteria aMatchCriteria : matchCriteriaSet) {
                if(aMatchCriteria.aaid != null && aMatchCriteria.aaid.length > 0) {
                    for (String matchCriteriaAaid : aMatchCriteria.aaid) {
                        if (matchCriteriaAaid.equals(anAaid)) {
                            reducedMatchCriteriaList.add(aMatchCriteria);
                            // Stops scanning this criteria's AAIDs, so it is added at most once
                            // per group AAID.
                            break;
                        }
                    }
                }
                else {
                    MatchCriteria reducedCriteria = new MatchCriteria();
                    reducedCriteria.aaid = new String[1];
                    reducedCriteria.aaid[0] = anAaid;
                    reducedMatchCriteriaList.add(reducedCriteria);
                }
            }
        }
        Policy reducedPolicy = new Policy();
        MatchCriteria[][] reducedAccepted = new MatchCriteria[1][];
        reducedAccepted[0] = reducedMatchCriteriaList.toArray(new MatchCriteria[reducedMatchCriteriaList.size()]);
        reducedPolicy.accepted = reducedAccepted;
        return reducedPolicy;
    }
}
