/*
 * Mutable holder that pairs a store name with a flag saying whether that store is the only one;
 * the constructor sets both, and setters can change them later.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class OneStoreEntity extends BaseEntity {
    private String storeName;
    private boolean isOnlyOne;

    public OneStoreEntity(boolean isOnlyOne, String storeName) {
        this.isOnlyOne = isOnlyOne;
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isOnlyOne() {
        return isOnlyOne;
    }

    public void setOnlyOne(boolean onlyOne) {
        isOnlyOne = onlyOne;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
