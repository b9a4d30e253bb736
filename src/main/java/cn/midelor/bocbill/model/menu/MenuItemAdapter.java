/*
 * RecyclerView adapter that shows menu entries in one of two layouts fixed at construction: a
 * drawer row built on a custom image button when the type is 101, or a square grid cell otherwise.
 * Each entry's code is looked up in a tab enum for its title and icon, and a click on a resolved
 * entry is passed to the optional listener with that same entry. The list and the listener are
 * supplied after construction, and setMenuList only stores the reference.
 */
package cn.midelor.bocbill.model.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.MenuTabEnum;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.usermanger.view.AdminHomePagerFragment;

import java.util.ArrayList;

public class MenuItemAdapter extends RecyclerView.Adapter {
    private ArrayList<MenuEntity> menuList;
    private MenuItemClickListener itemClickListener;
    /**
     * The same value drives both onCreateViewHolder and onBindViewHolder, so the holder casts in
     * binding always match the holder type that was created.
     */
    private int menuType;

    public MenuItemAdapter(int menuType) {
        this.menuType = menuType;
    }

    public void setMenuList(ArrayList<MenuEntity> menuList) {
        this.menuList = menuList;
    }

    public void setItemClickListener(MenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setMenuList is
        // called.
        return menuList != null ? menuList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MenuEntity entity = menuList.get(position);
        if (entity != null) {
            // When the lookup yields null, the branches below blank the text and remove the click
            // listener, so a recycled holder does not keep a previous entry's action.
            MenuTabEnum menuEnum = MenuTabEnum.getEnumById(entity.menuCode);

            // 101: drawer menu list, otherwise grid menu
            if (menuType == 101) {
                // The cast holds because onCreateViewHolder built a MenuItemHolder for this same
                // menuType.
                MenuItemHolder itemHolder = ((MenuItemHolder) holder);
                if (menuEnum != null) {
                    itemHolder.btnMenuItem.setTextContent(menuEnum.getTitleResId());
                    itemHolder.btnMenuItem.setImageIcon(menuEnum.getIconRes());
                    itemHolder.btnMenuItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after binding still
                            // receives clicks.
                            if (itemClickListener != null) {
                                itemClickListener.onMenuItemClick(entity);
                            }
                        }
                    });
                } else {
                    itemHolder.btnMenuItem.setTextContent("");
                    itemHolder.btnMenuItem.setOnClickListener(null);
                }
            } else {
                MenuGridItemHolder gridHolder = (MenuGridItemHolder) holder;
                if (menuEnum != null) {

                    gridHolder.tvItemName.setText(menuEnum.getTitleResId());
                    gridHolder.ivItemIcon.setImageResource(menuEnum.getIconRes());
                    gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onMenuItemClick(entity);
                            }
                        }
                    });
                    // The switch-to-cashier entry replaces the enum title set just above with text
                    // held in a static field of the admin home fragment.
                    if (entity.menuCode.equals("switchToCashier")) {
                        gridHolder.tvItemName.setText(AdminHomePagerFragment.switchToCashierTitle);
                    }
                } else {
                    gridHolder.tvItemName.setText("");
                    gridHolder.itemView.setOnClickListener(null);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (menuType == 101) {
            // attachToRoot is false so the RecyclerView adds the view itself; the parent is still
            // passed so layout parameters resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_main, parent, false);
            return new MenuItemHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_home, parent, false);
        // The parent is passed so the holder can size the cell from its padding.
        return new MenuGridItemHolder(view, parent);
    }

    /**
     * Callback receiving the MenuEntity that was clicked, the same object stored in the list.
     */
    public interface MenuItemClickListener {
        /**
         * 菜单点击
         */
        void onMenuItemClick(MenuEntity menuItem);
    }
}
