/*
 * Overlays hint text on a capture screen: a brand label, a tip shown above the capture frame and a
 * tip centred inside it. bindConfig finds the CaptureView2 child by its class-name tag and reads
 * its capture rectangle. It then places both tips relative to that rectangle and sets their
 * visibility from the configured capture mode. getDocFrame depends on bindConfig having found that
 * capture view first, and the other setters restyle or change the text of the tips afterwards.
 */
package com.drabelio.zeta.zdoc.ui.hint;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.R2;
import com.drabelio.zeta.internal.frame.CaptureView2;
import com.drabelio.zeta.internal.ui.CaptureState;
import com.drabelio.zeta.internal.ui.CaptureTips;
import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.api.ZetaDocConfig;

public class MaskAndMessageViewWrapper extends RelativeLayout {

    private TextView brandView;

    private TextView centerTipView;

    private TextView topTipView;

    private CaptureView2 captureView;

    public MaskAndMessageViewWrapper(Context context) {
        this(context, null);
    }

    public MaskAndMessageViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        context
                .obtainStyledAttributes(attrs, ResourceIds.styleable.TakePictureBottomView)
                .getBoolean(ResourceIds.styleable.TakePictureBottomView_z_message_view_custom, false);

        this.brandView = (TextView) findViewById(ResourceIds.id.tv_branding);
        this.centerTipView = (TextView) findViewById(ResourceIds.id.textCenterInFrame);
        this.topTipView = (TextView) findViewById(ResourceIds.id.textTopAtFrame);
    }

    public int getLayoutId() {
        return ResourceIds.layout.zeta_view_wrapper_mask_and_message;
    }

    /**
     * Only CAPTURE and USER_CONFIRM change the top tip; any other state leaves its visibility as
     * it was. INVISIBLE keeps its layout space.
     */
    public void setStateVisibility(CaptureState state) {
        switch (state) {
            case CAPTURE:
                topTipView.setVisibility(View.VISIBLE);
                break;
            case USER_CONFIRM:
                topTipView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void bindConfig(ZetaDocConfig config) {
        brandView.setVisibility(config.needShowBrand ? View.VISIBLE : View.GONE);

        captureView = (CaptureView2) findViewWithTag(CaptureView2.class.getName());
        // Without a tagged capture view the brand visibility is still applied, but neither tip is
        // positioned.
        if(captureView == null){
            return;
        }
        final RectF rect = captureView.getCaptureRect();
        updateTopTip(config, rect);
        positionCenterTip(config, rect);
    }

    private void positionCenterTip(ZetaDocConfig config, RectF rect) {
        LayoutParams layoutParams = (LayoutParams) centerTipView.getLayoutParams();
        // RelativeLayout.LayoutParams.removeRule exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.removeRule(CENTER_IN_PARENT);
        }
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        // Centres the tip vertically on the frame: for top 200, bottom 600 and height 40 the
        // margin is (800-40)/2 = 380, so the tip spans 380 to 420 around the frame's midline of
        // 400. getHeight is 0 before layout, which puts the tip's top edge on the midline.
        layoutParams.topMargin = (int) ((rect.top + rect.bottom - centerTipView.getHeight()) / 2);
        centerTipView.setLayoutParams(layoutParams);

        if(config.captureMode == CaptureModeEnum.TAKE_PICTURE.getCaptureModeNum()) {
            centerTipView.setVisibility(View.GONE);
        } else {
            centerTipView.setVisibility(View.VISIBLE);
        }
    }

    private void updateTopTip(ZetaDocConfig config, final RectF rect) {
        // Take-picture mode shows a page-specific tip; SCAN_NO_FRAME hides the top tip entirely;
        // every other mode shows the generic scan tip.
        if(config.captureMode == CaptureModeEnum.TAKE_PICTURE.getCaptureModeNum()) {
            topTipView.setText(CaptureTips.getTakePictureTip(config.uiType, config.page));
            topTipView.setVisibility(View.VISIBLE);
        } else if (config.captureMode == CaptureModeEnum.SCAN_NO_FRAME.getCaptureModeNum()) {
            topTipView.setVisibility(View.GONE);
        } else {
            topTipView.setText(R2.string.zdoc_scan_tips_detail());
            topTipView.setVisibility(View.VISIBLE);
        }
        // Once laid out, place the tip just above the capture frame
        topTipView.post(new Runnable() {
            @Override
            public void run() {
                getTopTipView(MaskAndMessageViewWrapper.this).setTextColor(R2.color.zdoc_frame_tips_color());
                LayoutParams layoutParams = (LayoutParams) getTopTipView(MaskAndMessageViewWrapper.this).getLayoutParams();
                layoutParams.topMargin = (int) (rect.top - getTopTipView(MaskAndMessageViewWrapper.this).getHeight());
                getTopTipView(MaskAndMessageViewWrapper.this).setLayoutParams(layoutParams);
            }
        });
    }

    public static TextView getTopTipView(MaskAndMessageViewWrapper mRenderWrapper) {
        return mRenderWrapper.topTipView;
    }

    public void setCenterTipText(String tips) {
        // Null or empty text hides the tip with INVISIBLE, keeping its space, whereas take-picture
        // mode in positionCenterTip removes it with GONE.
        if (!TextUtils.isEmpty(tips)) {
            centerTipView.setVisibility(View.VISIBLE);
            centerTipView.setText(tips);
        } else {
            centerTipView.setVisibility(View.INVISIBLE);
        }
    }

    public void applyHighlightStyle() {
        // Changes only the background; the text colour stays as it was, unlike applyRemindStyle.
        centerTipView.setBackgroundResource(ResourceIds.drawable.zeta_zdoc_hightlight_bg_remind_title);
    }

    public void applyRemindStyle() {
        centerTipView.setBackgroundResource(ResourceIds.drawable.zeta_zdoc_bg_remind_title);
        centerTipView.setTextColor(R2.color.zdoc_frame_tips_color());
    }

    public Rect getDocFrame() {
        // Throws a NullPointerException unless a prior bindConfig found a tagged capture view.
        return captureView.getDocFrame();
    }
}
