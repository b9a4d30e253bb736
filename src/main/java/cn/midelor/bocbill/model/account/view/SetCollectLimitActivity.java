package cn.midelor.bocbill.model.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.BasePresenter;
import cn.midelor.bocbill.support.entity.SmartAccountEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;

/**
 * 账户收款限额：单笔、每日、每月限额及当日/当月已收款额（来自账户页已验证并查询的 SmartAccountEntity）
 */
public class SetCollectLimitActivity extends BaseCompatActivity<BasePresenter> {

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_collect_limit;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.CLB2103_1_1);
        SmartAccountEntity smartAccount = null;
        if (getIntent() != null) {
            smartAccount = (SmartAccountEntity) getIntent().getSerializableExtra("SMART_IFNO");
        }
        if (smartAccount == null) {
            return;
        }
        String currency = smartAccount.getCurrency();
        setAmount(R.id.tv_collect_per_limit, currency, smartAccount.getCollectPerLimit());
        setAmount(R.id.tv_collect_day_limit, currency, smartAccount.getCollectDayLimit());
        setAmount(R.id.tv_collect_day_amount, currency, smartAccount.getCollectDayAmount());
        setAmount(R.id.tv_collect_month_limit, currency, smartAccount.getCollectMonthLimit());
        setAmount(R.id.tv_collect_month_amount, currency, smartAccount.getCollectMonthAmount());
    }

    private void setAmount(int viewId, String currency, String amount) {
        TextView textView = findViewById(viewId);
        if (TextUtils.isEmpty(amount)) {
            textView.setText("");
            return;
        }
        String prefix = TextUtils.isEmpty(currency) ? "HKD" : currency;
        textView.setText(prefix + " " + AndroidUtils.formatPriceDoublePoint(amount, false));
    }
}
