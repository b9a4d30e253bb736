/*
 * Reads phone numbers, names and optionally e-mail addresses from the device contacts provider,
 * turns each phone or e-mail row into a ContactEntity named after its contact, and returns the
 * entities deduplicated and sorted by the first pinyin letter of the name. getAllContact walks the
 * cursor once, grouping rows by contact id, then hands each entity to addSortLetter, and
 * removalDuplicateAndSort finally filters and orders them. One instance is shared through a holder
 * class, and every load overwrites its contacts field. The fromDb=false paths return that field
 * unchanged. ReadContactsTask runs the same load on a worker thread and passes the list to a
 * callback.
 */
package cn.midelor.bocbill.support.utils.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;

import app.pinyin.Pinyin;

import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 读取本地通讯录工具
 */
public class ContactUtils {

    private static final String TAG = "ContactUtils";
    /**
     * Sort letter for names that are missing or whose pinyin does not start with A to Z; the
     * comparator puts it last.
     */
    private static final String SPECIAL_CHAR_ONE = "#";
    /**
     * Sort letter the comparator puts first; nothing in this class assigns it, so it appears only
     * if an entity arrives with it already set.
     */
    private static final String SPECIAL_CHAR_TWO = "@";
    /**
     * matches() tests the whole string, so only a single uppercase ASCII letter passes.
     */
    private static final String ATOZSTR = "[A-Z]";
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser = new CharacterParser();

    /**
     * 所有联系人信息
     */
    private ArrayList<ContactEntity> contacts;

    /**
     * Null until the first load; after that it holds the list from the last load, with or without
     * e-mail entries depending on which loader ran.
     */
    public ArrayList<ContactEntity> getContacts() {
        return contacts;
    }

    /**
     * The holder class is initialised on the first call to getInstance, so the single instance is
     * created lazily and only once.
     */
    private static class ContactUtilsHolder {
        private static ContactUtils instance = new ContactUtils();
    }

    public static ContactUtils getInstance() {
        return ContactUtilsHolder.instance;
    }

    public static interface OnReadContactsSuccessCallBack {
        public void OnReadContactsSuccess(ArrayList<ContactEntity> contacts);
    }

    /**
     * 根据条件返回所有联系人
     */
    public ArrayList<ContactEntity> getAllContacts(Context context, boolean fromDb) {
        // With fromDb false no query runs and the stored list is returned, which is null if
        // nothing has been loaded yet.
        if (fromDb)
            return getAllContacts(context);
        else
            return contacts;
    }

    /**
     * 异步读取联系人通讯录
     */
    public void getAllContactsAsyn(Context context, boolean fromDb, OnReadContactsSuccessCallBack onReadContactsSuccessCallBack) {
        // With fromDb the callback runs later on the main thread with a fresh list; otherwise it
        // runs at once with the current field, which may be null.
        if (fromDb)
            new ReadContactsTask(context, onReadContactsSuccessCallBack).execute();
        else {
            if (onReadContactsSuccessCallBack != null)
                onReadContactsSuccessCallBack.OnReadContactsSuccess(contacts);
        }
    }


    /**
     * 邀请好友列表
     */
    public ArrayList<ContactEntity> getInviteContact(Context context, boolean fromDb) {
        // Loads without e-mail rows, yet still overwrites the shared contacts field, so later
        // fromDb=false calls also see a list without e-mails.
        if (fromDb)
            return getAllContact(context, false);
        else
            return contacts;
    }

    /**
     * Inner class so that doInBackground can call the enclosing instance's synchronized loader;
     * AsyncTask runs doInBackground off the main thread and onPostExecute on it.
     */
    private class ReadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactEntity>> {

        private Context context;
        private OnReadContactsSuccessCallBack onReadContactsSuccessCallBack;


        public ReadContactsTask(Context context, OnReadContactsSuccessCallBack onReadContactsSuccessCallBack) {
            this.context = context;
            this.onReadContactsSuccessCallBack = onReadContactsSuccessCallBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.i(TAG, "onPreExecute->");
        }

        @Override
        protected ArrayList<ContactEntity> doInBackground(Void... params) {
            LogUtils.i(TAG, "doInBackground->");
            return getAllContacts(context);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactEntity> contacts) {
            super.onPostExecute(contacts);
            LogUtils.i(TAG, "onPostExecute->");
            // With a null callback the task only refreshes the shared contacts field.
            if (onReadContactsSuccessCallBack != null)
                onReadContactsSuccessCallBack.OnReadContactsSuccess(contacts);
        }
    }

    /**
     * 加载所有联系人（含邮箱）
     */
    private synchronized ArrayList<ContactEntity> getAllContacts(Context context) {

        // Both loaders synchronize on this instance, so a background load and a direct call run
        // one after the other and never interleave.
        return getAllContact(context, true);
    }

    /**
     * Never returns null: when the query fails or gives no cursor, sortList is null and
     * removalDuplicateAndSort turns that into an empty list. The set starts empty and is filled
     * only during deduplication.
     */
    private synchronized ArrayList<ContactEntity> getAllContact(Context context, boolean isAddEmail) {
        Set<String> set = new HashSet<String>();
        ArrayList<ContactEntity> sortList;
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = context.getContentResolver();
            final Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;
            // Phone.NUMBER is the generic DATA1 column, so a name row holds the display name there
            // and an e-mail row holds the address, which lets the loop read all three kinds
            // through numberIndex.
            final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER};
            final String selection = ContactsContract.RawContactsEntity.DELETED + "=? AND " + ContactsContract.RawContactsEntity.MIMETYPE + " IN (?,?,?)";
            String[] selectionArgs;
            if (isAddEmail) {
                selectionArgs = new String[]{"0", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
            } else {
                selectionArgs = new String[]{"0", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};

            }
            // 获取系统通讯录
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);

            if (null != cursor) {
                // 联系人基本信息
                ContactEntity baseContactEntity;
                // 使用map来保存用户名
                SparseArray<String> usernames = null;
                // 使用map来保存联系人
                SparseArray<List<ContactEntity>> referOrgUsers = new SparseArray<>(cursor.getCount());
                // Capacities are only sizing hints; both arrays grow when more ids arrive.
                usernames = new SparseArray(cursor.getCount() / 2);
                // 获取联系人所在行所在列的index
                int idIndex = cursor.getColumnIndex(projection[0]);
                int mineTypeIndex = cursor.getColumnIndex(projection[1]);
                int numberIndex = cursor.getColumnIndex(projection[2]);
                int id;
                // 每个用户id对应的联系人数目上限未知,因此使用链表来保存.
                List<ContactEntity> list;
                String mineType;
                String phoneNumber;
                int count = 0;

                // Rows of one contact may come in any order, so names are kept apart in usernames
                // and joined to their entities only after the whole cursor has been read.
                while (cursor.moveToNext()) {
                    // 获取联系人ID、数据类型和数据内容
                    id = cursor.getInt(idIndex);
                    mineType = cursor.getString(mineTypeIndex);
                    phoneNumber = cursor.getString(numberIndex);
                    // 每个用户id对应的联系人信息
                    list = referOrgUsers.get(id);
                    // 如果用户不存在,初始化
                    if (list == null) {
                        list = new LinkedList<>();
                        // SparseArray.append is fastest for ascending keys and falls back to a
                        // normal put otherwise, so ids arriving out of order are still stored
                        // correctly.
                        referOrgUsers.append(id, list);
                    }
                    switch (mineType) {
                        case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                            // 清除手机号中的空格
                            phoneNumber = phoneNumber.replace(" ", "");
                            baseContactEntity = new ContactEntity();
                            baseContactEntity.setPhoneNo(phoneNumber);
                            baseContactEntity.setIsEmail(false);
                            // The ID joins contact id and number, so contact 7 with 123456 gives
                            // "7_123456", and two numbers of one contact get different IDs.
                            baseContactEntity.setContactID(id + "_" + baseContactEntity.getPhoneNo());
                            break;

                        case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
                            // 获取联系人姓名
                            usernames.append(id, phoneNumber);
                            baseContactEntity = null;
                            break;

                        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                            baseContactEntity = new ContactEntity();
                            baseContactEntity.setEmail(phoneNumber);
                            baseContactEntity.setIsEmail(true);
                            baseContactEntity.setContactID(id + "_" + phoneNumber);
                            break;

                        default:
                            baseContactEntity = null;
                            break;
                    }

                    // 如果单个用户的用户信息获取成功,放入list中
                    if (baseContactEntity != null) {
                        list.add(baseContactEntity);
                        count++;
                    }
                }
                // The finally block closes the cursor again on every path, including when the loop
                // throws.
                cursor.close();
                // count equals the number of phone and e-mail entities, so the list is sized
                // exactly.
                sortList = new ArrayList<ContactEntity>(count);

                try {
                    // SparseArray keeps its keys sorted, so entities arrive in ascending contact
                    // id order; addSortLetter uses position i to find the id through keyAt.
                    for (int i = 0, length = referOrgUsers.size(); i < length; i++) {

                        for (ContactEntity contactEntity : referOrgUsers.valueAt(i)) {
                            addSortLetter(sortList, referOrgUsers, usernames, i, contactEntity);
                        }
                    }
                } catch (Exception e) {
                    // 排序字母处理失败时保留已处理的联系人
                }
            } else {
                sortList = null;
            }
        } catch (Exception e) {
            // Any failure in the query or the cursor loop discards partial results, and the method
            // then returns an empty list.
            sortList = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return removalDuplicateAndSort(set, sortList);
    }

    /**
     * Keeps the first entity for each user name plus contact value key, so name "Li" with value
     * "123" gives "Li123", and a later entity with that key is dropped. The sorted result is
     * stored in contacts even when it is empty.
     */
    private ArrayList<ContactEntity> removalDuplicateAndSort(Set<String> set, ArrayList<ContactEntity> sortList) {
        ArrayList<ContactEntity> filterDateList = new ArrayList<>();
        if (sortList != null)
            for (ContactEntity contact : sortList) {
                String rawName = "";
                if (!TextUtils.isEmpty(contact.getUserName()))
                    rawName += contact.getUserName();
                if (!TextUtils.isEmpty(contact.getContactValue()))
                    rawName += contact.getContactValue();
                if (set.add(rawName)) {
                    filterDateList.add(contact);
                }
            }

        // Collections.sort is stable, so entities with equal sort letters keep their ascending
        // contact id order from the grouping step.
        Collections.sort(filterDateList, new PinyinComparator());

        contacts = filterDateList;

        return filterDateList;
    }

    /**
     * Sets the sort letter from the first character of the name's pinyin and names the entity
     * after its contact. A contact without a name row gets a null user name and "#".
     */
    private void addSortLetter(ArrayList<ContactEntity> localContactList, SparseArray<List<ContactEntity>> allList, SparseArray<String> usernames, int position, ContactEntity contact) {
        // 获取汉字的首字母
        String name = usernames.get(allList.keyAt(position));
        if (!TextUtils.isEmpty(name)) {
            String sortString = Pinyin.toPinyinString(name, "");
            if (!TextUtils.isEmpty(sortString)) {
                // Only the first character of the converted string counts: a result starting with
                // "zhang" gives "Z", while one starting with a digit gives "#".
                String sortLetter = sortString.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortLetter.matches(ATOZSTR)) {
                    contact.setSortLetter(sortLetter.toUpperCase());
                } else {
                    contact.setSortLetter(SPECIAL_CHAR_ONE);
                }
            } else {
                contact.setSortLetter(SPECIAL_CHAR_ONE);
            }

        } else {
            contact.setSortLetter(SPECIAL_CHAR_ONE);
        }
        contact.setUserName(name);
        localContactList.add(contact);
    }

    /**
     * 按首字母排序联系人
     */
    public class PinyinComparator implements Comparator<ContactEntity> {

        /**
         * Worked cases: "A" against "#" returns -1, "#" against "B" returns 1, "@" against "A"
         * returns -1, and "C" against "A" is left to String.compareTo, which returns a positive
         * number.
         */
        @Override
        public int compare(ContactEntity o1, ContactEntity o2) {
            // "@" 排在最前，"#" 排在最后，其余按字母顺序
            if (o1.getSortLetter().equals(o2.getSortLetter())) {
                return 0;
            } else if (o1.getSortLetter().equals(SPECIAL_CHAR_TWO)
                    || o2.getSortLetter().equals(SPECIAL_CHAR_ONE)) {
                return -1;
            } else if (o1.getSortLetter().equals(SPECIAL_CHAR_ONE)
                    || o2.getSortLetter().equals(SPECIAL_CHAR_TWO)) {
                return 1;
            } else {
                return o1.getSortLetter().compareTo(o2.getSortLetter());
            }
        }
    }

}
