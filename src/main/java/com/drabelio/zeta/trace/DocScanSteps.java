/*
 * Builds three scan-step ActionItems with createAction, named docCaptureUI, docFancyScan and
 * docFrameScan, and returns the list held by the parent ActionConfig.
 */
package com.drabelio.zeta.trace;

import com.drabelio.zeta.action.ActionConfig;
import com.drabelio.zeta.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class DocScanSteps extends ActionConfig {
    @Override
    public List<ActionItem> getActions() {
        List<ActionItem> actions = new ArrayList<>();
        actions.add(createAction("docCaptureUI", 3, 1));
        actions.add(createAction("docFancyScan", 15, 1));
        actions.add(createAction("docFrameScan", 17, 1));
        return super.getActions();
    }
}
