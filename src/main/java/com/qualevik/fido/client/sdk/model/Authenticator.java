/*
 * Holds one authenticator's descriptive metadata behind getters and setters. The
 * AsmAuthenticatorInfo constructor copies values and array references, so it shares arrays with
 * its source. The Authenticator constructor builds new arrays for versions, attestation types, PNG
 * descriptors with their palettes and extension IDs, so that copy can be changed without touching
 * the original. Getters return the stored arrays and setters keep the caller's arrays, with no
 * copying or validation either way.
 */
package com.qualevik.fido.client.sdk.model;

public class Authenticator {
	private String aaid;
	private String assertionScheme;
	private long attachmentHint;
	private short authenticationAlgorithm;
	private short[] attestationTypes;
	private String description;
	private String icon;
	private boolean isSecondFactorOnly;
	private short keyProtection;
	private short matcherProtection;
	private String[] supportedExtensionIDs;
	private Version[] supportedUAFVersions;
	private short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private long userVerification;
	
	/**
	 * Leaves every field at its default: null references, zero numbers and false.
	 */
	public Authenticator(){
		
	}
	
	/**
	 * Create an Authenticator object based on an AsmAuthenticatorInfo
	 */
	public Authenticator(AsmAuthenticatorInfo info) {
        // Arrays are assigned by reference, so later edits to the info's arrays also show here,
        // and info must be non-null; authenticatorIndex, isRoamingAuthenticator, hasSettings and
        // isUserEnrolled have no field here and are dropped.
        this.title = info.title;
        this.aaid = info.aaid;
        this.description = info.description;
        // The ASM's version list is what getSupportedUAFVersions later returns.
        this.supportedUAFVersions = info.asmVersions;
        this.assertionScheme = info.assertionScheme;
        this.authenticationAlgorithm = info.authenticationAlgorithm;
        this.attestationTypes = info.attestationTypes;
        this.userVerification = info.userVerification;
        this.keyProtection = info.keyProtection;
        this.matcherProtection = info.matcherProtection;
        this.attachmentHint = info.attachmentHint;
        this.isSecondFactorOnly = info.isSecondFactorOnly;
        this.tcDisplay = info.tcDisplay;
        this.tcDisplayContentType = info.tcDisplayContentType;
        this.tcDisplayPNGCharacteristics  = info.tcDisplayPNGCharacteristics;
        this.icon = info.icon;
        this.supportedExtensionIDs = info.supportedExtensionIDs;
    }

	/**
	 * Create a deeper copy of an Authenticator object
	 */
	public Authenticator(Authenticator authenticator) {
		// Strings are shared rather than copied, which is enough because Java strings are
		// immutable.
		this.title = authenticator.getTitle();
		this.aaid = authenticator.getAaid();
		this.description = authenticator.getDescription();
		
		// A null source array leaves this field null; otherwise each Version is rebuilt from its
		// major and minor, so a source holding {1,0} and {1,1} gives two new Version objects with
		// those values.
		if (authenticator.getSupportedUAFVersions() != null) {
			this.supportedUAFVersions = new Version[authenticator.getSupportedUAFVersions().length];
			for (int i=0; i<this.supportedUAFVersions.length; i++) {
				this.supportedUAFVersions[i] = new Version(authenticator.getSupportedUAFVersions()[i].major, authenticator.getSupportedUAFVersions()[i].minor);
			}
		}
		this.assertionScheme = authenticator.getAssertionScheme();
		this.authenticationAlgorithm = authenticator.getAuthenticationAlgorithm();
		// Copies the short values element by element into a new array of the same length.
		if (authenticator.getAttestationTypes() != null) {
			this.attestationTypes = new short[authenticator.getAttestationTypes().length];
			for (int i=0; i<this.attestationTypes.length; i++) {
				this.attestationTypes[i] = authenticator.getAttestationTypes()[i];
			}
		}
		this.userVerification = authenticator.getUserVerification();
		this.keyProtection = authenticator.getKeyProtection();
		this.matcherProtection = authenticator.getMatcherProtection();
		this.attachmentHint = authenticator.getAttachmentHint();
		this.isSecondFactorOnly = authenticator.isSecondFactorOnly();
		this.tcDisplay = authenticator.getTcDisplay();
		this.tcDisplayContentType = authenticator.getTcDisplayContentType();
		// Each descriptor is rebuilt field by field, so neither object can change the other's
		// descriptors through their public fields.
		if (authenticator.getTcDisplayPNGCharacteristics() != null) {
			this.tcDisplayPNGCharacteristics = new DisplayPNGCharacteristicsDescriptor[authenticator.getTcDisplayPNGCharacteristics().length];
			for (int i=0; i<this.tcDisplayPNGCharacteristics.length; i++) {
				  this.tcDisplayPNGCharacteristics[i] = new DisplayPNGCharacteristicsDescriptor();
				  this.tcDisplayPNGCharacteristics[i].bitDepth = authenticator.getTcDisplayPNGCharacteristics()[i].bitDepth;
				  this.tcDisplayPNGCharacteristics[i].colorType = authenticator.getTcDisplayPNGCharacteristics()[i].colorType;
				  this.tcDisplayPNGCharacteristics[i].compression = authenticator.getTcDisplayPNGCharacteristics()[i].compression;
				  this.tcDisplayPNGCharacteristics[i].filter = authenticator.getTcDisplayPNGCharacteristics()[i].filter;
				  this.tcDisplayPNGCharacteristics[i].height = authenticator.getTcDisplayPNGCharacteristics()[i].height;
				  this.tcDisplayPNGCharacteristics[i].interlace = authenticator.getTcDisplayPNGCharacteristics()[i].interlace;
				  // A null palette stays null; otherwise every rgbPalletteEntry is recreated with
				  // the same r, g and b values.
				  if  (authenticator.getTcDisplayPNGCharacteristics()[i].plte != null) {
					  this.tcDisplayPNGCharacteristics[i].plte = new rgbPalletteEntry[authenticator.getTcDisplayPNGCharacteristics()[i].plte.length];
					  for (int j=0; j<this.tcDisplayPNGCharacteristics[i].plte.length; j++) {
				  		this.tcDisplayPNGCharacteristics[i].plte[j] = new rgbPalletteEntry();
				  		this.tcDisplayPNGCharacteristics[i].plte[j].r = authenticator.getTcDisplayPNGCharacteristics()[i].plte[j].r;
				  		this.tcDisplayPNGCharacteristics[i].plte[j].g = authenticator.getTcDisplayPNGCharacteristics()[i].plte[j].g;
				  		this.tcDisplayPNGCharacteristics[i].plte[j].b = authenticator.getTcDisplayPNGCharacteristics()[i].plte[j].b;
					  }
				  }
				  this.tcDisplayPNGCharacteristics[i].width = authenticator.getTcDisplayPNGCharacteristics()[i].width;
			}
		}
		this.icon = authenticator.getIcon();
		// The new array holds the same String references as the source, which is enough for
		// immutable strings.
		if (authenticator.getSupportedExtensionIDs() != null) {
			this.supportedExtensionIDs = new String[authenticator.getSupportedExtensionIDs().length];
			for (int i=0; i<this.supportedExtensionIDs.length; i++)
			  this.supportedExtensionIDs[i] = authenticator.getSupportedExtensionIDs()[i];
		}
	}

	public String getAaid() {
		return aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public long getAttachmentHint() {
		return attachmentHint;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this Authenticator.
	 */
	public short[] getAttestationTypes() {
		return attestationTypes;
	}

	public short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public short getKeyProtection() {
		return keyProtection;
	}

	public short getMatcherProtection() {
		return matcherProtection;
	}

	public String[] getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	public Version[] getSupportedUAFVersions() {
		return supportedUAFVersions;
	}

	public short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	/**
	 * Returns the live descriptor array; the copy constructor is the way to get descriptors
	 * independent of this object.
	 */
	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return title;
	}

	public long getUserVerification() {
		return userVerification;
	}

	public boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setAttachmentHint(long attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	/**
	 * Keeps the caller's array, so later edits to it show through getAttestationTypes.
	 */
	public void setAttestationTypes(short[] attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public void setAuthenticationAlgorithm(short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
		this.supportedUAFVersions = supportedUAFVersions;
	}

	public void setTcDisplay(short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	/**
	 * Stores the array reference, so descriptors the caller changes afterwards change here too.
	 */
	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserVerification(long userVerification) {
		this.userVerification = userVerification;
	}
}
