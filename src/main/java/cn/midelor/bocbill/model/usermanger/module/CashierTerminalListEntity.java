/*
 * Holds two separate terminal lists, terminalListNormalUsed and terminalListNotUsed, with no
 * logic.
 */
package cn.midelor.bocbill.model.usermanger.module;

import cn.midelor.bocbill.support.entity.BaseEntity;

import java.util.ArrayList;

public class CashierTerminalListEntity extends BaseEntity {

    public ArrayList<CashierTerminalEntity> terminalListNormalUsed;

    public ArrayList<CashierTerminalEntity> terminalListNotUsed;
}
