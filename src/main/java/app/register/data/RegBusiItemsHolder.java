/*
 * Mutable holder for a list of registration business item entities, stored as the reference it was
 * given.
 */
package app.register.data;

import cn.midelor.bocbill.support.entity.RegBusiItmesEntity;

import java.util.ArrayList;

public class RegBusiItemsHolder {

    public ArrayList<RegBusiItmesEntity> regBusiItems;

    public RegBusiItemsHolder(ArrayList<RegBusiItmesEntity> regBusiItems) {
        this.regBusiItems = regBusiItems;
    }
}
