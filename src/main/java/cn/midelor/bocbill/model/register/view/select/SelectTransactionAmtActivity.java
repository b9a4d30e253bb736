package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.util.List;

/**
 * 选择预计每年交易总额
 */
public class SelectTransactionAmtActivity extends RegisterItemSelectActivity {

    @Override
    protected String getResultKey() {
        return "DATA_SELECT_COMPANY_TRANSACTIONAMT";
    }

    @Override
    protected int getTitleResId() {
        return R.string.reg_label_estimated_annual_amount;
    }

    @Override
    protected List<RegisterInitItemBean> getItems(RegisterInitItemEntity.RegItemOthBean regItemOth) {
        return regItemOth.getTransationTurnover();
    }
}
