/*
 * A list widget for recent transfer contacts. It inflates a layout holding a RecyclerView and
 * binds an adapter to a list owned by this view, and updateListData replaces that list's contents
 * in place. A tap reports the tapped entry's contact value to the registered listener. A long
 * press opens a delete popup, and confirming it reports only the position, so removing the entry
 * is up to the listener.
 */
package cn.midelor.bocbill.support.widget;

import adapter.RecentContactViewHolder;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.adapter.CommonRcvAdapter;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import item.AdapterItem;

/**
 * @description 最近转账View
 */
public class RecentlyContractView extends RelativeLayout {
    /**
     * The same list instance is handed to the adapter, so it must be changed in place, never
     * reassigned.
     */
    private List<RecentlyContactEntity> mRecentlyBeans;
    private RecyclerViewForEmpty mRecyclerViewForEmpty;
    /**
     * Both callbacks call this without a null check, so it must be set before users can tap or
     * long-press.
     */
    private onContractItemDeleteListener mOnContractItemDeleteListener;

    private Context mContext;
    /**
     * 列表点击事件以及删除事件
     */
    public interface onContractItemDeleteListener {

        void onItemDelete(int position);

        void onItemSel(String contactNo);
    }

    public RecentlyContractView(Context context) {
        super(context);
        this.mContext = context;
        initViews(null, 0);
    }

    public RecentlyContractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(attrs, 0);
    }

    public RecentlyContractView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews(attrs, defStyle);
    }


    private void initViews(AttributeSet attrs, int defStyle) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.include_transfer_recently, null);
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRecyclerViewForEmpty = rootView.findViewById(R.id.id_recyclerview);
        mRecentlyBeans = new ArrayList<>();
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Rows are given back to the shared pool when the RecyclerView detaches.
        layoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerViewForEmpty.setLayoutManager(layoutManager);
        // The adapter wraps mRecentlyBeans itself, which starts empty.
        mRecyclerViewForEmpty.setAdapter(getAdapter(mRecentlyBeans));
    }

    public void setmOnContractItemDeleteListener(onContractItemDeleteListener mOnContractItemDeleteListener) {
        this.mOnContractItemDeleteListener = mOnContractItemDeleteListener;
    }


    private CommonRcvAdapter<RecentlyContactEntity> getAdapter(List<RecentlyContactEntity> beans) {
        return new CommonRcvAdapter<RecentlyContactEntity>(beans) {
            @NonNull
            @Override
            public AdapterItem<RecentlyContactEntity> createItem(Object type) {
                RecentContactViewHolder holder = new RecentContactViewHolder(new RecentContactViewHolder.OnContactClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        super.onItemClick(pos);
                        // pos indexes mRecentlyBeans, so it is valid only while the list matches
                        // what is on screen.
                        mOnContractItemDeleteListener.onItemSel(mRecentlyBeans.get(pos).getContactValue());
                    }

                    @Override
                    public void onItemLongClick(int pos, View view) {
                        super.onItemLongClick(pos, view);
                        showDeletePopView(pos, view);
                    }
                });
                return holder;
            }

            @Override
            public Object getItemType(RecentlyContactEntity recentlyBean) {
                // Each entry's type is used as the key for picking its row kind.
                return recentlyBean.getType();
            }
        };
    }

    private void showDeletePopView(int pos, View view) {
        // The popup needs an Activity, so this view must be hosted in an Activity context.
        DeleteContactPopWindow deleteContactPopWindow = new DeleteContactPopWindow((Activity) getContext(), new DeleteContactPopWindow.OnPopWindowClickListener() {
            @Override
            public void onDeleteClickListener() {
                // Only the position is reported. The view does not change mRecentlyBeans, so the
                // caller is expected to send a new list through updateListData.
                mOnContractItemDeleteListener.onItemDelete(pos);
            }
        });
        // The x offset is the screen width minus 160 dp: a 1080 px screen at density 3 gives 1080
        // - 180 - 300 = 600 px.
        deleteContactPopWindow.showAsDropDown(view, AndroidUtils.getScreenWidth(mContext)
                - AndroidUtils.dip2px(mContext, 60) - AndroidUtils.dip2px(mContext, 100), 0);


    }

    public void updateListData(List<RecentlyContactEntity> recentlyContactEntities) {
        // A null list is ignored and the current rows stay. An empty list clears them.
        if (recentlyContactEntities == null)
            return;
        mRecentlyBeans.clear();
        mRecentlyBeans.addAll(recentlyContactEntities);
        // A full refresh, because the whole list may have changed.
        mRecyclerViewForEmpty.getAdapter().notifyDataSetChanged();
    }


}
