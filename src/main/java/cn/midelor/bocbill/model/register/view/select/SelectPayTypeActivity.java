package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.util.List;

/**
 * 选择公司主要支付方式
 */
public class SelectPayTypeActivity extends RegisterItemSelectActivity {

    @Override
    protected String getResultKey() {
        return "DATA_SELECT_COMPANY_PAYTYPE";
    }

    @Override
    protected int getTitleResId() {
        return R.string.reg_label_main_payment;
    }

    @Override
    protected List<RegisterInitItemBean> getItems(RegisterInitItemEntity.RegItemOthBean regItemOth) {
        return regItemOth.getPaymentType();
    }
}
