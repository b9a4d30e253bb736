package cn.midelor.bocbill.model.transfer.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.ButtonUtils;

/**
 * 转账：选择转账方式（手机号码 / 电邮 / FPS ID / 银行账户），搜索收款人，最近 / 常用收款人
 */
public class TransferSelTypeActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_transfer_sel_type;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        String title = getIntent() != null ? getIntent().getStringExtra("extra_data") : null;
        if (TextUtils.isEmpty(title)) {
            setToolbarTitle(R.string.SM1_1_1);
        } else {
            setTitleText(title);
        }
        showBackButton(true);

        bindType(R.id.tv_transfer_by_phone, TransferByPhoneActivity.class);
        bindType(R.id.tv_transfer_by_email, TransferByEmailActivity.class);
        bindType(R.id.tv_transfer_by_fps_id, TransferByFpsIDActivity.class);
        bindType(R.id.tv_transfer_by_bank_account, TransferByBankAccountActivity.class);
        bindType(R.id.tv_transfer_search, TransferItemSearchActivity.class);
        initPayeeTabs();
    }

    /**
     * 最近收款人 / 常用收款人
     */
    private void initPayeeTabs() {
        final Fragment[] fragments = {RecentlyContactFragment.newInstance(), FrequentContactFragment.newInstance()};
        final String[] titles = {getString(R.string.TFB2103_1_3), getString(R.string.TFB2103_1_4)};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    private void bindType(int viewId, final Class<? extends Activity> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                ActivitySkipUtil.startAnotherActivity(TransferSelTypeActivity.this, target, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            }
        });
    }
}
