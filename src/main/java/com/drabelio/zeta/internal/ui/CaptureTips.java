package com.drabelio.zeta.internal.ui;

import com.drabelio.zeta.R2;

/**
 * Frame style and tips for the kind of document (ui type) and its page.
 */
public class CaptureTips {
    public static final String UI_EMPTY_FRAME = "empty_frame";
    public static final String UI_PASSPORT_FRAME = "passport_frame";
    public static final String UI_PASSPORT_HALF_FRAME = "passport_half_frame";
    public static final String UI_CARD_FRAME = "card_frame";

    private static boolean isPassport(String uiType) {
        return uiType != null && uiType.toLowerCase().contains("passport");
    }

    /** key of the frame view: empty, passport (whole or half page) or card frame */
    public static String getUiKey(String uiType, int page) {
        if (uiType == null) {
            return UI_CARD_FRAME;
        }
        String type = uiType.toLowerCase();
        if (type.contains("empty") || type.contains("noframe")) {
            return UI_EMPTY_FRAME;
        }
        if (isPassport(type)) {
            return type.contains("half") ? UI_PASSPORT_HALF_FRAME : UI_PASSPORT_FRAME;
        }
        return UI_CARD_FRAME;
    }

    public static String getNoCardMessage(String uiType, int page) {
        if (isPassport(uiType)) {
            return R2.string.zdoc_msg_no_passport();
        }
        return page == 2 ? R2.string.zdoc_msg_no_card_back() : R2.string.zdoc_msg_no_card_front();
    }

    public static String getWrongCardMessage(String uiType, int page) {
        return R2.string.zdoc_msg_wrong_card();
    }

    public static String getTakePictureTip(String uiType, int page) {
        if (isPassport(uiType)) {
            return R2.string.zdoc_take_picture_passport();
        }
        return page == 2 ? R2.string.zdoc_take_picture_back() : R2.string.zdoc_take_picture_front();
    }
}
