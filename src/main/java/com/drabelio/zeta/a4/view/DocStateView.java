/*
 * Base for the state views that react to detector states; subclasses supply updateState, onHide
 * and getName, and nextView links one view to another. showState skips a state whose message code
 * matches the last one, otherwise sets hint style and frame colours, calls updateState, and only
 * then records the code. Leaving the stack-time message is the only path that rewrites the centre
 * text from messageFor.
 */
package com.drabelio.zeta.a4.view;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.internal.frame.CaptureView2;
import com.drabelio.zeta.internal.ui.CaptureTips;
import com.drabelio.zeta.toyger.doc.ToygerDocState;
import com.drabelio.zeta.zdoc.ui.hint.MaskAndMessageViewWrapper;

import java.util.HashMap;

/**
 * Responsible for updating the doc capture state.
 */
public abstract class DocStateView {

    /**
     * Public link to another view; this class never reads it.
     */
    public DocStateView nextView;

    public HashMap<String, Object> sharedObjects;

    /**
     * Integer.MIN_VALUE so the first state is not skipped unless it carries that exact code.
     */
    private int lastMessageCode = Integer.MIN_VALUE;

    /**
     * Called when the capture state changed.
     *
     * @param state current capture state
     */
    public abstract void updateState(ToygerDocState state);

    /**
     * Shows the hint and frame colors for the given state, then calls updateState.
     *
     * @param state  current capture state
     * @param uiType document ui type
     * @param page   document page
     */
    public void showState(ToygerDocState state, String uiType, int page) {
        // A repeated code also skips updateState, so subclasses see nothing from that state.
        if (lastMessageCode == state.messageCode) {
            //ignore same message changes
            return;
        }
        CaptureView2 frameView = (CaptureView2) sharedObjects.get(CaptureView2.class.getName());
        MaskAndMessageViewWrapper wrapper = (MaskAndMessageViewWrapper) sharedObjects.get(MaskAndMessageViewWrapper.class.getName());
        // The stack-time message gets the highlight style, its own tip and light frame and
        // corners.
        if (state.messageCode == ToygerDocState.TG_MESSAGE_STACK_TIME) {
            wrapper.applyHighlightStyle();
            wrapper.setCenterTipText(R2.string.zdoc_msg_stack_time());
            frameView.setFrameColor(R2.color.zdoc_line_color_light());
            frameView.setCornerColor(R2.color.zdoc_line_color_light());
        } else {
            // Copied before any change, since lastMessageCode is only updated at the end.
            int lastState = lastMessageCode;
            wrapper.applyRemindStyle();
            // Only when moving away from stack-time is the centre text replaced with the new
            // state's message.
            if (lastState == ToygerDocState.TG_MESSAGE_STACK_TIME) {
                showMessage(wrapper, state, uiType, page);
                frameView.setFrameColor(R2.color.zdoc_line_color());
                if (lastMessageCode == ToygerDocState.TG_MESSAGE_NO_CARD) {
                    frameView.setCornerColor(R2.color.zdoc_line_cornor_color());
                }
            } else {
                // Corners go light when a document is detected, e.g. hasDoc true gives the light
                // colour, false the corner colour.
                frameView.setFrameColor(R2.color.zdoc_line_color());
                frameView.setCornerColor(state.hasDoc ? R2.color.zdoc_line_color_light() : R2.color.zdoc_line_cornor_color());
            }
        }
        updateState(state);
        // Recorded after updateState, so the next call compares against this code.
        lastMessageCode = state.messageCode;
    }

    //Set the message string to the mask view.
    public void showMessage(MaskAndMessageViewWrapper wrapper, ToygerDocState state, String uiType, int page) {
        String message = messageFor(state.messageCode, uiType, page);
        wrapper.setCenterTipText(message);
    }

    public void onShow() {
        //do nothing
    }

    public abstract void onHide();

    public abstract String getName();

    public DocStateView(HashMap<String, Object> sharedObjects) {
        this.sharedObjects = sharedObjects;
    }

    /**
     * Codes not listed map to an empty string; the no-card and wrong-card texts depend on the ui
     * type and page.
     */
    private String messageFor(int msgCode, String uiType, int page) {
        String message = "";
        if (msgCode == ToygerDocState.TG_MESSAGE_BLUR) {
            message = R2.string.zdoc_msg_blur();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_INTEGRITY) {
            message = R2.string.zdoc_msg_integrity();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_NO_CARD) {
            message = CaptureTips.getNoCardMessage(uiType, page);
        } else if (msgCode == ToygerDocState.TG_MESSAGE_WRONG_CARD) {
            message = CaptureTips.getWrongCardMessage(uiType, page);
        } else if (msgCode == ToygerDocState.TG_MESSAGE_OCCLUSION) {
            message = R2.string.zdoc_msg_occlusion();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_REFLECTION) {
            message = R2.string.zdoc_msg_reflection();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_SHADOW) {
            message = R2.string.zdoc_msg_shadow();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_STACK_TIME) {
            message = R2.string.zdoc_msg_stack_time();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_TILTING) {
            message = R2.string.zdoc_msg_tilting();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_TOO_CLOSE) {
            message = R2.string.zdoc_msg_too_close();
        } else if (msgCode == ToygerDocState.TG_MESSAGE_TOO_FAR) {
            message = R2.string.zdoc_msg_too_far();
        }
        return message;
    }
}
