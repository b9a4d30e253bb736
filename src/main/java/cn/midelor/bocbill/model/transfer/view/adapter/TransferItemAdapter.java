/*
 * Multi-type RecyclerView adapter for the transfer contact list. getItemViewType maps each entry's
 * class to a code from 101 to 104. onCreateViewHolder inflates a layout and builds the holder for
 * that code. onBindViewHolder binds an entry only when the holder and the entry match, and passes
 * the shared click listener. setEntities and setListener only swap references.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.BaseContactEntity;
import cn.midelor.bocbill.support.entity.ContactEntity;
import cn.midelor.bocbill.support.entity.ContactTitleEntity;
import cn.midelor.bocbill.support.entity.FrequentContactEntity;
import cn.midelor.bocbill.support.entity.RecentlyContactEntity;

import java.util.ArrayList;

/**
 * 转账的Adapter ,用来处理 不同数据类型的显示
 */
public class TransferItemAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty; setEntities can replace it with null, and getItemCount then reports zero
     * items.
     */
    private ArrayList<BaseContactEntity> entities = new ArrayList<>();
    private final Context context;
    private ContactClickListener listener;

    public TransferItemAdapter(Context context) {
        // Used only to get a LayoutInflater in onCreateViewHolder.
        this.context = context;
    }

    public void setEntities(ArrayList<BaseContactEntity> entities) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // when rows are next bound.
        this.entities = entities;
    }

    public void setListener(ContactClickListener listener) {
        // The listener is read when a row is bound, so one set later reaches only rows bound after
        // that.
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    /**
     * 不同的数据类型对应不同的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // The checks use instanceof in this order, so a class that extends another listed class
        // gets the first matching code; a RecentlyContactEntity, for example, yields 102.
        BaseContactEntity entity = entities.get(position);
        if (entity instanceof ContactTitleEntity) {   //标题
            return 101;
        } else if (entity instanceof RecentlyContactEntity) {//最近联系人
            return 102;
        } else if (entity instanceof FrequentContactEntity) {//常用联系人
            return 103;
        } else if (entity instanceof ContactEntity) {     //通讯录
            return 104;
        }

        // Any other BaseContactEntity gets the default view type, which matches no case in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each branch needs holder and entry to agree; a mismatched pair is skipped rather than
        // cast.
        BaseContactEntity item = entities.get(position);
        if (holder instanceof ContactTitleHolder && item instanceof ContactTitleEntity) {
            ((ContactTitleHolder) holder).bindItem((ContactTitleEntity) item, position, listener);
        }
        if (holder instanceof RecentlyContactItemHolder && item instanceof RecentlyContactEntity) {
            ((RecentlyContactItemHolder) holder).bind((RecentlyContactEntity) item, position, listener);
        }
        if (holder instanceof FrequentContactItemHolder && item instanceof FrequentContactEntity) {
            ((FrequentContactItemHolder) holder).bindItem((FrequentContactEntity) item, position, listener);
        }
        if (holder instanceof ContactItemHolder && item instanceof ContactEntity) {
            ((ContactItemHolder) holder).bindItem((ContactEntity) item, position, listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // The three contact kinds share transfer_search_item_contact_view and differ only in
        // holder class; titles get their own layout.
        switch (viewType) {
            case 101:        //标题
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // still passed so the layout params resolve against it.
                view = LayoutInflater.from(context).inflate(R.layout.item_contract_title_view, parent, false);
                return new ContactTitleHolder(view);
            case 102:  //最近联系人
                view = LayoutInflater.from(context).inflate(R.layout.transfer_search_item_contact_view, parent, false);
                return new RecentlyContactItemHolder(view);
            case 103:  //常用联系人
                view = LayoutInflater.from(context).inflate(R.layout.transfer_search_item_contact_view, parent, false);
                return new FrequentContactItemHolder(view);
            case 104:   //通讯录联系人
                view = LayoutInflater.from(context).inflate(R.layout.transfer_search_item_contact_view, parent, false);
                return new ContactItemHolder(view);
        }
        return null;
    }
}
