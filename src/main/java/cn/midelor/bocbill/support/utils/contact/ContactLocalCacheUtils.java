/*
 * Keeps, for each user id, a list of contract ids inside one LocalContactCacheEntity stored under
 * a fixed key of a named cache. Every call reads the whole entity. The two writing methods change
 * one user's list and put the whole entity back, so all users' lists share that single entry.
 */
package cn.midelor.bocbill.support.utils.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ContactLocalCacheUtils {
    private static final String TRANSFER_CONTRACT_COLLECTION_LIST = "TRANSFER_CONTRACT_COLLECTION_LIST";
    private static final String RECENTLY_LIST_CACHE_NAME = "recently_cache";

    /**
     * Always returns true, because failures while reading, casting or writing the cache are caught
     * below; a true result does not show that the id was stored.
     */
    public static boolean addContractToLocalCacheWithUserId(Context context, String contractId, String userId) {
        boolean result = true;
        try {
            Object objectCache = ACache.get(context, RECENTLY_LIST_CACHE_NAME).getAsObject(TRANSFER_CONTRACT_COLLECTION_LIST);
            LocalContactCacheEntity localContactCacheEntity = null;
            if (objectCache != null) {
                localContactCacheEntity = (LocalContactCacheEntity) objectCache;
            } else {
                localContactCacheEntity = new LocalContactCacheEntity();
            }
            if (localContactCacheEntity.getContacts().containsKey(userId)) {
                List<String> data = localContactCacheEntity.getContacts().get(userId);
                // Newest first: inserting at index 0 turns [b, a] plus c into [c, b, a]. Presence
                // is not checked, so adding an id that is already there stores it twice.
                data.add(0, contractId);
            } else {
                List<String> data = new ArrayList<>();
                data.add(contractId);
                localContactCacheEntity.getContacts().put(userId, data);
            }
            ACache.get(context, RECENTLY_LIST_CACHE_NAME).put(TRANSFER_CONTRACT_COLLECTION_LIST, localContactCacheEntity);
        } catch (Exception e) {
            // 缓存读写异常时忽略，结果仍为成功
        }
        return result;
    }

    /**
     * Gives an empty list, not null, for a null context, an empty cache or an unknown user; unlike
     * the other two methods, exceptions from the cache or the cast are not caught here.
     */
    public static List<String> getLocalCacheWithUserId(Context context, String userId) {
        if (context == null) {
            return new ArrayList<String>();
        }
        Object objectCache = ACache.get(context, RECENTLY_LIST_CACHE_NAME).getAsObject(TRANSFER_CONTRACT_COLLECTION_LIST);
        LocalContactCacheEntity localContactCacheEntity = null;
        if (objectCache != null) {
            localContactCacheEntity = (LocalContactCacheEntity) objectCache;
        } else {
            localContactCacheEntity = new LocalContactCacheEntity();
        }
        if (localContactCacheEntity.getContacts().containsKey(userId)) {
            return localContactCacheEntity.getContacts().get(userId);
        }
        return new ArrayList<String>();
    }

    /**
     * Returns false only when nothing is cached yet. A user with no list makes data null, and the
     * exception that follows is caught like any other and leaves the result true.
     */
    public static boolean removeContractToLocalCacheWithUserId(Context context, String contractId, String userId) {
        boolean result = true;
        try {
            Object objectCache = ACache.get(context, RECENTLY_LIST_CACHE_NAME).getAsObject(TRANSFER_CONTRACT_COLLECTION_LIST);
            if (objectCache != null) {
                LocalContactCacheEntity localContactCacheEntity = (LocalContactCacheEntity) objectCache;
                List<String> data = localContactCacheEntity.getContacts().get(userId);
                int indexOfContractId = -1;
                // Only the first equal id is removed, so [c, a, c] minus c gives [a, c]; when no
                // id matches, the unchanged entity is still written back.
                for (int i = 0; i < data.size(); i++) {
                    String value = data.get(i);
                    if (value.equals(contractId)) {
                        indexOfContractId = i;
                        break;
                    }
                }
                if (indexOfContractId != -1) {
                    data.remove(indexOfContractId);
                }
                ACache.get(context, RECENTLY_LIST_CACHE_NAME).put(TRANSFER_CONTRACT_COLLECTION_LIST, localContactCacheEntity);

            } else {
                result = false;
            }
        } catch (Exception e) {
            // 缓存读写异常时忽略，保留当前结果
        }
        return result;
    }
}
