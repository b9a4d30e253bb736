/*
 * Data holder for the admin home screen: a menu entry list plus businessFace and businessName
 * strings, with no logic.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.model.menu.MenuEntity;
import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class AdminHomeListEntity extends BaseEntity {
    public ArrayList<MenuEntity> menu;
    public String businessFace;
    public String businessName;

}
