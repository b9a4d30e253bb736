package com.drabelio.zeta.internal.bottom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabelio.zeta.R2;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.internal.ui.CaptureState;

/**
 * Bottom bar of the picture step: "take photo" while capturing, "retake" and "confirm" once a picture is taken.
 */
public class BottomView extends LinearLayout {
    private final Button takePhotoButton;
    private final Button retakeButton;
    private final Button confirmButton;

    public BottomView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        takePhotoButton = new Button(context);
        takePhotoButton.setText(R2.string.zdoc_take_photo());
        retakeButton = new Button(context);
        retakeButton.setText(R2.string.zdoc_retake());
        confirmButton = new Button(context);
        confirmButton.setText(R2.string.zdoc_confirm());
        addView(retakeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(takePhotoButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(confirmButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void updateState(CaptureState state, ZetaDocConfig config) {
        boolean capturing = state == CaptureState.CAPTURE;
        takePhotoButton.setVisibility(capturing ? View.VISIBLE : View.GONE);
        retakeButton.setVisibility(capturing ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(capturing ? View.GONE : View.VISIBLE);
    }

    public void setOnTakePhotoListener(OnClickListener listener) {
        takePhotoButton.setOnClickListener(listener);
    }

    public void setOnConfirmListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnReTakePhotoListener(OnClickListener listener) {
        retakeButton.setOnClickListener(listener);
    }
}
