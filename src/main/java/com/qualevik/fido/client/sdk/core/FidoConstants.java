package com.qualevik.fido.client.sdk.core;

/**
 * Constants used by the FIDO SDK.
 */
public class FidoConstants {
    /**
     * User verification mode which requires all of the indicated verification methods.
     */
	public static final long USER_VERIFY_ALL            = 1024;	
	/**
	 * User verification mode which requests the user to authenticate themselves using their handprint.
	 */
	public static final long USER_VERIFY_HANDPRINT      = 256;	
	/**
	 * User verification mode which requests the user does not authenticate themselves, indicating their intention only.
	 */
	public static final long USER_VERIFY_NONE      		= 512;	
    /**
     * User verification mode which requests the user to authenticate themselves using their pattern.
     */
	public static final long USER_VERIFY_PATTERN        = 128;	
    /**
     * User verification mode which requests the user to authenticate themselves using their eyeprint.
     */
	public static final long USER_VERIFY_EYEPRINT       = 64;	
    /**
     * User verification mode which requests the user to confirm their location.
     */
	public static final long USER_VERIFY_LOCATION       = 32;	
    /**
     * User verification mode which requests the user to authenticate themselves using their facial characteristics.
     */
	public static final long USER_VERIFY_FACEPRINT      = 16;	
    /**
     * User verification mode which requests the user to authenticate themselves using their voice.
     */
	public static final long USER_VERIFY_VOICEPRINT     = 8;	
    /**
     * User verification mode which requests the user to authenticate themselves using an alphanumeric passcode.
     */
	public static final long USER_VERIFY_PASSCODE       = 4;	
    /**
     * User verification mode which requests the user to authenticate themselves using their fingerprint.
     */
	public static final long USER_VERIFY_FINGERPRINT    = 2;	
    /**
     * User verification mode which requests the user to confirm their presence.
     */
	public static final long USER_VERIFY_PRESENCE       = 1;	
	
	/**
	 * Key protection values are single bits and may be combined with |, e.g. HARDWARE | TEE = 2 |
	 * 4 = 6.
	 */
	public static final short KEY_PROTECTION_SOFTWARE        = 1;
	public static final short KEY_PROTECTION_HARDWARE        = 2;
	public static final short KEY_PROTECTION_TEE             = 4;
	public static final short KEY_PROTECTION_SECURE_ELEMENT  = 8;
	public static final short KEY_PROTECTION_REMOTE_HANDLE   = 16;
		
	/**
	 * Matcher protection uses its own bit set: 2 means TEE here but HARDWARE among the key
	 * protection values, so never test one field against the other's constants.
	 */
	public static final short MATCHER_PROTECTION_SOFTWARE            = 1;
	public static final short MATCHER_PROTECTION_TEE                 = 2;
	public static final short MATCHER_PROTECTION_ON_CHIP             = 4;
	
	public static final String PNG_IMAGE_MIME_TYPE = "image/png";
	public static final String TRANSACTION_CONTENT_TYPE_TEXT = "text/plain";
	/**
	 * Defined as the PNG MIME type itself, so both names always hold the same string.
	 */
	public static final String TRANSACTION_CONTENT_TYPE_PNG_IMAGE = PNG_IMAGE_MIME_TYPE;
	
	public static final short TRANSACTION_CONFIRMATION_DISPLAY_ANY = 1;

	//UAF
	public static final short    UAF_STATUS_CODE_OK				      	                = 1200;
	/**
	 * Attachment hints are bit flags; INTERNAL is bit 0.
	 */
	public static final long     ATTACHMENT_HINT_INTERNAL					            = 1;

	//Key Algorithms
	public static final short ALG_KEY_ECC_X962_RAW                                     = 0x100;
	/**
	 * Key encodings start at 0x100 while signature algorithms run from 0x1 to 0x9, so a value from
	 * one list never equals one from the other.
	 */
	public static final short ALG_KEY_ECC_X962_DER                                     = 0x101;
	public static final short ALG_KEY_RSA_2048_RAW                                     = 0x102;
	public static final short ALG_KEY_RSA_2048_DER                                     = 0x103;

	//Signature Algorithms
	public static final short ALG_SIGN_SECP256R1_ECDSA_SHA256_RAW                      = 0x1;
	/**
	 * RAW and DER variants alternate odd and even only up to 0x6; 0x7 and 0x8 are both RAW, so the
	 * low bit cannot tell the encoding.
	 */
	public static final short ALG_SIGN_SECP256R1_ECDSA_SHA256_DER                      = 0x2;
	public static final short ALG_SIGN_RSASSA_PSS_SHA256_RAW                           = 0x3;
	public static final short ALG_SIGN_RSASSA_PSS_SHA256_DER                           = 0x4;
	public static final short ALG_SIGN_SECP256K1_ECDSA_SHA256_RAW                      = 0x5;
	public static final short ALG_SIGN_SECP256K1_ECDSA_SHA256_DER                      = 0x6;
	public static final short ALG_SIGN_SM2_SM3_RAW                                     = 0x7;
	public static final short ALG_SIGN_RSA_EMSA_PKCS1_SHA256_RAW                       = 0x8;
	public static final short ALG_SIGN_RSA_EMSA_PKCS1_SHA256_DER                       = 0x9;

	//ADOS error codes
	public static final short ADOS_STATUS_USER_AUTH_FAILED                             = (short) 0x5DD;
	/**
	 * 0x5DD is 1501 and 0x5D5 is 1493; both fit in a short, so the casts leave the values
	 * unchanged.
	 */
	public static final short ADOS_STATUS_AUTHENTICATOR_LOCKED                         = (short) 0x5D5;
	
}
