package com.drabelio.zeta.a4.view;

import com.drabelio.zeta.toyger.doc.ToygerDocState;

import java.util.HashMap;

/**
 * Does nothing on the document image of the doc task.
 */
public class IdleDocView extends DocStateView {

    /**
     * Uses the same name as DocImageView but ignores every state and hide.
     */
    public IdleDocView(HashMap<String, Object> sharedObjects) {
        super(sharedObjects);
    }

    @Override
    public String getName() {
        return "docImage";
    }

    @Override
    public void updateState(ToygerDocState state) {
    }

    @Override
    public void onHide() {
    }
}
