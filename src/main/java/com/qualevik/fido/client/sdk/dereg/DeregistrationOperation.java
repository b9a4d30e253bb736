/*
 * Sends one UAF deregistration request to the authenticator managers from the registry, one after
 * another, and reports the outcome through an IUafDeregistrationCallback. deregisterAaid checks
 * the input and SDK readiness, then starts DeregistrationTask, which parses the JSON into a single
 * DeregistrationRequest, resolves the app ID and loads the managers in the background. On the main
 * thread finishRequest hands over to deregisterNext, which advances authenticatorIndex from each
 * manager's success callback and stops at the first error. The running flag stays set for the
 * whole chain, and calls that arrive meanwhile do nothing.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager;
import com.qualevik.fido.client.sdk.manager.AuthenticatorManager.ManagerType;
import com.qualevik.fido.client.sdk.manager.DeregistrationOperation.DeregistrationListener;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import app.uaf.embedded.DeregistrationInfo;
import app.uaf.embedded.AuthenticatorRegistry;
import app.extensions.SdkHolder;
import logging.Logger2;
import app.sdk.SdkState;

import java.util.List;
import java.util.Objects;

public class DeregistrationOperation implements IUafClientOperation, AaidDeregistrationService
{
    /**
     * Managers to deregister with, in registry order minus any ADoS manager dropped by
     * removeAdosIfEmbedded; authenticatorIndex points at the one in progress.
     */
    private List<AuthenticatorManager> authenticators;
    private int authenticatorIndex;
    /**
     * Holds the parsed request and the resolved app ID, built in the background and passed to
     * every manager.
     */
    private DeregistrationInfo context;
    private IUafDeregistrationCallback callback;
    private DeregistrationTask task = null;
    /**
     * True from a successful start until the final callback or a cancellation; while it is true,
     * deregisterAaid ignores new calls and makes no callback.
     */
    private boolean running = false;
    
    public DeregistrationOperation() {
    }

    private boolean validateRequest( String requestJson, IUafDeregistrationCallback callback ) {
        // A null callback throws NullPointerException to the caller, since there is nowhere to
        // report this failure.
        Objects.requireNonNull( callback, "deregistrationCallback is null" );

        if( requestJson == null ) {
            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(),
                    "deregistrationRequest is null." );

            return false;
        }

        return true;
    }
    
    @Override
    public void deregisterAaid( String deregRequest, IUafDeregistrationCallback callback ) {
    	
    	Logger2.info( "************************" );
    	Logger2.info( "SDK UAF DEREGISTER START" );
    	Logger2.info( "************************" );
    	
        if( !running ) {
        	Logger2.info( "Async task not running, go ahead..." );

            if( !validateRequest( deregRequest, callback ) ) {
                return;
            }

            if( !SdkState.getInstance().isReady() ) {
                callback.onUafDeregistrationFailed(
                        Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage() );
                return;
            }

            // Set only after both checks pass, so a rejected call leaves the operation ready for
            // another attempt.
            running = true;
            this.callback = callback;
            task = new DeregistrationTask( deregRequest );
            task.execute();
        } else {
        	Logger2.info( "Async task running, do nothing." );
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, which deregisterNext's catch
     * reports as UNEXPECTED_ERROR.
     */
    private AuthenticatorManager currentAuthenticator() {
    	return authenticators.get( authenticatorIndex );
    }
    
    /**
     * Recursive step: each manager's onSuccess either starts the next one or, after the last,
     * reports completion. With three managers the index goes 0, 1, 2, then reaches 3, which equals
     * the size, and the chain ends.
     */
    protected void deregisterNext() {
    	
    	try {
            // Exceptions thrown while starting a manager's deregistration are reported here as
            // UNEXPECTED_ERROR; errors the manager reports later arrive through onError instead.
            DeregistrationOperation.this.currentAuthenticator().startDeregistration( context, new DeregistrationListener() {
            	@Override
            	public void onSuccess() {
            		authenticatorIndex++;
            		
            		if( authenticatorIndex < authenticators.size() ) {
            			deregisterNext();
            		} else {
                		Logger2.info( "***************************" );
                		Logger2.info( "SDK UAF DEREGISTER COMPLETE" );
                		Logger2.info( "***************************" );
                	
                		running = false;
                		//Callback to client
                    	callback.onUafDeregistrationComplete();
            		}
            	}
            	
            	@Override
            	public void onError( Error error ) {
                    // currentAuthenticator still names the failing manager, since the index only
                    // moves on success.
                    Logger2.error("De-registration failed with authenticator manager ID: " + currentAuthenticator().getName() + ", " +
                            "Error code: " + error.getCode() + ", Error message: " + error.getMessage() );

                    Logger2.info( "*************************" );
                    Logger2.info( "SDK UAF DEREGISTER FAILED" );
                    Logger2.info( "*************************" );

                    running = false;
                    //Callback to client
                    callback.onUafDeregistrationFailed( error.getCode(), error.getMessage() );
            	}
            } );
        }
        catch( Exception e ) {
            Logger2.error("Exception thrown while attempting to deregister.");
            Logger2.error( Logger2.getStackTraceString( e ) );
            
            running = false;

            //Callback to client
            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(), Error.UNEXPECTED_ERROR.getMessage() );
        }
    }

    protected class DeregistrationTask extends AsyncTask<Void, Void, Error> {
        private final String requestJson;
        
        DeregistrationTask( String requestJson ) {
            this.requestJson = requestJson;
        }
        
        /**
         * When both kinds are present, only the last ADoS manager found is removed, so [Embedded,
         * ADoS] becomes [Embedded]; with no Embedded manager the list is unchanged.
         */
        private void removeAdosIfEmbedded() {
        	
        	AuthenticatorManager embedded = null;
        	AuthenticatorManager ados = null;

        	for( AuthenticatorManager a : authenticators ) {
        		
        		if( a.getType() == ManagerType.Embedded ) {
        			embedded = a;
        		}
        		
        		if( a.getType() == ManagerType.ADoS ) {
        			ados = a;
        		}
        	}
        	
        	if( ( embedded != null ) && ( ados != null ) ) {
        		authenticators.remove( ados );
        	}
        }
        
        @Override
        protected Error doInBackground( Void... params ) {

        	// Stays NO_ERROR unless a catch replaces it; finishRequest treats a code of zero as
        	// success.
        	Error retVal = Error.NO_ERROR;
        	
            Logger2.info( "Deregister: " + requestJson );
            
            try {
                UafProtocolMessageBase[] requestMessages = UafMessageUtils.validateUafMessage(
                        requestJson,
                        UafMessageUtils.OpDirection.Request,
                        Operation.Dereg );

                // A request that parses to zero or to several messages is rejected as
                // PROTOCOL_ERROR.
                if( requestMessages.length != 1 ) {
                    Logger2.error( "Invalid number of UAF messages in the request." );
                    
                    throw new UafProcessingException( Error.PROTOCOL_ERROR );
                }

                int authenticationRequestIndex = UafMessageUtils.getMostPreferredMessageIndex(
                    requestMessages );
                context = new DeregistrationInfo();
                context.request = ( DeregistrationRequest )requestMessages[ authenticationRequestIndex ];

                // Header extensions are passed to SdkHolder before any manager runs.
                SdkHolder.configure( context.request.header.exts );
                
				//Use the app ID from the request header, or this app's facet ID if none was sent.
                if( ( context.request.header.appID == null ) || ( context.request.header.appID.length() == 0 ) ) {
                	context.id = UafMessageUtils.getFacetId( SdkState.getInstance().getContext() );
                }
                else {
                	context.id = context.request.header.appID;
                }
                
                // Loaded in the background so that finishRequest can begin with the list ready and
                // authenticatorIndex at 0.
                authenticators = AuthenticatorRegistry.getInstance().getAll();

                removeAdosIfEmbedded();
                
                // Reset here so that an operation used again starts from the first manager.
                authenticatorIndex = 0;
            }
            catch( UafProcessingException error )
            {
                Logger2.error( "Deregistration failed. Error: [" + error.getError() + "]" );

                retVal = error.getError();
            }
            catch( Throwable e )
            {
                Logger2.error( "Exception thrown during deregistration" );
                Logger2.error( Logger2.getStackTraceString( e ) );
                
                retVal = Error.UNEXPECTED_ERROR;
            }

            return retVal;
        }

        protected void finishRequest( Error error ) {
            // The task reference is dropped because the chain now continues through listener
            // callbacks.
            task = null;

            Logger2.info( "Deregister post execute" );
            
            // doInBackground returns Error.NO_ERROR on success, and only a code of 0 moves on to
            // the managers; any other code ends the operation with a failure callback.
            if( error.getCode() == 0 ) {
            	deregisterNext();
            } else {
                Logger2.error( "Deregistration error. Code: " + error.getCode() + ". Message: " + error.getMessage() );
                
                running = false;
                //Callback to client
                callback.onUafDeregistrationFailed( error.getCode(), error.getMessage() );
            }
        }

        @Override
        protected void onCancelled() {
        	// Cancellation frees the operation for a new call but makes no callback.
        	running = false;
            task = null;
        }

        @Override
        protected void onPostExecute( final Error error ) {
            finishRequest( error );
        }
    }
}
