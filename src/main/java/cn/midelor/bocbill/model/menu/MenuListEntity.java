/*
 * Holds a list of menu entries in one public field.
 */
package cn.midelor.bocbill.model.menu;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class MenuListEntity extends BaseEntity {

    public ArrayList<MenuEntity> menu;
}
