/*
 * Turns the camera torch on in onShow and off in onHide, and ignores detector states.
 */
package com.drabelio.zeta.a4.view;

import com.drabelio.zeta.core.camera.CameraInterface;
import com.drabelio.zeta.toyger.doc.ToygerDocState;

import java.util.HashMap;

/**
 * Turn on the torch on the camera.
 */
public class FlashImageView extends DocStateView {

    public CameraInterface flashController;

    public FlashImageView(HashMap<String, Object> sharedObjects) {
        super(sharedObjects);
        // The camera interface comes from the shared map under its class name and drives the
        // torch.
        flashController = (CameraInterface) sharedObjects.get(CameraInterface.class.getName());
    }

    @Override
    public String getName() {
        return "flashImage";
    }

    @Override
    public void updateState(ToygerDocState state) {
    }

    @Override
    public void onShow() {
        super.onShow();
        flashController.setTorch(true);
    }

    @Override
    public void onHide() {
        flashController.setTorch(false);
    }
}
