/*
 * Maps each user id to its list of contract ids, newest first as ContactLocalCacheUtils fills it;
 * the map starts empty and the setter replaces it whole.
 */
package cn.midelor.bocbill.support.utils.contact;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.HashMap;
import java.util.List;

public class LocalContactCacheEntity extends BaseEntity {
    private HashMap<String, List<String>> mContacts = new HashMap<>();

    public HashMap<String, List<String>> getContacts() {
        return mContacts;
    }

    public void setContacts(HashMap<String, List<String>> mContacts) {
        this.mContacts = mContacts;
    }
}
