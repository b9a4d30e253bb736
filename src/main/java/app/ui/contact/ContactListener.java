/*
 * Receives contact lists from ContactManager: the frequent contacts, the recent contacts, or all
 * contacts, pushed whenever the manager loads or replaces them.
 */
package app.ui.contact;

import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;

import java.util.ArrayList;

public interface ContactListener {
    void onFrequentContactsLoaded(ArrayList<FrequentContactEntity> contacts);

    void onRecentContactsLoaded(ArrayList<RecentlyContactEntity> contacts);

    void onAllContactsLoaded(ArrayList<ContactEntity> contacts);
}
