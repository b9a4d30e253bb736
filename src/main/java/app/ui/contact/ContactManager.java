/*
 * Process-wide cache of contacts in three lists (recent, frequent and all), shared by every caller
 * through one lazily built instance. Frequent contacts are copies of the cached contacts whose IDs
 * appear in the per-user ID list that ContactLocalCacheUtils stores, each marked as collected.
 * Each load method first answers the calling listener. When asked to notify, it then walks the
 * registered listeners and sends the same list to every other one. Listeners of recent and all
 * contacts receive the manager's own lists, so a later clear and addAll changes what they hold.
 */
package app.ui.contact;

import android.content.Context;

import cn.midelor.bocbill.support.entity.BaseContactEntity;
import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;
import session.UserSessionManager;
import cn.midelor.bocbill.support.utils.contact.ContactLocalCacheUtils;
import cn.midelor.bocbill.support.utils.contact.ContactUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ContactManager {
    /**
     * Registered listeners, filled by addListener and walked by the notify loops in the load and
     * set methods.
     */
    private Vector<ContactListener> listeners = new Vector<>();

    private ArrayList<RecentlyContactEntity> recentContacts = new ArrayList<>();
    private ArrayList<FrequentContactEntity> frequentContacts = new ArrayList<>();
    private ArrayList<ContactEntity> contacts = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and JVM
     * class initialization runs that creation once.
     */
    private static class SingletonHolder {
        public static ContactManager INSTANCE = new ContactManager();
    }

    private ContactManager() {}

    public static ContactManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Empties the recent list without notifying anyone; listeners that kept a reference to it now
     * see it empty.
     */
    public void clearRecentContacts() {
        recentContacts.clear();
    }

    /**
     * True only after a refresh stored a non-empty frequent list; the all-contacts load methods
     * never change it.
     */
    public boolean hasFrequentContacts() {
        return frequentContacts != null && frequentContacts.size() > 0;
    }

    /**
     * Shared by every notify loop; each loop stores a fresh iterator here before walking the
     * listeners.
     */
    private volatile Iterator<ContactListener> listenerIterator;

    /**
     * Refreshes with notification on and isReload true, so the contact source is asked to reload.
     */
    public void loadFrequentContacts(final Context context, ContactListener listener,
        RoamingCallback roamingCallback) {
        refreshFrequentContacts(context, listener, true, roamingCallback, true);
    }

    /**
     * Same as the other overload, except the caller decides whether the contact source reloads.
     */
    public void loadFrequentContacts(final Context context, ContactListener listener,
        RoamingCallback roamingCallback, boolean isReload) {
        refreshFrequentContacts(context, listener, true, roamingCallback, isReload);
    }

    /**
     * Runs synchronously on the caller's thread. It reads the stored IDs and all contacts, builds
     * the frequent list and always hands it to listener, even when nothing changed. Other
     * listeners get it only when it differs from the stored list and isNotify is set.
     */
    public void refreshFrequentContacts(final Context context, ContactListener listener,
        boolean isNotify, RoamingCallback roamingCallback, boolean isReload) {
        // A null listener or an unavailable roaming state ends the call before any contacts are
        // read.
        if (listener == null || !roamingCallback.isAvailable()) return;

        List<String> ids = ContactLocalCacheUtils.getLocalCacheWithUserId(context,
            UserSessionManager.getInstance().getUserId());
        ArrayList<ContactEntity> allContacts =
            ContactUtils.getInstance().getAllContacts(context, isReload);
        ArrayList<FrequentContactEntity> tempList = buildFrequentContacts(ids, allContacts);

        listener.onFrequentContactsLoaded(tempList);

        // The size test comes first, then ArrayList.equals, which compares elements in order using
        // their own equals. The same entries in a new order therefore count as a change.
        boolean hasChanges = tempList.size() != frequentContacts.size()
            || !tempList.equals(frequentContacts);
        if (!hasChanges) {
            return;
        }

        // Refills the existing list instead of replacing it, so the field always refers to the
        // same object.
        frequentContacts.clear();
        frequentContacts.addAll(tempList);

        if (isNotify) {
            listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ContactListener l = listenerIterator.next();
                // Skips the caller, which was answered above, so it is not told twice.
                if (l != null && l != listener) {
                    l.onFrequentContactsLoaded(tempList);
                }
            }
        }
    }

    /**
     * Hands the current recent list to listener, and with isNotify to every other registered
     * listener; nothing is fetched.
     */
    public void loadRecentContacts(ContactListener listener, boolean isNotify) {
        if (recentContacts == null || listener == null) return;

        listener.onRecentContactsLoaded(recentContacts);
        if (isNotify) {
            listenerIterator = listeners.iterator();
            while (listenerIterator.hasNext()) {
                ContactListener l = listenerIterator.next();
                if (l != null && l != listener) {
                    l.onRecentContactsLoaded(recentContacts);
                }
            }
        }
    }

    /**
     * Example: ids ["7", "3"] and contacts with IDs 3, 5 and 7 give copies of contact 7 and then
     * contact 3, both marked collected. The result order follows ids. An ID with no matching
     * contact is dropped, and a repeated ID yields a repeated entry. A null or empty input gives
     * an empty list.
     */
    private ArrayList<FrequentContactEntity> buildFrequentContacts(List<String> ids,
        ArrayList<ContactEntity> contacts) {
        ArrayList<FrequentContactEntity> result = new ArrayList<>();
        if (ids == null || ids.size() <= 0 || contacts == null || contacts.size() <= 0) {
            return result;
        }

        for (int i = 0; i < ids.size(); i++) {
            String localId = ids.get(i);
            for (int j = 0; j < contacts.size(); j++) {
                ContactEntity entity = contacts.get(j);
                // Each contact's ID is the receiver of equals, so contacts reaching this loop need
                // non-null IDs; break keeps only the first contact matching an ID.
                if (entity.getContactID().equals(localId)) {
                    // These are new objects, so setting collected here leaves the entries in the
                    // all-contacts list untouched.
                    FrequentContactEntity newEntity = new FrequentContactEntity();
                    newEntity.setContactID(entity.getContactID());
                    newEntity.setContactValue(entity.getContactValue());
                    newEntity.setEmail(entity.getEmail());
                    newEntity.setIsEmail(entity.isEmail());
                    newEntity.setPhoneNo(entity.getPhoneNo());
                    newEntity.setSortLetter(entity.getSortLetter());
                    newEntity.setUserName(entity.getUserName());
                    newEntity.setCollect(true);
                    result.add(newEntity);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads contacts asynchronously when the cache is empty or isReload is set; otherwise it
     * serves the cache at once. Both paths recompute the collected flag from the stored ID list
     * before telling any listener.
     */
    public void loadContacts(final Context context, ContactListener listener, boolean isNotify,
        boolean isReload) {
        if (listener == null) return;

        if (contacts == null || contacts.size() <= 0 || isReload) {
            ContactUtils.getInstance().getAllContactsAsyn(context, true,
                new ContactUtils.OnReadContactsSuccessCallBack() {
                @Override
                public void OnReadContactsSuccess(ArrayList<ContactEntity> readContacts) {
                    List<String> ids = ContactLocalCacheUtils.getLocalCacheWithUserId(context,
                        UserSessionManager.getInstance().getUserId());
                    // Each contact is reset to not collected, then set again if its ID appears
                    // among the stored IDs; a duplicate ID only sets the flag twice.
                    for (int i = 0; i < readContacts.size(); i++) {
                        ContactEntity contentEntity = readContacts.get(i);
                        contentEntity.setCollect(false);
                        for (int j = 0; j < ids.size(); j++) {
                            if (contentEntity.getContactID()
                                .equals(ids.get(j))) {
                                contentEntity.setCollect(true);
                            }
                        }
                    }

                    // The cache is replaced only when a read succeeds, and listeners then receive
                    // this cached list itself.
                    contacts.clear();
                    contacts.addAll(readContacts);
                    listener.onAllContactsLoaded(contacts);

                    if (isNotify) {
                        listenerIterator = listeners.iterator();
                        while (listenerIterator.hasNext()) {
                            ContactListener l = listenerIterator.next();
                            if (l != null && listener != l) {
                                l.onAllContactsLoaded(contacts);
                            }
                        }
                    }
                }
            });
        } else {
            // Recomputing flags on the cached contacts picks up IDs added to or removed from local
            // storage since the last read.
            if (contacts != null) {
                List<String> ids = ContactLocalCacheUtils.getLocalCacheWithUserId(context,
                    UserSessionManager.getInstance().getUserId());
                for (int i = 0; i < contacts.size(); i++) {
                    ContactEntity contentEntity = contacts.get(i);
                    contentEntity.setCollect(false);
                    for (int j = 0; j < ids.size(); j++) {
                        if (contentEntity.getContactID().equals(ids.get(j))) {
                            contentEntity.setCollect(true);
                        }
                    }
                }

                listener.onAllContactsLoaded(contacts);

                if (isNotify) {
                    listenerIterator = listeners.iterator();
                    while (listenerIterator.hasNext()) {
                        ContactListener l = listenerIterator.next();
                        if (l != null && listener != l) {
                            l.onAllContactsLoaded(contacts);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one list for callback in this order: recent entries, frequent copies, then all
     * contacts. A collected contact therefore appears both as a frequent copy and in the full
     * list. Registered listeners are not notified.
     */
    public void loadContactsWithRecent(final Context context, ContactSelectCallback callback,
        boolean isReload) {
        if (callback == null) return;

        ArrayList<BaseContactEntity> totalContacts = new ArrayList<>();
        // Recent entries are copied now, at call time; in the asynchronous path, later changes to
        // recentContacts do not reach this list.
        if (recentContacts != null) {
            totalContacts.addAll(recentContacts);
        }
        if (contacts == null || contacts.size() <= 0 || isReload) {
            ContactUtils.getInstance().getAllContactsAsyn(context, true,
                new ContactUtils.OnReadContactsSuccessCallBack() {
                @Override
                public void OnReadContactsSuccess(ArrayList<ContactEntity> readContacts) {
                    List<String> ids = ContactLocalCacheUtils.getLocalCacheWithUserId(context,
                        UserSessionManager.getInstance().getUserId());
                    for (int i = 0; i < readContacts.size(); i++) {
                        ContactEntity contentEntity = readContacts.get(i);
                        contentEntity.setCollect(false);
                        for (int j = 0; j < ids.size(); j++) {
                            if (contentEntity.getContactID()
                                .equals(ids.get(j))) {
                                contentEntity.setCollect(true);
                            }
                        }
                    }

                    contacts.clear();
                    contacts.addAll(readContacts);

                    List<FrequentContactEntity> tempList =
                        buildFrequentContacts(ids, contacts);

                    totalContacts.addAll(tempList);
                    totalContacts.addAll(contacts);
                    callback.onContactsLoaded(totalContacts);
                }
            });
        } else {
            List<String> ids = ContactLocalCacheUtils.getLocalCacheWithUserId(context,
                UserSessionManager.getInstance().getUserId());
            
            // This is built before the cached flags are refreshed, which does not matter because
            // the builder marks every copy collected itself.
            List<FrequentContactEntity> tempList = buildFrequentContacts(ids, contacts);
            
            totalContacts.addAll(tempList);
            if (contacts != null) {
                for (int i = 0; i < contacts.size(); i++) {
                    ContactEntity contentEntity = contacts.get(i);
                    contentEntity.setCollect(false);
                    for (int j = 0; j < ids.size(); j++) {
                        if (contentEntity.getContactID()
                            .equals(ids.get(j))) {
                            contentEntity.setCollect(true);
                        }
                    }
                }
                totalContacts.addAll(contacts);
            }

            callback.onContactsLoaded(totalContacts);
        }
    }

    /**
     * Null is ignored. Vector.add accepts duplicates, so a listener added twice receives each
     * notification twice.
     */
    public void addListener(ContactListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Vector.remove drops only the first occurrence of a listener that was added more than once.
     */
    public void removeListener(ContactListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Replaces the recent list and tells every listener, since there is no caller to skip. A null
     * argument leaves the list unchanged and notifies nobody.
     */
    public void setRecentContacts(ArrayList<RecentlyContactEntity> contacts) {
        if (contacts == null) return;

        recentContacts.clear();
        recentContacts.addAll(contacts);

        listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            ContactListener l = listenerIterator.next();
            if (l != null) {
                l.onRecentContactsLoaded(recentContacts);
            }
        }
    }
}
