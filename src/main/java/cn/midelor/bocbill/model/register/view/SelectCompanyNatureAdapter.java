/*
 * Lists one level of a tree of business-nature choices and records the user's path through it.
 * Each screen level gets its own adapter with its own level index, sharing one selectedItems list.
 * Entry i of that list is the choice made at level i. Tapping an item with children opens another
 * SelectCompanyNatureActivity one level deeper, carrying the path so far. Tapping a leaf trims the
 * path, posts it on EventBus as a RegBusiItemsHolder and finishes the current activity.
 */
package cn.midelor.bocbill.model.register.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.model.register.view.adapter.holder.SelectCompanyHolder;
import cn.midelor.bocbill.model.register.view.select.SelectCompanyNatureActivity;
import cn.midelor.bocbill.support.entity.RegBusiItmesEntity;

import app.register.data.RegBusiItemsHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rows are checked by comparing display names, not item codes, so two options with the same name
 * would both show the check.
 */
public class SelectCompanyNatureAdapter extends BaseRecyclerViewAdapter<SelectCompanyHolder> {

    /**
     * Options shown at this level only. Deeper levels get an item's sub-list in a new activity.
     */
    private final ArrayList<RegBusiItmesEntity> options;
    private final Activity activity;
    /**
     * Path of chosen items, index 0 being the top level. It is replaced whole by setSelectedItems
     * and then changed in place by clicks.
     */
    private ArrayList<RegBusiItmesEntity> selectedItems = new ArrayList<>();

    /**
     * Index into selectedItems that this screen reads and writes. It is 0 unless setLevel is
     * called.
     */
    private int level = 0;

    public SelectCompanyNatureAdapter(Activity activity, ArrayList<RegBusiItmesEntity> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getDataCount() {
        return options != null ? options.size() : 0;
    }

    @Override
    public void bindItem(SelectCompanyHolder holder, int position) {
        String title = options.get(position).getDisplayName();
        if (!TextUtils.isEmpty(title)) {
            holder.tvTitle.setText(options.get(position).getDisplayName());
        }

        // A row is checked when the path already has an entry at this level whose non-empty name
        // equals the row's title.
        if (selectedItems.size() > level && !TextUtils.isEmpty(selectedItems.get(level).getDisplayName())
                && selectedItems.get(level).getDisplayName().equals(title)) {
            holder.ivCheck.setVisibility(View.VISIBLE);

            // Only on the top level, and only for the checked option with item code 9999999, the
            // title is rewritten to show the deeper picks.
            if (level == 0 && "9999999".equals(options.get(position).getItemCode())) {
                // 拼接下级已选项名称显示在标题中
                StringBuffer stringBuffer = new StringBuffer();
                // Joins path entries after index 0 with "-". For example, a path [A, B, C] gives
                // "B-C", which replaces "xx" in string RG17a_6.
                for (int i = 1; i < selectedItems.size(); i++) {
                    stringBuffer.append(selectedItems.get(i).getDisplayName());
                    if (i != selectedItems.size() - 1) {
                        stringBuffer.append("-");
                    }
                }

                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    holder.tvTitle.setText(activity.getString(R.string.RG17a_6).replace("xx", stringBuffer.toString()));
                }
            }
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites this level's earlier pick, or appends one. The append only works when
                // the list size equals level, meaning every shallower level has already been
                // filled.
                if (selectedItems.size() > level) {
                    selectedItems.set(level, options.get(position));
                } else {
                    selectedItems.add(level, options.get(position));
                }

                // Redraws every row so the check mark moves to the new pick.
                SelectCompanyNatureAdapter.this.notifyDataSetChanged();

                // A non-empty sub-list marks an intermediate node. The next screen receives the
                // current path, the children and level + 1.
                if (options.get(position).getSubList() != null && options.get(position).getSubList().size() > 0) {
                    // 若包含subList,说明是中间级别item
                    Intent intent = new Intent(activity, SelectCompanyNatureActivity.class);
                    intent.putExtra("DATA_SELECT_COMPANY_NATURE", selectedItems);
                    intent.putParcelableArrayListExtra("DATA_REGISTER_INIT_ITEM", options.get(position).getSubList());
                    intent.putExtra("DATA_REGISTER_NATRUE_ITEM_LEVEL", level + 1);
                    activity.startActivity(intent);
                } else {
                    // Drops picks deeper than this level left over from an earlier, longer path.
                    // For example, at level 1 with 4 entries, indices 2 and 3 are removed and 0
                    // and 1 are kept.
                    if ((level + 1) < selectedItems.size()) {
                        int idx = 0;
                        Iterator<RegBusiItmesEntity> iterator = selectedItems.iterator();
                        while (iterator.hasNext()) {
                            iterator.next();
                            if (idx > level) {
                                iterator.remove();
                            }

                            idx++;
                        }
                    }

                    // The trimmed path is posted and this screen closes. Only this activity is
                    // finished here.
                    RegBusiItemsHolder regBusiItemsHolder = new RegBusiItemsHolder(selectedItems);
                    EventBus.getDefault().post(regBusiItemsHolder);

                    activity.finish();
                }

            }
        });
    }

    @Override
    public SelectCompanyHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SelectCompanyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_register_select_company, parent, false));
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stores the caller's list itself, so later clicks change that same list object.
     */
    public void setSelectedItems(ArrayList<RegBusiItmesEntity> selectedItems) {
        this.selectedItems = selectedItems;
    }

}
