/*
 * Holds an on/off flag with two colour ints, one named for the open state and one for the closed
 * state, so whoever reads it can choose the colour that matches isOpening.
 */
package cn.midelor.bocbill.model.collectionlimit.entity;

import cn.midelor.bocbill.support.entity.BaseEntity;

/**
 * @description 更新超限文字
 */
public class OverLimitTextColorEntity extends BaseEntity {
    private boolean isOpening;
    /**
     * Colours are plain ints stored exactly as given; no range or format is checked here.
     */
    private int openColor;
    private int closeColor;

    public OverLimitTextColorEntity(boolean isOpening, int openColor, int closeColor) {
        this.isOpening = isOpening;
        this.openColor = openColor;
        this.closeColor = closeColor;
    }

    public int getCloseColor() {
        return closeColor;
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

    public void setOpenColor(int openColor) {
        this.openColor = openColor;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }
}
