/*
 * Authenticator manager for one ASM found by AsmDiscoveryHandler. It keeps the authenticator infos
 * the ASM reported and the ResolveInfo used to reach it, takes its name from that target, and
 * supplies ASM-based registration, authentication and deregistration operations to the base class.
 */
package com.qualevik.fido.client.sdk.manager;

import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.auth.AsmAuthentication;
import com.qualevik.fido.client.sdk.dereg.AsmDeregistration;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.reg.ExternalAsmRegistration;

public class AsmIntentAuthenticatorManager extends BaseAuthenticatorManager {

    private String asmId;
    private AsmAuthenticatorInfo[] asmInfos;
    private ResolveInfo resolveInfo;

    AsmIntentAuthenticatorManager(AsmAuthenticatorInfo[] asmInfos, ResolveInfo resolveInfo) {
        this.asmInfos = asmInfos;
        this.resolveInfo = resolveInfo;
        // The name is the package and the activity class joined by a comma. For example, package
        // pkg with activity pkg.Asm gives pkg,pkg.Asm. AsmDiscoveryHandler matches stored values
        // against this name with contains.
        asmId = resolveInfo.activityInfo.packageName + "," + resolveInfo.activityInfo.name;
    }

    @Override
    public ManagerType getType() {
        return ManagerType.AsmWithIntentInterface;
    }

    @Override
    public String getName() {
        return this.asmId;
    }

    @Override
    protected RegistrationOperation createRegistrationOperation() {
        return new ExternalAsmRegistration();
    }

    @Override
    protected AuthenticationOperation createAuthenticationOperation() {
        return new AsmAuthentication();
    }

    @Override
    protected DeregistrationOperation createDeregistrationOperation() {
        return new AsmDeregistration();
    }

    /**
     * Linear search that returns the first info with this AAID, or null if the ASM reported none.
     * asmInfos must be non-null, and each entry's aaid must be non-null because equals is called
     * on it.
     */
    public AsmAuthenticatorInfo findAsmInfoByAaid(String aaid) {
        for (AsmAuthenticatorInfo asmInfo : asmInfos) {
            if (asmInfo.aaid.equals(aaid)) {
                return asmInfo;
            }
        }
        return null;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
