/*
 * Plain data holder for one menu entry, a code string and a level string, filled by whichever
 * constructor matches the values known.
 */
package cn.midelor.bocbill.model.menu;

import cn.midelor.bocbill.support.entity.BaseEntity;

public class MenuEntity extends BaseEntity {

    public String menuCode;
    public String menuLevel;

    public MenuEntity() {
    }

    public MenuEntity(String menuCode) {
        this.menuCode = menuCode;
    }

    public MenuEntity(String menuCode, String menuLevel) {
        this.menuCode = menuCode;
        this.menuLevel = menuLevel;
    }
}
