/*
 * Replaces the base list with four items built field by field instead of through createAction.
 * Blink gets type 2 and category 1, then AntiInjectionAttack gets type 27, MultiAction type 13 and
 * Colorful type 23, all three in category 2. A fresh list is built on each call, and the add order
 * below fixes the order callers see, with Blink first.
 */
package com.drabelio.zeta.face.state;

import com.drabelio.zeta.action.ActionConfig;
import com.drabelio.zeta.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionConfig extends ActionConfig {
  @Override
  public List<ActionItem> getActions() {
    ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
    ActionItem blinkAction = new ActionItem();
    blinkAction.setName(BLINK_ACTION);
    blinkAction.setType(ActionConfig.TYPE_2);
    blinkAction.setCategory(1);
    ActionItem shakeMoveAction =  new ActionItem();
    shakeMoveAction.setName(ANTI_INJECTION_ATTACK);
    shakeMoveAction.setType(ActionConfig.TYPE_27);
    shakeMoveAction.setCategory(2);
    ActionItem zisaAction =  new ActionItem();
    zisaAction.setName(MULTI_ACTION);
    zisaAction.setType(ActionConfig.TYPE_13);
    zisaAction.setCategory(2);
    ActionItem laserEyeAction =  new ActionItem();
    laserEyeAction.setName(COLORFUL);
    laserEyeAction.setType(ActionConfig.TYPE_23);
    laserEyeAction.setCategory(2);
    actions.add(blinkAction);
    actions.add(shakeMoveAction);
    actions.add(zisaAction);
    actions.add(laserEyeAction);
    return actions;
  }
}
