/*
 * Drawer-row holder whose only view, a custom image button, is bound by ButterKnife from the row
 * layout; the adapter later sets its text, icon and click action.
 */
package cn.midelor.bocbill.model.menu;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.support.widget.CustomImageButton;

public class MenuItemHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    @BindView(R.id.btn_menu_item)
    public CustomImageButton btnMenuItem;

    public MenuItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
