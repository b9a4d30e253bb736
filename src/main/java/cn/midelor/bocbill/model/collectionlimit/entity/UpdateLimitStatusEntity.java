/*
 * Holds the state used to update the limit display: an on/off flag, colours for the open and
 * closed states, and daily and monthly limit numbers. It has the same flag and colour fields as
 * OverLimitTextColorEntity and adds the two limit strings. All values are stored as passed,
 * without checks.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * @description 更新限额状态
 */
public class UpdateLimitStatusEntity extends BaseEntity {
    private boolean isOpening;
    private int openColor;
    private int closeColor;

    /**
     * Limit numbers are kept as strings, so any parsing or formatting happens in the code that
     * reads them, and null is accepted.
     */
    private String dayLimitNumber;
    private String monthLimitNumber;

    public UpdateLimitStatusEntity(boolean isOpening, int openColor, int closeColor, String dayLimitNumber, String monthLimitNumber) {
        this.isOpening = isOpening;
        this.openColor = openColor;
        this.closeColor = closeColor;
        this.dayLimitNumber = dayLimitNumber;
        this.monthLimitNumber = monthLimitNumber;
    }

    public int getCloseColor() {
        return closeColor;
    }

    public String getDayLimitNumber() {
        return dayLimitNumber;
    }

    public String getMonthLimitNumber() {
        return monthLimitNumber;
    }

    public int getOpenColor() {
        return openColor;
    }

    public boolean isOpening() {
        return isOpening;
    }

    public void setCloseColor(int closeColor) {
        this.closeColor = closeColor;
    }

    public void setDayLimitNumber(String dayLimitNumber) {
        this.dayLimitNumber = dayLimitNumber;
    }

    public void setMonthLimitNumber(String monthLimitNumber) {
        this.monthLimitNumber = monthLimitNumber;
    }

    public void setOpenColor(int openColor) {
        this.openColor = openColor;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }
}
