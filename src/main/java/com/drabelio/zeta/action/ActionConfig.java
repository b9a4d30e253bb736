/*
 * Supplies, as an ActionSource, the list of actions a caller should run. Each action is an
 * ActionItem holding a name, an integer type and an integer category. The class also holds the
 * name and type constants that subclasses reuse when they build their own lists, and createAction
 * builds one item in a single call. This base getActions builds a fresh list on each call, holding
 * one item: PB with type 6 and category 1.
 */
package com.drabelio.zeta.action;

import com.drabelio.zeta.core.provider.ActionSource;

import java.util.ArrayList;
import java.util.List;

public class ActionConfig implements ActionSource {

    /**
     * Type codes are plain ints, and the sequence skips 18 to 21, 24 and 25. Nothing here ties a
     * type to a name, so each pairing is set only where an item is built.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    /**
     * Action names are the labels stored in ActionItem.name. This class uses only PB_ACTION, and
     * the subclass shown uses Blink, AntiInjectionAttack, MultiAction and Colorful.
     */
    public static final String FACE_CHERRY_ZISA  = "faceCherryZisa";
    public static final String BLINK_ACTION = "Blink";
    public static final String DOC_CAPTURE_UI = "docCaptureUI";
    public static final String FACE_DRAGONFLY = "faceDragonfly";
    public static final String FACE_DRAGONFLY_UI = "faceDragonflyUI";
    public static final String PB_ACTION = "PB";
    public static final String LICENSE = "license";
    public static final String DOC_SIMPLE_SCAN = "docSimpleScan";
    public static final String DOC_SIMPLE_SCAN_UI = "docSimpleScanUI";
    public static final String FACE_NANO = "faceNano";
    public static final String FACE_NANO_BUSINESS = "faceNanoBusiness";
    public static final String FACE_MULTI_ACTION = "faceMultiAction";
    public static final String MULTI_ACTION = "MultiAction";
    public static final String DOC_FANCY_SCAN = "docFancyScan";
    public static final String DOC_FANCY_SCAN_UI = "docFancyScanUI";
    public static final String DOC_FRAME_SCAN = "docFrameScan";
    public static final String DOC_FRAME_SCAN_UI = "docFrameScanUI";
    public static final String FACE_PHOTINUS = "facePhotinus";
    public static final String COLORFUL = "Colorful";
    public static final String FACE_FALCON = "faceFalcon";
    public static final String ANTI_INJECTION_ATTACK = "AntiInjectionAttack";
    /**
     * Builds a new ActionItem from the three values without checking them, so a null name and any
     * int type or category are stored as given.
     */
    public ActionItem createAction(String name, int type, int category) {
      ActionItem  item = new ActionItem();
      item.setName(name);
      item.setType(type);
      item.setCategory(category);
      return item;
    }
    @Override
    public List<ActionItem> getActions() {
        // A new list on each call means a caller can change the result without affecting what
        // later calls return.
        ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
        actions.add(createAction(PB_ACTION,  TYPE_6,  1));
        return actions;
    }
}
