package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.util.List;

/**
 * 选择公司年营业额
 */
public class SelectAnnualTurnoverActivity extends RegisterItemSelectActivity {

    @Override
    protected String getResultKey() {
        return "DATA_SELECT_COMPANY_ANNUALTURNOVER";
    }

    @Override
    protected int getTitleResId() {
        return R.string.reg_label_annual_turnover;
    }

    @Override
    protected List<RegisterInitItemBean> getItems(RegisterInitItemEntity.RegItemOthBean regItemOth) {
        return regItemOth.getYearTurnover();
    }
}
