/*
 * Callback contract for contact list rows: a row click and a tap on the row's collect icon each
 * pass the bound entity and its position.
 */
package cn.midelor.bocbill.model.transfer.view.adapter;

import cn.midelor.bocbill.support.entity.BaseContactEntity;

public interface ContactClickListener {

    /**
     * 点击的回调接口
     *
     * @param entity
     */
    void onItemClick(BaseContactEntity entity, int postion);

    /**
     * 收藏的回调接口
     *
     * @param entity
     */
    void onCollectClick(BaseContactEntity entity, int position);

}
