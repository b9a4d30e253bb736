/*
 * Interface over a secure store. It holds named values that can be set, written, read (optionally
 * with a default), checked and removed, and keys that can be registered, checked and deleted by
 * alias. It also verifies data, and reports last-use time, failed attempts, retry count and lock
 * details for each name. Every method except setPrefix and getType may throw. SecurityStoreHelper
 * builds instances and uses getType, readValue and writeValue.
 */
package app.security;

import com.qualevik.sdk.authenticator.Authenticator;

public interface DaonAuthenticator
{
   boolean removeValue(String keyName) throws Exception;
   void setPrefix(String prefix);
   void registerKey(String alias, String keyTag, String clientId, String applicationId) throws Exception;
   void deleteKey(String alias) throws Exception;
   void setValue(String keyName, String value) throws Exception;
   String readValue(String keyName) throws Exception;
   String getType();
   boolean hasValue(String keyName) throws Exception;
   boolean verifyData(String alias, String data) throws Exception;
   String readValue(String keyName, String defaultValue) throws Exception;
   boolean checkKey(String alias, String key) throws Exception;
   long getLastUsed(String keyName) throws Exception;
   int getFailedAttempts(String keyName) throws Exception;
   int getRetryCount(String keyName) throws Exception;
   Authenticator.Lock getLockInfo(String keyName) throws Exception;
   Authenticator.Lock getLock(String keyName) throws Exception;
   void writeValue(String keyName, String value) throws Exception;
}
