/*
 * Shows the user's frequent payees in a pull-to-refresh list and starts a transfer when one is
 * tapped. Contacts are loaded through the shared ContactManager, which calls back
 * onFrequentContactsLoaded. Before that, init registers this fragment as a listener, and onDestroy
 * removes it again. Loading runs only while the contacts-read permission is granted; otherwise an
 * empty state with a permission message is shown. A tap asks the presenter to check the phone or
 * email account under request code 100 or 101, and showErrorCode sends the result to the matching
 * transfer screen.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transfer.view.adapter.FrequentContactAdapter;
import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;
import cn.midelor.bocbill.support.utils.LogUtils;
import cn.midelor.bocbill.support.utils.contact.ContactLocalCacheUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.transfer.mvp.ErrorAwarePresenter;
import app.transfer.mvp.ErrorAwareView;

import app.ui.contact.ContactListener;
import app.ui.contact.ContactManager;
import app.ui.contact.ContactPresenterImpl;
import app.ui.contact.RoamingCallback;

import java.util.ArrayList;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import session.UserSessionManager;

/**
 * 
 * 常用收款人
 */
public class FrequentContactFragment extends BaseTransferSelFragment<ErrorAwarePresenter> implements ErrorAwareView<ErrorAwarePresenter>, ContactListener {

    @BindView(R.id.ry_contact)
    RecyclerView ryContact;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    /**
     * Created in init, and every callback here assumes init has already run.
     */
    private FrequentContactAdapter adapter;

    private void loadContacts() {
        if (isGranted(PERMISSIONS[0])) {
            // The RoamingCallback lets the manager ask for the permission state itself, through
            // the same check used here.
            ContactManager.getInstance().loadFrequentContacts(getContext(), this, new RoamingCallback() {

                @Override
                public boolean isAvailable() {
                    return isGranted(PERMISSIONS[0]);
                }
            }, true);
            // Checks the list as it stands right after the request. If no rows are there yet, the
            // empty view and its text are shown.
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setEmptyText(R.string.TRA1_1b_1);
            }

        } else {
            // Ending the refresh with false stops the pull-to-refresh spinner as failed, so a
            // manual pull without permission does not keep spinning.
            swipeRefreshLayout.finishRefresh(false);
            emptyView.setVisibility(View.VISIBLE);
            setEmptyText(R.string.TFB2103_1_10);
        }
    }

    public static FrequentContactFragment newInstance() {
        return new FrequentContactFragment();
    }

    @Override
    public void onRecentContactsLoaded(ArrayList<RecentlyContactEntity> contacts) {

    }

    @Override
    public void onFrequentContactsLoaded(ArrayList<FrequentContactEntity> contacts) {
        // Marks the refresh as successful, then replaces the adapter's rows with the delivered
        // list.
        swipeRefreshLayout.finishRefresh(true);
        adapter.setNewData(contacts);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onAllContactsLoaded(ArrayList<ContactEntity> contacts) {
        //do nothing
    }

    /**
     * Does nothing without an activity. Otherwise it sets the title and message used when the
     * permission is missing, then requests READ_CONTACTS with request code 1001. The answer
     * arrives in onRequestPermissionsResult, which reloads the list.
     */
    protected void requestContactPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        setMissingPermissionTitle(getString(R.string.SET2_12_6));
        setMissingPermissionMessage(getString(R.string.TFB2103_1_7));

        requestPermissionsInCompatMode(PERMISSIONS, 1001);
    }

    /**
     * Holds only the contacts-read permission. Index 0 is what every permission check in this
     * class reads.
     */
    public static final String[] PERMISSIONS = new String[]{"android.permission.READ_CONTACTS"};

    @Override
    public void showMessage(String error, String code) {
        showErrorMsgDialog(getContext(), code);
    }

    @Override
    public ErrorAwarePresenter getPresenter() {
        // Builds a new presenter on each call.
        return new ContactPresenterImpl();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fmg_frequent_contact;
    }

    @Override
    protected void init(View view) {
        // Registration comes before the first load so that the manager's callbacks reach this
        // fragment.
        ContactManager.getInstance().addListener(this);
        LogUtils.i("RecentlyCollectionContactFragment", "initView RecentlyCollectionContactFrament--->");
        adapter = new FrequentContactAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(ryContact);
        initRecyclerView(ryContact, adapter);

        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View v, int position) {

                // Only the collect icon inside a row acts here. It removes that contact from the
                // local cache for the current user id, then reloads the frequent contacts and the
                // full contact cache.
                if (v.getId() == R.id.ll_contact_collect_imag) {
                    // Ignores a child click that arrives while the list holds no rows.
                    if (FrequentContactFragment.this.adapter.getData() == null || FrequentContactFragment.this.adapter.getData().size() <= 0) {
                        return;
                    }
                    ContactLocalCacheUtils.removeContractToLocalCacheWithUserId(getContext(), FrequentContactFragment.this.adapter.getData().get(position).getContactID(), UserSessionManager.getInstance().getUserId());
                    ContactManager.getInstance().loadFrequentContacts(getContext(), FrequentContactFragment.this, new RoamingCallback() {

                        @Override
                        public boolean isAvailable() {
                            return isGranted(PERMISSIONS[0]);
                        }
                    }, true);
                    // 重新刷新所有或者常用联系人缓存
                    ContactManager.getInstance().loadContacts(getContext(), FrequentContactFragment.this, true, false);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The request code picks the contact field: 101 with the email for email contacts,
                // and 100 with the phone number otherwise. showErrorCode uses the same codes.
                if (FrequentContactFragment.this.adapter.getData() != null && FrequentContactFragment.this.adapter.getData().size() > 0) {
                    if (FrequentContactFragment.this.adapter.getData().get(position).isEmail()) {
                        mPresenter.checkAccount(101, FrequentContactFragment.this.adapter.getData().get(position).getEmail());
                    } else {
                        mPresenter.checkAccount(100, FrequentContactFragment.this.adapter.getData().get(position).getPhoneNo());
                    }
                }
            }
        });

        // The first load runs at once; later loads come from pull-to-refresh and from permission
        // results.
        loadContacts();
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadContacts();
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton manager from calling back into a destroyed fragment.
        ContactManager.getInstance().removeListener(this);
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, boolean allPermissionsGranted, String[] grantedPermissions) {
        super.onRequestPermissionsResult(requestCode, allPermissionsGranted, grantedPermissions);
        // Reloads whatever the outcome, because loadContacts itself shows the permission message
        // when access is refused.
        loadContacts();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The permission request runs each time the page becomes visible, and its result leads to
        // a reload.
        if (isVisibleToUser) {
            requestContactPermission(mActivity);
        }
    }

    @Override
    public void showErrorCode(int requestCode, String resultString) {
        // Codes other than 100 and 101 are ignored.
        switch (requestCode) {
            case 100:
                toTransferWithPhone(getActivity(), resultString);
                break;
            case 101:
                toTransferWithEmail(getActivity(), resultString);
                break;
        }
    }

}
