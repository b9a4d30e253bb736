/*
 * Receives the combined list of recent, frequent and all contacts that ContactManager builds.
 */
package app.ui.contact;

import cn.midelor.bocbill.support.entity.BaseContactEntity;

import java.util.ArrayList;

public interface ContactSelectCallback {
    void onContactsLoaded(ArrayList<BaseContactEntity> contacts);
}
