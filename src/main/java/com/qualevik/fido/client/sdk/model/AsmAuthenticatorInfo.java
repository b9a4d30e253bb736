/*
 * Public-field record of one authenticator's properties, versions, display characteristics and
 * extension IDs, plus its index and its roaming, settings and enrollment flags, read directly with
 * no accessors or checks.
 */
package com.qualevik.fido.client.sdk.model;

public class AsmAuthenticatorInfo {
    public boolean isSecondFactorOnly;
    public boolean isRoamingAuthenticator;
    public short authenticationAlgorithm;
    public long userVerification;
    public String tcDisplayContentType;
    public String assertionScheme;
    public String aaid;
    public String title;
    public int authenticatorIndex;
    public short keyProtection;
    public Version[] asmVersions;
    public long attachmentHint;
    public short[] attestationTypes;
    public short matcherProtection;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String[] supportedExtensionIDs;
    public String description;
    public String icon;
    public short tcDisplay;
    public boolean hasSettings;
    public boolean isUserEnrolled;
}
