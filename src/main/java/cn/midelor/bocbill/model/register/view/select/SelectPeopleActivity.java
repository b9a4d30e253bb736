package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.RegisterInitItemBean;
import cn.midelor.bocbill.support.entity.RegisterInitItemEntity;

import java.util.List;

/**
 * 选择营业员或柜台人员数量
 */
public class SelectPeopleActivity extends RegisterItemSelectActivity {

    @Override
    protected String getResultKey() {
        return "DATA_SELECT_COMPANY_PEOPLE";
    }

    @Override
    protected int getTitleResId() {
        return R.string.reg_label_people;
    }

    @Override
    protected List<RegisterInitItemBean> getItems(RegisterInitItemEntity.RegItemOthBean regItemOth) {
        return regItemOth.getEmployeesNumber();
    }
}
