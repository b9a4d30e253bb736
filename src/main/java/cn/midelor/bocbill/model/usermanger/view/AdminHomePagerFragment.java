package cn.midelor.bocbill.model.usermanger.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseFragment;
import cn.midelor.bocbill.model.menu.MenuEntity;
import cn.midelor.bocbill.model.menu.MenuItemAdapter;
import cn.midelor.bocbill.model.usermanger.module.AdminHomeListEntity;

import contract.AdminHomePresenterContract;
import contract.AdminHomeViewContract;

import presenter.AdminHomePresenter;

/**
 * 管理员首页：商户名称 + 功能宫格（menu/getHomePage）
 */
public class AdminHomePagerFragment extends BaseFragment<AdminHomePresenterContract> implements AdminHomeViewContract {

    /** 宫格中 switchToCashier 项显示的标题 */
    public static String switchToCashierTitle;

    @BindView(R.id.ry_admin_home)
    RecyclerView homeRy;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;

    private MenuItemAdapter homeAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_admin_home_pager;
    }

    @Override
    public AdminHomePresenterContract getPresenter() {
        return new AdminHomePresenter();
    }

    @Override
    protected void init(@NonNull View view) {
        switchToCashierTitle = getString(R.string.MC2101_1_2);

        view.findViewById(R.id.iv_admin_home_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openMenu();
                }
            }
        });

        // 非101：宫格菜单
        homeAdapter = new MenuItemAdapter(100);
        homeAdapter.setItemClickListener(new MenuItemAdapter.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuEntity menuItem) {
                // 与侧边菜单相同的跳转
                FragmentActivity activity = getActivity();
                if (activity instanceof MenuItemAdapter.MenuItemClickListener) {
                    ((MenuItemAdapter.MenuItemClickListener) activity).onMenuItemClick(menuItem);
                }
            }
        });
        homeRy.setLayoutManager(new GridLayoutManager(mContext, 3));
        homeRy.setItemAnimator(null);
        homeRy.setAdapter(homeAdapter);

        mPresenter.loadAdminHomeList();
    }

    @Override
    public void showAdminHomeList(AdminHomeListEntity entity) {
        if (entity == null || getActivity() == null || getActivity().isFinishing() || homeRy == null) {
            return;
        }
        tvShopName.setText(entity.businessName);
        homeAdapter.setMenuList(entity.menu);
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdminHomeListError(String errorCode, String errorMsg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showErrorMsgDialog(getActivity(), errorMsg);
    }
}
