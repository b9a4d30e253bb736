/*
 * Shows the refund approval screen: an on/off approval switch and two tabbed lists, unapproved and
 * approved, paged by a ViewPager. initPage creates the fragments, initTabs links tabs and pages
 * both ways, and the presenter is then asked for the switch state; onSwitchStatusLoaded reveals
 * the content and sets switchOn. Tapping the switch when off goes straight to identity
 * verification and OTP. When on, it first fetches the pending refund count and continues only if
 * that count is "0". A successful OTP opens RefundApproveSwitchResultActivity with the target
 * state, and onNewIntent later reloads the state or refreshes both lists.
 */
package cn.midelor.bocbill.model.refundapprove.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import auth.AuthManager;

import authcallback.AuthCallback;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.refundapprove.module.RefundApproveSwitchEntity;
import cn.midelor.bocbill.model.refundapprove.module.RefundUnapprovedRecordCountEntity;
import cn.midelor.bocbill.support.entity.AutoLoginSucEntity;
import cn.midelor.bocbill.support.otp.OTPBuilder;
import cn.midelor.bocbill.support.otp.OTPCallback;
import cn.midelor.bocbill.support.widget.CustomDialog;

import com.google.android.material.tabs.TabLayout;

import contract.RefundApproveListPresenter;
import contract.RefundApproveListView;

import java.util.ArrayList;
import java.util.Objects;

import presenter.RefundApproveListPresenterImpl;

import session.UserSessionManager;

public class RefundApproveListActivity extends BaseCompatActivity<RefundApproveListPresenter> implements RefundApproveListView {
    @BindView(R.id.ll_content)
    LinearLayout mLlContent;
    @BindView(R.id.iv_refund_approve_switch)
    ImageView mIvRefundApproveSwitch;
    @BindView(R.id.tv_refund_approve_notice)
    TextView mTvRefundApproveNotice;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Filled in initPage before initTabs, which reads its size for the offscreen limit and serves
     * it from the pager adapter. Its order, unapproved then approved, must match tabTitles and the
     * index checks in updateTabColors.
     */
    private ArrayList<Fragment> fragments; // Fragment集合
    private ArrayList<String> tabTitles; // Tab标题集合

    // Fragment
    private RefundUnapprovedFragment unapprovedFragment; // 未審核
    private RefundApprovedFragment approvedFragment; // 已審核

    // Tab文字
    private TextView unapprovedTabView; // 未審核文字
    private TextView approvedTabView; // 已審核文字

    /**
     * Stays false until onSwitchStatusLoaded sets it, so a tap before the status arrives takes the
     * off branch and starts verification to turn approval on. Nothing else in this class assigns
     * it.
     */
    private boolean switchOn; // 退款审核功能是否开启

    private CustomDialog noticeDialog;
    private CustomDialog confirmDialog;

    // 初始化Tab
    private void initTabs () {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.refund2111_2_3));
        tabTitles.add(getString(R.string.refund2111_2_5));

        // Each tab gets a custom view, and the index checks keep the first two TextViews so
        // updateTabColors can recolour them without looking them up again.
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            View view = LayoutInflater.from(this).inflate(R.layout.item_transfer_tab, tabLayout, false);
            TextView textView = view.findViewById(R.id.tv_content);
            textView.setText(tabTitles.get(i));
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(view);
            if (i == 0) {
                unapprovedTabView = textView;
            } else if (1 == i) {
                approvedTabView = textView;
            }
        }
        // Runs only after both tab views are assigned; called earlier, it would return at its null
        // check and leave the first tab in its default colour.
        updateTabColors(0);

        // With two fragments the limit is 2, which keeps both pages' fragments attached while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size()); // preLoad
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected (TabLayout.Tab tab) {
                // Moving the pager fires onPageSelected, which selects the tab that is already
                // selected. That goes to onTabReselected, which is empty, so the two listeners do
                // not loop.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition(), true);
                int position = tabLayout.getSelectedTabPosition();
                updateTabColors(position);
            }

            @Override
            public void onTabUnselected (TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected (TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected (int position) {
                // A swipe selects the matching tab, whose onTabSelected then recolours the labels.
                // getTabAt returns null only for an index beyond the two tabs added above.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });

        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter report visibility to the fragments
        // through setUserVisibleHint rather than by capping their lifecycle.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem (int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount () {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle (int position) {
                return tabTitles.get(position);
            }
        });
    }

    // Tab文字变色
    private void updateTabColors (int position) {
        // Guards against calls made before initTabs has assigned both label views.
        if (unapprovedTabView == null || approvedTabView == null) {
            return;
        }

        // Any position other than 0 or 1 leaves the colours as they were.
        if (position == 0) {
            unapprovedTabView.setTextColor(getColor(R.color.app_black));
            approvedTabView.setTextColor(getColor(R.color.hint_color));
        } else if (1 == position) {
            unapprovedTabView.setTextColor(getColor(R.color.hint_color));
            approvedTabView.setTextColor(getColor(R.color.app_black));
        }
    }

    /**
     * Built once on first use and then reused; setCancelable(false) means only the button can
     * close it.
     */
    private void showConfirmDialog () {
        if (confirmDialog == null) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setMessage(getString(R.string.refund2111_18_1))
                    .setPositiveButton(getString(R.string.refund2111_6_7), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Confirming only dismisses the dialog and reloads the unapproved list
                            // when it currently holds no records. It does not start verification,
                            // so the switch state is left as it is.
                            if (unapprovedFragment.getRecordCount() == 0) {
                                unapprovedFragment.refreshData();
                            }
                        }
                    })
                    .setLeftColor(R.color.color_blue_one)
                    .setRightColor(R.color.color_blue_one);
            confirmDialog = customBuilder.create();
            confirmDialog.setCancelable(false);
        }
        confirmDialog.show();
    }

    /**
     * Follows the same build-once pattern as the confirm dialog, with a button that only
     * dismisses.
     */
    private void showNoticeDialog () {
        if (noticeDialog == null) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setMessage(getString(R.string.refund2111_2_7))
                    .setPositiveButton(getString(R.string.refund2111_6_7), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setLeftColor(R.color.color_blue_one)
                    .setRightColor(R.color.color_blue_one);
            noticeDialog = customBuilder.create();
            noticeDialog.setCancelable(false);
        }
        noticeDialog.show();
    }

    private void startSwitchVerification () {
        // Read when verification starts, but its mobile number is used only after authentication
        // succeeds.
        final AutoLoginSucEntity loginEntity = UserSessionManager.getInstance().getAutoLoginEntity();
        AuthManager.with(this).newRequest().setCallback(new AuthCallback() {
            @Override
            public void onFailure (String code, String msg) {
                showErrorMessage(msg);
            }

            @Override
            public void onSuccess () {
                // switchOn is read inside the callback, so the action reflects the state at
                // success time: with switchOn false the action is "REFUND_SWITCH_ON".
                OTPBuilder.create(RefundApproveListActivity.this)
                        .setTitle(R.string.refund2111_1_1)
                        .setOtpMsg(R.string.RG12_2)
                        .setPhoneNo(loginEntity.getMobile())
                        .setOtpAction(switchOn ? "REFUND_SWITCH_OFF" : "REFUND_SWITCH_ON")
                        .setFioVerifyType(0)
                        .show(new OTPCallback() {
                            @Override
                            public void onSuccess () {
                                // The extra carries the target state, the opposite of switchOn:
                                // "Y" when approval is currently off and "N" when it is on.
                                // switchOn itself is not changed here.
                                startActivity(new Intent(RefundApproveListActivity.this, RefundApproveSwitchResultActivity.class)
                                        .putExtra("data_key", switchOn ? "N" : "Y"));
                            }

                            @Override
                            public void onCancel () {
                                hideKeyboard();
                            }
                        });
            }

            @Override
            public void onCancel () {
            }
        }).execute();
    }

    @Override
    public void showFailure (String errorCode, String errorMsg) {
        // Both error handlers ignore the error code; only the message reaches the dialog.
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public void showError (String errorCode, String errorMsg) {
        showMessageDialog(activityContext, errorMsg);
    }

    @Override
    public void onSwitchStatusLoaded (RefundApproveSwitchEntity entity) {
        mLlContent.setVisibility(View.VISIBLE);
        // Only an exact "Y" counts as on; null or any other value reads as off.
        switchOn = "Y".equals(entity.getSwitchStatus());
        mIvRefundApproveSwitch.setImageResource("Y".equals(entity.getSwitchStatus())
                ? R.mipmap.button_switch_on_s : R.mipmap.button_switch_off_s);
    }

    /**
     * A null count, or any value other than exactly "0", takes the confirm-dialog path instead of
     * verification.
     */
    @Override
    public void onRecordCountLoaded (RefundUnapprovedRecordCountEntity entity) {
        // 没有待审核退款时直接验证，否则先弹窗提示
        if ("0".equals(entity.getPendingRefundRecord()))
            startSwitchVerification();
        else
            showConfirmDialog();
    }

    @Override
    public RefundApproveListPresenter getPresenter () {
        return new RefundApproveListPresenterImpl();
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false, so an intent without it refreshes both lists. A true value
        // re-queries the switch state, which updates switchOn and the switch image once
        // onSwitchStatusLoaded runs.
        boolean needRefresh = intent.getBooleanExtra("data_key", false);
        if (needRefresh) presenter.querySwitchStatus();
        else {
            unapprovedFragment.refreshData();
            approvedFragment.refreshData();
        }
    }

    @OnClick(R.id.iv_refund_approve_switch)
    public void onViewClicked (View view) {
        // Turning approval off first checks for pending refunds through the presenter; turning it
        // on goes straight to verification.
        if (switchOn)
            presenter.queryUnapprovedRecordCount();
        else
            startSwitchVerification();
    }

    @Override
    protected int getLayoutId () {
        return R.layout.act_refund_approve_list;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initPage (Bundle savedInstanceState) {
        setTitleText(getString(R.string.refund2111_2_1));

        // A touch listener is used instead of a click listener so that only a touch on the
        // right-hand drawable opens the notice.
        mTvRefundApproveNotice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch (View view, MotionEvent motionEvent) {
                // 点击右侧图标时显示说明弹窗
                if (mTvRefundApproveNotice.getCompoundDrawables()[2] == null) return false;
                // The hit zone is the rightmost strip as wide as the drawable: with a 600-pixel
                // view and a 48-pixel icon, touches past x=552 open the dialog. Every motion event
                // type is tested here, not only a finished tap.
                if (motionEvent.getX() > mTvRefundApproveNotice.getWidth() - mTvRefundApproveNotice.getCompoundDrawables()[2].getBounds().width()) {
                    showNoticeDialog();
                }
                // Returning false leaves the event to the TextView's own handling.
                return false;
            }
        });

        // The fragments must exist before initTabs, which reads the list and hands it to the pager
        // adapter.
        unapprovedFragment = RefundUnapprovedFragment.newInstance();
        approvedFragment = RefundApprovedFragment.newInstance();
        fragments = new ArrayList<>();
        fragments.add(unapprovedFragment);
        fragments.add(approvedFragment);

        initTabs();

        // The switch state is requested last, and the content is made visible only when
        // onSwitchStatusLoaded receives the answer.
        presenter.querySwitchStatus();
    }
}
