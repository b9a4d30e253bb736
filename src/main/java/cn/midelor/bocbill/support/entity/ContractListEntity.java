/*
 * Wraps a list of recent contacts. Unlike the other entity classes, it neither extends BaseEntity
 * nor implements Serializable.
 */
package cn.midelor.bocbill.support.entity;

import java.util.ArrayList;

public class ContractListEntity  {

    private ArrayList<RecentlyContactEntity> recently;

    public ArrayList<RecentlyContactEntity> getRecently() {
        return recently;
    }

    public void setRecently(ArrayList<RecentlyContactEntity> recently) {
        this.recently = recently;
    }
}
