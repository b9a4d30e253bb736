package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.uaf.embedded.SdkAuthenticatorHolder;
import app.extensions.SdkHolder;
import logging.Logger2;
import app.discovery.AuthenticatorRegistry;
import app.sdk.SdkState;

/**
 * Class to delete authenticator keys.
 * 
 */
public class KeyDeleter
{
	/**
	 * Delete an authenticator key.
	 *
	 * @param aaid The AAID of the authenticator that the key relates to.
	 * @param keyID The encoded key identifier.
	 * @param facetID The facet ID.
	 * @param policy The key retention policy.
	 */
    public static void deleteKey( String aaid, String keyID, String facetID, KeyRetentionPolicy policy ) throws Exception {

    	Logger2.info( "Attempt to delete key with AAID: " + aaid + " and keyID: " + keyID );
    	
        try {
        	
        	// Only Embedded and ADoS authenticators are asked to deregister the key. For any other
        	// type, only the key-table row is removed.
        	ManagerType type = AuthenticatorRegistry.getInstance().getTypeByAaid( aaid );

            if( ( type == ManagerType.Embedded ) || ( type == ManagerType.ADoS ) ) {
            	
            	SdkAuthenticatorHolder holder = ( SdkAuthenticatorHolder )AuthenticatorRegistry.getInstance().getInfo( aaid );
            	// The authenticator receives the decoded key ID, while the key table is addressed
            	// by the encoded keyID.
            	String authenticatorKeyID = UafMessageUtils.uafDecodeKeyId( keyID );

            	Logger2.info( "Deregister with internal authenticator. Authenticator keyId: " + authenticatorKeyID );
            	
                boolean deleteEnrollment = false;

                // Enrollment data is deleted only under COULD_DELETE, and only when the stored
                // value, which defaults to "true", parses as true. Any other text gives false.
                if( policy == KeyRetentionPolicy.COULD_DELETE ) {
                    String value = SdkHolder.getStore().getString( "com.qualevik.sdk.deleteEnrollmentData", "true" );

                    Logger2.info("Delete enrolment data extension value: " + value);
                    deleteEnrollment = Boolean.parseBoolean( value );
                }
            	
            	holder.getSdkAuthenticator().deregister( authenticatorKeyID, facetID, deleteEnrollment );
            }
            
            //Remove key from key table
            SdkState.getInstance().getStore().deleteByAaidKeyId( aaid, keyID );
            
        } catch (Exception e) {
        	// Rethrows after logging. If the authenticator call fails, the key-table row is not
        	// deleted.
        	Logger2.error( "Failed to delete key with AAID: " + aaid + " and keyID: " + keyID );
            Logger2.error( Logger2.getStackTraceString( e ) );
            throw e;
        }
    }
}
