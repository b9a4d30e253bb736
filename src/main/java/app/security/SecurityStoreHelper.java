/*
 * Builds secure stores and records a store type for each user. A lazily created default store
 * keeps each user's type name under the alias userId plus "-a006". getForUser builds a store of
 * that type, and updateType writes a new type name there. The other helpers keep strings in the
 * default SharedPreferences under keys of the form tag.name.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import lorlano.AuthenticatorLockStore;

import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.SecurityFactory;

import java.util.Set;

public class SecurityStoreHelper {

   /**
    * Default store, created on the first getDefault call and reused afterwards.
    */
   private static DaonAuthenticator instance;

   /**
    * A null type falls back to Software, so a call with a null type and true passes keyStoreOrder
    * Software and useSpecifiedKeyStore true.
    */
   private static DaonAuthenticator createSecurity(Context context, String type,
      boolean useSpecifiedKeyStore)
      throws SecurityFactoryException {
      if (type == null) {
         type = "Software";
      }
      Bundle params = new Bundle();
      params.putString("keyStoreOrder", type);
      if (useSpecifiedKeyStore) {
         params.putBoolean("useSpecifiedKeyStore", true);
      }
      return createFromBundle(context, params);
   }

   /**
    * Removes tag.key for each given key and writes synchronously with commit; a null array still
    * commits an empty edit.
    */
   public static void removeKeys(Context context, String tag, String[] keys) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = pref.edit();
      if (keys != null) {
         for (String key : keys) {
            editor.remove(tag + "." + key);
         }
      }
      editor.commit();
   }

   /**
    * Collects every preference named tag followed by a dot, with that prefix removed, so user.pin
    * becomes pin when the tag is user.
    */
   public static Bundle getKeys(Context context, String tag) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      Bundle keys = new Bundle();
      Set<String> all = pref.getAll().keySet();
      for (String key : all) {
         if (key.startsWith(tag + ".")) {
            keys.putString(key.substring(tag.length() + 1), pref.getString(key, ""));
         }
      }
      return keys;
   }

   /**
    * 返回默认创建的{@link DaonAuthenticator}对象。
    *
    * @param context to use for persist storage
    * @return a default Security object
    * @throws SecurityFactoryException
    */
   public static DaonAuthenticator getDefault(Context context)
      throws SecurityFactoryException {
      if (instance == null) {
         instance = createSecurity(context, null, true);
      }
      return instance;
   }

    /**
     * Builds a store whose key store order is the type stored for this user; when that value is
     * null, createSecurity falls back to Software.
     */
    public static DaonAuthenticator getForUser(Context context, String userId) throws Exception {
        return createSecurity(context, getStoredValue(context, userId), true);
    }

    /**
     * 获取用户别名(userId + "-a006")对应的值
     * 总是返回默认安全存储库中的值
     */
    public static String getStoredValue(Context context, String userId) throws Exception {
        String alias = userId + "-a006";
        return getDefault(context).readValue(alias);
    }

   /**
    * 根据参数创建{@link DaonAuthenticator}对象
    * <pre>
    * Bundle params = new Bundle();
    * params.putString("keyStoreOrder", "Software")
    * </pre>
    * @param context
    * @param params 存储参数
    * @return a security object
    * @throws SecurityFactoryException
    */
   public static DaonAuthenticator createFromBundle(Context context, Bundle params)
      throws SecurityFactoryException {
     return new AuthenticatorLockStore(SecurityFactory.createStorage(context, params));
   }

   /**
    * Remove all keys from SharedPreferences stored for the tag provided.
    *
    * @param context a Context
    * @param tag     the namespace of keys
    */
   public static void clearKeys(Context context, String tag) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = pref.edit();
      Set<String> all = pref.getAll().keySet();
      for (String key : all) {
         if (key.startsWith(tag + ".")) {
            editor.remove(key);
         }
      }
      // apply writes the removals asynchronously, unlike removeKeys and saveKeys, which commit.
      editor.apply();
   }

   /**
    * Stores each entry of the bundle as the string form of its value under key.name, so a null
    * value is saved as the text "null".
    */
   public static void saveKeys(Context context, String key, Bundle keys) {
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = pref.edit();
      if (keys != null) {
         Set<String> keyNames = keys.keySet();
         for (String keyName : keyNames) {
            editor.putString(key + "." + keyName, String.valueOf(keys.get(keyName)));
         }
      }
      editor.commit();
   }

    /**
     * The type-specific store is created without useSpecifiedKeyStore and is only asked for its
     * type. That reported name, not the requested type, is what gets written to the default store.
     */
    public static void updateType(Context context, String userId, String type) throws Exception {
        DaonAuthenticator security = createSecurity(context, type, false);
        String         storedName = security.getType();
        String alias = userId + "-a006";
        getDefault(context).writeValue(alias, storedName);
    }
}
