/*
 * Lists recent payees fetched from the server below a title header, and starts a transfer when one
 * is tapped. init asks the presenter for the list, and the answer comes back in showContractList
 * or showContractError. Both of these end by asking ContactManager to load recent contacts, whose
 * result arrives in onRecentContactsLoaded and fills the adapter. On success, the server list
 * first has its email entries flagged and is handed to the manager. The manager's recent contacts
 * are cleared in onDestroyView.
 */
package cn.midelor.bocbill.model.transfer.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.transfer.view.adapter.RecentlyContactAdapter;
import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.ContractListEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.LogUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.transfer.mvp.ContractListPresenter;
import app.transfer.mvp.ContractListView;

import app.ui.contact.ContactListener;
import app.ui.contact.ContactManager;
import app.ui.contact.ContractPresenter;

import java.util.ArrayList;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 最近联系人
 */
public class RecentlyContactFragment extends BaseTransferSelFragment<ContractListPresenter> implements ContractListView, ContactListener {

    @BindView(R.id.ry_contact)
    RecyclerView ryContact;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    private RecentlyContactAdapter adapter;

    /**
     * The title row added as the adapter header. It is shown only when the server returns ten or
     * more contacts.
     */
    private View headerView;

    public static RecentlyContactFragment newInstance() {
        return new RecentlyContactFragment();
    }

    @Override
    public void onAllContactsLoaded(ArrayList<ContactEntity> contacts) {
        // do nothing
    }

    @Override
    public void onRecentContactsLoaded(ArrayList<RecentlyContactEntity> contacts) {
        // A null or empty list keeps the old rows and only reveals the empty view.
        if (contacts != null && contacts.size() > 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setNewData(contacts);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onFrequentContactsLoaded(ArrayList<FrequentContactEntity> contacts) {
        // do nothing
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fmg_recently_contact;
    }

    @Override
    protected void init(View view) {
        LogUtils.i("CommonCollectionContactFrament", "initView CommonCollectionContactFrament--->");

        // Inflated against the list's parent for its layout params but not attached. The adapter
        // adds it as a header further down.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_collection_title_view, (ViewGroup) ryContact.getParent(), false);
        adapter = new RecentlyContactAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(ryContact);
        initRecyclerView(ryContact, adapter);

        if(getTitleView() != null) getTitleView().setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.requestContractList();
            }

        });
        // The first request. Pull-to-refresh repeats the same call.
        mPresenter.requestContractList();

        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Repeated fast taps on the same view id are ignored, so one tap starts one
                // account check.
                if (ButtonUtils.isFastDoubleClick(view.getId())) {
                    return;
                }
                if (RecentlyContactFragment.this.adapter.getData() != null) {
                    // Uses the same codes as showErrorCode: 101 sends the email and 100 sends the
                    // phone number.
                    if (RecentlyContactFragment.this.adapter.getData().get(position).isEmail()) {
                        mPresenter.checkAccount(101, RecentlyContactFragment.this.adapter.getData().get(position).getEmail());
                    } else {
                        mPresenter.checkAccount(100, RecentlyContactFragment.this.adapter.getData().get(position).getPhoneNo());
                    }
                }
            }
        });
    }

    @Override
    public void showContractList(ContractListEntity response) {
        swipeRefreshLayout.finishRefresh(true);
        // The empty view is hidden before the response is examined and shown again only for an
        // empty recent list. A null response or null list leaves it hidden.
        emptyView.setVisibility(View.GONE);
        if (response != null) {
            ArrayList<RecentlyContactEntity> contacts = response.getRecently();

            if (contacts != null) {
                if (contacts.size() == 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Type "1" marks an email contact. Other types keep whatever isEmail value
                    // they arrived with.
                    for (int i = 0; i < contacts.size(); i++) {
                        RecentlyContactEntity contract = contacts.get(i);
                        String isEmail = contract.getType();
                        if ("1".equals(isEmail)) {
                            contract.setIsEmail(true);
                        }
                    }
                    // The flagged list goes to the manager. Rows reach the adapter only through
                    // onRecentContactsLoaded, never directly from here.
                    ContactManager.getInstance().setRecentContacts(contacts);
                    // Example: 12 contacts show the header, and 9 hide it.
                    if (contacts.size() >= 10) {
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 加载本地数据
        ContactManager.getInstance().loadRecentContacts(this, true);
    }

    @Override
    public void showContractError(String error, String contractCode) {
        // Stops the refresh as failed and shows the error for the returned code. It then still
        // loads the recent contacts held locally.
        swipeRefreshLayout.finishRefresh(false);
        showErrorMsgDialog(getActivity(), contractCode);

        // 兜底加载本地数据
        ContactManager.getInstance().loadRecentContacts(this, true);
    }

    @Override
    public ContractListPresenter getPresenter() {
        return new ContractPresenter();
    }

    @Override
    public void showMessage(String error, String code) {
        showErrorMsgDialog(getContext(), code);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the manager's recent list together with the view. A recreated view then runs init
        // again, which issues a new server request.
        ContactManager.getInstance().clearRecentContacts();
    }
}
