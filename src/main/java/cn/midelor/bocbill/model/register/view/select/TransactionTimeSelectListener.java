/*
 * Callback receiving the chosen RegisterInitItemBean together with a string value.
 */
package cn.midelor.bocbill.model.register.view.select;

import cn.midelor.bocbill.support.entity.RegisterInitItemBean;

public interface TransactionTimeSelectListener {
    void onSelected(RegisterInitItemBean iterm, String now);
}
