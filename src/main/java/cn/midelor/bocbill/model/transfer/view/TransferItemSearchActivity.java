/*
 * Searches the user's contacts as they type and lets them pick one to start a transfer by phone or
 * email. On start it asks ContactManager for contacts including recent ones. onContactsLoaded
 * copies them into contacts and reruns filterContacts, which rebuilds displayList (the list the
 * adapter holds) from grouped matches with section titles. Each text change also calls
 * filterContacts. Tapping an entry asks the presenter to check the account, and showErrorCode
 * opens the phone or email transfer screen for code 100 or 101. Star taps update the local cache
 * and contacts, then refilter.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.transfer.view.adapter.ContactClickListener;
import cn.midelor.bocbill.model.transfer.view.adapter.TransferItemAdapter;
import cn.midelor.bocbill.support.entity.BaseContactEntity;
import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.ContactTitleEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;
import cn.midelor.bocbill.support.entity.event.TransferEventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.contact.ContactLocalCacheUtils;
import cn.midelor.bocbill.support.widget.ClearEditText;
import cn.midelor.bocbill.support.widget.RecyclerViewForEmpty;

import app.transfer.mvp.ErrorAwarePresenter;
import app.transfer.mvp.ErrorAwareView;

import app.ui.contact.ContactListener;
import app.ui.contact.ContactManager;
import app.ui.contact.ContactPresenterImpl;
import app.ui.contact.ContactSelectCallback;
import app.ui.contact.RoamingCallback;

import app.pinyin.Pinyin;

import session.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own loader listener, adapter click listener and presenter view, so every callback
 * works on the same fields of this instance.
 */
public class TransferItemSearchActivity extends BaseCompatActivity<ErrorAwarePresenter> implements ErrorAwareView<ErrorAwarePresenter>,
    ContactListener, ContactClickListener, ContactSelectCallback, RoamingCallback {
    /**
     * Only element 0 is read, both for the permission check and for the request.
     */
    public static final String[] contactPermissions = new String[]{android.Manifest.permission.READ_CONTACTS};

    /**
     * Handed to the adapter in setupRecyclerView and afterwards only cleared and refilled in
     * place, so the adapter's reference stays valid and notifyDataSetChanged shows the new rows.
     */
    private ArrayList<BaseContactEntity> displayList = new ArrayList<>();
    /**
     * Scratch lists for filterContacts: all matches, then matches split by subclass, then the
     * ordered result with titles; each is cleared at the start of every non-empty search.
     */
    private List<BaseContactEntity> matchedContacts = new ArrayList<>();
    private List<RecentlyContactEntity> recentlyContacts = new ArrayList<>();
    private List<FrequentContactEntity> frequentContacts = new ArrayList<>();
    private List<ContactEntity> contactEntities = new ArrayList<>();
    private List<BaseContactEntity> resultList = new ArrayList<>();
    private TransferItemAdapter adapter;
    /**
     * Last non-empty cleaned search term; onContactsLoaded reruns the filter with it once a load
     * finishes.
     */
    private String keyword = "";
    /**
     * Raw input text, kept so favourite changes can refilter with what is currently typed.
     */
    private String query = "";
    /**
     * Full loaded set mixing recent, frequent and address-book entries; the source every search
     * scans.
     */
    public List<BaseContactEntity> contacts = new ArrayList<>();

    @BindView(R.id.transfer_search_et)
    ClearEditText mTransferSearchEt;

    @BindView(R.id.rl_transfer_search_view)
    RelativeLayout idTransferSearchView;

    @BindView(R.id.id_recyclerview)
    RecyclerViewForEmpty contactRy;

    @BindView(R.id.id_nodata_image)
    ImageView idNodataImage;

    @BindView(R.id.id_empty_activity)
    TextView idEmptyTv;

    @BindView(R.id.id_empty_view)
    View idEmptyView;
    @BindView(R.id.id_search_cancel)
    TextView idSearchCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.act_transfer_search;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.TFB2103_1_1);
        //内容上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The adapter must exist before setupSearchInput adds the watcher, because any text change
        // calls filterContacts, which notifies the adapter.
        setupRecyclerView();
        setupSearchInput();
        showSoftKeyboard(mTransferSearchEt);
        // Passes false here; requestContacts repeats the load with true after a permission grant
        // or a tap on the contacts title.
        ContactManager.getInstance().loadContactsWithRecent(this, this, false);
    }


    /**
     * Reallocates the lists before binding displayList to the adapter, so the adapter and
     * filterContacts share that one list object.
     */
    private void setupRecyclerView() {
        matchedContacts = new ArrayList<>();
        displayList = new ArrayList<>();
        recentlyContacts = new ArrayList<>();
        frequentContacts = new ArrayList<>();
        contactEntities = new ArrayList<>();
        resultList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The layout manager recycles its child views when the RecyclerView is detached from the
        // window.
        layoutManager.setRecycleChildrenOnDetach(true);
        contactRy.setLayoutManager(layoutManager);
        adapter = new TransferItemAdapter(this);
        adapter.setEntities(displayList);
        adapter.setListener(this);
        contactRy.setAdapter(adapter);
        idEmptyTv.setText(getString(R.string.TFB2103_2_6));
        adapter.notifyDataSetChanged();
        idSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupSearchInput() {
        // Rejects a typed newline by returning an empty replacement; returning null keeps the
        // input as entered.
        InputFilter rightFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contentEquals("\n")) {
                    return "";
                }
                return null;
            }
        };
        // The length filter runs first and caps the search text at 50 characters.
        InputFilter[] dueFilter = new InputFilter[]{new InputFilter.LengthFilter(50), rightFilter};
        mTransferSearchEt.setFilters(dueFilter);
        mTransferSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the whole result list on every change, including deletions.
                query = s.toString();
                filterContacts(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the keyboard before starting the phone transfer screen and passes the number under
     * the DATA_TRANSFER_PHONE key.
     */
    protected void openTransferByPhone(Activity a, String phone) {
        hideKeyboard();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("DATA_TRANSFER_PHONE", phone);
        ActivitySkipUtil.startAnotherActivity(a, TransferByPhoneActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }


    /**
     * Same as openTransferByPhone, but opens the email screen with the address under
     * DATA_TRANSFER_EMAIL.
     */
    protected void openTransferByEmail(Activity a, String email) {
        hideKeyboard();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("DATA_TRANSFER_EMAIL", email);
        ActivitySkipUtil.startAnotherActivity(a, TransferByEmailActivity.class, extras, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread; event type 200 closes this page and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferEventEntity event) {
        switch (event.getEventType()) {
            case 200:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A title row leads to a permission request or a contact reload. Any other row asks the
     * presenter to check the account, with 101 and the email for email entries, otherwise 100 and
     * the phone number.
     */
    @Override
    public void onItemClick(BaseContactEntity entity, int position) {
        if (entity instanceof ContactTitleEntity) {
            if (!hasPermission(contactPermissions[0])) {
                onErrorHint(getString(R.string.SET2_12_6));
                setPermissionTip(getString(R.string.TFB2103_1_7));
                // onPermissionsResult ignores this request code: any full grant reloads the
                // contacts.
                requestAppPermissions(contactPermissions, 1001);
                return;
            }
            requestContacts();
        } else if (entity instanceof RecentlyContactEntity) {
            if (entity.isEmail()) {
                mPresenter.checkAccount(101, entity.getEmail());
            } else {
                mPresenter.checkAccount(100, entity.getPhoneNo());
            }

        } else {
            if (entity.isEmail()) {
                mPresenter.checkAccount(101, entity.getEmail());
            } else {
                mPresenter.checkAccount(100, entity.getPhoneNo());
            }

        }
    }

    /**
     * Only frequent and address-book rows toggle the star, so recent rows ignore the click. The
     * cache is keyed by contact ID and the current user ID, the in-memory lists are updated, and
     * then frequent contacts are reloaded.
     */
    @Override
    public void onCollectClick(BaseContactEntity entity, int position) {
        if (entity instanceof FrequentContactEntity || entity instanceof ContactEntity) {
            if (!entity.isCollect()) {
                ContactLocalCacheUtils.addContractToLocalCacheWithUserId(this,
                    entity.getContactID(), UserSessionManager.getInstance().getUserId());
                addFrequentContact(entity);
            } else {
                ContactLocalCacheUtils.removeContractToLocalCacheWithUserId(this,
                    entity.getContactID(), UserSessionManager.getInstance().getUserId());
                removeFrequentContact(entity);
            }
            ContactManager.getInstance().loadFrequentContacts(this, this, this);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flags every entry in contacts that has the same contact ID. If none of them is a
     * FrequentContactEntity, it appends a frequent copy. Example: contacts holds only a
     * ContactEntity with ID 7, so it gets flagged and a frequent copy is added. The next search
     * then shows it under the frequent title and again under the address-book title.
     */
    private void addFrequentContact(BaseContactEntity entity) {
        entity.setCollect(true);
        boolean isAdd = false;
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                BaseContactEntity contactEntity = contacts.get(i);
                if (TextUtils.equals(contactEntity.getContactID(), entity.getContactID())) {
                    if (contactEntity instanceof FrequentContactEntity) {
                        isAdd = true;
                    }
                    contactEntity.setCollect(true);
                }
            }
        }
        if (!isAdd) {
            BaseContactEntity addCollectEntity = new FrequentContactEntity();
            addCollectEntity.setUserName(entity.getUserName());
            addCollectEntity.setSortLetter(entity.getSortLetter());
            addCollectEntity.setPhoneNo(entity.getPhoneNo());
            addCollectEntity.setIsEmail(entity.isEmail());
            addCollectEntity.setEmail(entity.getEmail());
            addCollectEntity.setContactValue(entity.getContactValue());
            addCollectEntity.setCollect(true);
            addCollectEntity.setContactID(entity.getContactID());
            contacts.add(addCollectEntity);
        }
        // Uses the raw query, so the rebuilt list matches what is typed.
        filterContacts(query);
    }

    /**
     * Edits contacts and displayList directly instead of refiltering: it drops frequent copies for
     * this contact ID, clears the star on other rows with that ID, and removes the frequent title
     * once no frequent row is left.
     */
    private void removeFrequentContact(BaseContactEntity entity) {
        ContactLocalCacheUtils.removeContractToLocalCacheWithUserId(this, entity.getContactID(), UserSessionManager.getInstance().getUserId());
        if (entity instanceof FrequentContactEntity) {
            // List.remove relies on equals; the loop below also removes any frequent row whose
            // contact ID matches.
            displayList.remove(entity);
        }
        if (contacts != null) {
            for (Iterator<BaseContactEntity> it = contacts.iterator(); it.hasNext(); ) {
                BaseContactEntity item = it.next();
                if (TextUtils.equals(item.getContactID(), entity.getContactID())) {
                    if (item instanceof FrequentContactEntity) {
                        it.remove();
                    } else {
                        item.setCollect(false);
                    }
                }
            }
        }
        int frequentCount = 0;

        // frequentCount counts every frequent row it sees and subtracts the ones removed, so it
        // ends as the number kept. Example: two frequent rows, one matching, gives 2 - 1 = 1 and
        // the title stays.
        for (Iterator<BaseContactEntity> it = displayList.iterator(); it.hasNext(); ) {
            BaseContactEntity item = it.next();
            if (item instanceof FrequentContactEntity) {
                frequentCount++;
            }
            if (TextUtils.equals(item.getContactID(), (entity.getContactID()))) {
                if (item instanceof FrequentContactEntity) {
                    it.remove();
                    frequentCount--;
                } else
                    item.setCollect(false);
            }
        }

        // 没有常用联系人时移除常用标题
        if (frequentCount == 0) {
            // 103 is the type filterContacts gives the frequent section title.
            for (Iterator<BaseContactEntity> it = displayList.iterator(); it.hasNext(); ) {
                BaseContactEntity item = it.next();
                if (item instanceof ContactTitleEntity) {
                    if (103 == ((ContactTitleEntity) item).getType()) {
                        it.remove();
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Spaces, asterisks and commas are stripped before matching, so "138 0013,8*" becomes
     * "13800138". A term that is empty after cleaning clears the list, hides the empty view and
     * marks the list not loaded.
     */
    private void filterContacts(String filter) {
        displayList.clear();
        String filterStr = filter;
        filterStr = filterStr.replace(" ", "");
        filterStr = filterStr.replace("*", "");
        filterStr = filterStr.replace(",", "");
        if (TextUtils.isEmpty(filterStr)) {
            if (idEmptyView != null)
                idEmptyView.setVisibility(View.GONE);
            displayList.clear();
            contactRy.setLoadSuccess(false);
            adapter.notifyDataSetChanged();
            return;
        }

        keyword = filterStr;
        matchedContacts.clear();
        recentlyContacts.clear();
        frequentContacts.clear();
        contactEntities.clear();
        resultList.clear();
        if (contacts != null && contacts.size() > 0) {
            // 选出符合条件的
            for (int i = 0; i < contacts.size(); i++) {
                BaseContactEntity entity = contacts.get(i);
                // The match text is name plus phone by default. Recent entries use their mapping
                // fields instead, email entries use name plus email, and recent entries then
                // append their display phone, so a recent email entry ends as name, email and
                // display phone.
                String filterName = entity.getUserName() + entity.getPhoneNo();
                if (entity instanceof RecentlyContactEntity) {
                    RecentlyContactEntity recentlyContactEntity = (RecentlyContactEntity) entity;
                    filterName = recentlyContactEntity.getDisCustNameMapping() + recentlyContactEntity.getPhoneNoMapping() + recentlyContactEntity.getDisPhoneNoMapping();
                }
                if (entity.isEmail()) {
                    filterName = entity.getUserName() + entity.getEmail();
                }
                if (entity instanceof RecentlyContactEntity) {
                    RecentlyContactEntity recentlyContactEntity = (RecentlyContactEntity) entity;
                    filterName = filterName + recentlyContactEntity.getDisPhoneNo();
                }
                // Matches on a prefix of the pinyin text (as is, lower-cased or upper-cased) or on
                // a substring of the raw text. Example: for "Amy1380", the term "my" matches by
                // substring only.
                String simpleName = Pinyin.toPinyinString(filterName, "");
                if (simpleName.startsWith(filterStr) ||
                    simpleName.toLowerCase().startsWith(filterStr) ||
                    simpleName.toUpperCase().startsWith(filterStr) ||
                    filterName.contains(filterStr) ||
                    filterName.contains(filterStr.toLowerCase()) ||
                    filterName.contains(filterStr.toUpperCase())) {
                    matchedContacts.add(entity);
                }
            }
            // 分组, 暂时添加到一个列表
            for (int i = 0; i < matchedContacts.size(); i++) {
                BaseContactEntity entity = matchedContacts.get(i);
                if (entity instanceof RecentlyContactEntity) {
                    RecentlyContactEntity recentlyContactEntity = (RecentlyContactEntity) entity;
                    recentlyContacts.add(recentlyContactEntity);
                } else if (entity instanceof FrequentContactEntity) {
                    FrequentContactEntity frequentContactEntity = (FrequentContactEntity) entity;
                    frequentContacts.add(frequentContactEntity);

                } else if (entity instanceof ContactEntity) {
                    ContactEntity allContactEntity = (ContactEntity) entity;
                    contactEntities.add(allContactEntity);
                }
            }
            // 加入最近标题
            if (recentlyContacts.size() > 0) {
                ContactTitleEntity recentContactsTitle = new ContactTitleEntity();
                recentContactsTitle.setTitle(getString(R.string.TFB2103_1_3));
                recentContactsTitle.setType(102);
                resultList.add(recentContactsTitle);
            }
            resultList.addAll(recentlyContacts);

            // 加入常用标题
            if (frequentContacts.size() > 0) {
                ContactTitleEntity frequentContactsTitle = new ContactTitleEntity();
                frequentContactsTitle.setTitle(getString(R.string.TFB2103_1_4));
                frequentContactsTitle.setType(103);
                resultList.add(frequentContactsTitle);
            }
            resultList.addAll(frequentContacts);

            buildSearchResults(filterStr);
        } else {
            buildSearchResults(filterStr);
        }
        displayList.clear();
        displayList.addAll(resultList);
        if (!TextUtils.isEmpty(filterStr)) {
            contactRy.setLoadSuccess(true);
        }
        adapter.notifyDataSetChanged();
        // The empty view shows at zero rows and is hidden only above one row; with exactly one row
        // it keeps whatever buildSearchResults set.
        if (adapter.getItemCount() == 0) {
            idEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (adapter.getItemCount() > 1) {
                idEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the address-book title (type 104) when there are address-book matches. With no
     * matches and no permission, the title carries a hint text and the empty view is shown; with
     * permission and no matches, no title is added.
     */
    private void buildSearchResults(String filterStr) {
        if (contactEntities.size() > 0) {
            if (idEmptyView != null) {
                idEmptyView.setVisibility(View.GONE);
            }
            // 通讯录标题
            ContactTitleEntity allContactsTitle = new ContactTitleEntity();
            allContactsTitle.setTitle(getString(R.string.TFB2103_1_5));
            allContactsTitle.setType(104);
            resultList.add(allContactsTitle);
        } else {
            if (!hasPermission(contactPermissions[0])) {
                //没有开启通讯录权限
                ContactTitleEntity allContactsTitle = new ContactTitleEntity();
                allContactsTitle.setTitle(getString(R.string.TFB2103_1_5));
                allContactsTitle.setType(104);
                allContactsTitle.setContent(getString(R.string.TFB2103_1_6));
                resultList.add(allContactsTitle);
                if (idEmptyView != null) {
                    idEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        resultList.addAll(contactEntities);
        // A term that is numeric, an email, or starts with "+" gets an extra untyped title and a
        // synthesized recent entry holding the term as both phone and email. Tapping it then goes
        // through the recent branch of onItemClick.
        if (AndroidUtils.isNumeric(filterStr) || AndroidUtils.isEmail(filterStr) || filterStr.startsWith("+")) {
            ContactTitleEntity titleEntity = new ContactTitleEntity();
            titleEntity.setTitle(getString(R.string.TFB2103_3_1));
            resultList.add(titleEntity);
            //如果搜索到的是电话或邮件，直接新增该联系人信息
            RecentlyContactEntity recentlyContactEntity = new RecentlyContactEntity();
            recentlyContactEntity.setPhoneNo(filterStr);
            recentlyContactEntity.setDisPhoneNo(filterStr);
            recentlyContactEntity.setEmail(filterStr);
            recentlyContactEntity.setDisMissCollect(true);
            // "1" is set for an email term and "0" for anything else, matching the setIsEmail flag
            // below.
            recentlyContactEntity.setType(AndroidUtils.isEmail(filterStr) ? "1" : "0");
            recentlyContactEntity.setDisEmail(filterStr);
            recentlyContactEntity.setIsEmail(AndroidUtils.isEmail(filterStr));
            resultList.add(recentlyContactEntity);
        }
    }

    /**
     * Loads the same way as initPage but passes true.
     */
    private void requestContacts() {
        ContactManager.getInstance().loadContactsWithRecent(this, this, true);
    }

    @Override
    public boolean isAvailable() {
        return hasPermission(contactPermissions[0]);
    }

    @Override
    public void onAllContactsLoaded(ArrayList<ContactEntity> list) {
    }

    /**
     * Replaces the loaded set and reapplies the last non-empty search, so a load that ends after
     * typing still shows filtered results.
     */
    @Override
    public void onContactsLoaded(ArrayList<BaseContactEntity> list) {
        contacts.clear();
        contacts.addAll(list);
        filterContacts(keyword);
    }

    @Override
    public void onFrequentContactsLoaded(ArrayList<FrequentContactEntity> list) {

    }

    @Override
    public void onRecentContactsLoaded(ArrayList<RecentlyContactEntity> list) {

    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean allPermissionsGranted, String[] deniedPermissions) {
        if (allPermissionsGranted) {
            requestContacts();
        }
    }

    @Override
    public void showMessage(String title, String message) {
        showMessageDialog(getContext(), message);
    }

    @Override
    public void showErrorCode(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 100:
                openTransferByPhone(this, errorMsg);
                break;
            case 101:
                openTransferByEmail(this, errorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public ErrorAwarePresenter getPresenter() {
        return new ContactPresenterImpl();
    }

}
