/*
 * Holds two flags, shown and empty, that together describe the empty-store state.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class StoreEmptyEntity extends BaseEntity {
    private boolean isShow;
    private boolean isEmpty;
    /**
     * This constructor sets isEmpty to true, so callers who pass only isShow always get the empty
     * state.
     */
    public StoreEmptyEntity(boolean isShow) {
        this.isShow = isShow;
        isEmpty = true;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Sets both flags explicitly, with no default applied.
     */
    public StoreEmptyEntity(boolean isShow, boolean isEmpty) {
        this.isShow = isShow;
        this.isEmpty = isEmpty;
    }
}
