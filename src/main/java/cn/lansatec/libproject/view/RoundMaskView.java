/*
 * Draws a circular overlay on a software layer: a filled disc of outerRadius, with a clear circle
 * of innerRadius punched out of it. Around it go optional tick marks, a tip text on an arc
 * background, a subtitle, and static and animated gradient rings. readAttributes must run first,
 * because it builds the paints and rects that onSizeChanged later sizes to a square centered in
 * the view. startAnim picks an animation type, sets running and posts the view itself as a
 * Runnable. run then sends each frame to one step method, which reposts itself until its end
 * condition or until stopAnim removes the callbacks and resets state.
 */
package cn.lansatec.libproject.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import cn.lansatec.libproject.R;

/**
 * The view is its own posted Runnable, so one removeCallbacks(this) drops any pending frame,
 * whatever animation posted it.
 */
public class RoundMaskView extends View implements Runnable {

    public final static int ANIM_TYPE_START_PREVIEW = 0;    // 动画：外扩
    public final static int ANIM_TYPE_NEXT_ACTION = 1;      // 动画：刻度颜色填充，360°
    public final static int ANIM_TYPE_WAIT = 2;             // 动画：一段高亮刻度循环转动

    /**
     * stopAnim sets this to -1, which matches no case, so run does nothing and drawTicks draws
     * every tick in tickColor.
     */
    private int animType;

    private Paint outerCirclePaint;
    private int outerRadius;
    private boolean showOuterCircle;

    private Paint innerCirclePaint;
    private float innerRadius;
    private boolean showInnerCircle;

    private AnimatorSet rotationAnim;
    /**
     * In NEXT_ACTION this counts the ticks lit from index 0; in WAIT it is the first index of the
     * lit window.
     */
    private int progress = 0;

    private Rect bounds;

    /**
     * run checks this flag, so a frame that runs after stopAnim does nothing.
     */
    private boolean running;

    private boolean showTickMarks;  // 显示刻度
    private int tickCount;          // 刻度数量
    private int tickLength;         // 刻度长度
    private int tickColor;          // 刻度颜色
    private int tickColor2;         // 刻度高亮颜色
    private float tickAngle;        // 刻度角度
    private int tickDelay;          // 刻度间隔
    private Paint tickPaint;

    private boolean showText;               // 显示文字
    private int textColor;                  // 文字字体颜色
    private int textBackgroundColor;        // 文字背景颜色
    private int textSize;                   // 文字大小
    private int textStartAngle;
    private int textEndAngle;
    private Paint textBackgroundPaint;
    private Paint tipsPaint;
    private RectF textArcRect;              // 文字背景区域
    private int tipsX;
    private int tipsY;
    private String tipsMessage = "";

    private Paint subtitlePaint;
    private int subtitleX;
    private int subtitleY;
    private String subtitle = "";
    private boolean showStaticRing;
    private boolean showDynamicsRing;
    private int staticRingStartColor;
    private int dynamicsRingStartColor;
    private int staticRingEndColor;
    private int dynamicsRingEndColor;
    private int ringWidth;
    private int ringStartAngle;
    private int ringEndAngle;
    private int ringOffset;
    private RectF ringRect;
    private Paint staticRingPaint;
    private Paint dynamicsRingPaint;
    /**
     * Degrees of the dynamic ring drawn from ringStartAngle; NEXT_ACTION adds 10 per step, capped
     * at ringEndAngle.
     */
    private int sweepAngle;

    /**
     * Number of consecutive ticks lit at once in WAIT.
     */
    private static final int HIGHLIGHT_LENGTH = 9;
    private static final int DEFAULT_TICK_COUNT = 40;
    private static final int DEFAULT_TICK_LENGTH = 40;

    public RoundMaskView(Context context) {
        this(context, null);
    }

    public RoundMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircles(canvas);
        if (showTickMarks) {
            drawTicks(canvas);
        }
        if (showText) {
            drawTips(canvas);
        }
        drawSubtitle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Width 300 and height 400 give diff 50, so the square runs from top 50 to bottom 350 with
        // radius 150; the outer circle and ticks are centered in it.
        int controlWidth = getMeasuredWidth();
        int controlHeight = getMeasuredHeight();

        int left = 0;
        int top = 0;
        int right = controlWidth;
        int bottom = controlHeight;
        int radius;

        if (controlHeight >= controlWidth) {
            int diff = (int) ((controlHeight * 1.0 - controlWidth * 1.0) / 2.0);

            top = diff;
            bottom = (int) (controlHeight * 1.0 - diff * 1.0);
            radius = controlWidth / 2;

        } else {
            int diff = (int) ((controlWidth * 1.0 - controlHeight * 1.0) / 2.0);

            left = diff;
            right = (int) (controlWidth * 1.0 - diff * 1.0);
            radius = controlHeight / 2;
        }


        bounds.set(left, top, right, bottom);

        outerRadius = radius;

        // Text background arc sits tickLength inside the square on each side.
        textArcRect.set(bounds.left + tickLength, bounds.top + tickLength, bounds.right - tickLength, bounds.bottom - tickLength);
        // The tips baseline sits half of the shrunken radius above center, minus 14 scaled units:
        // radius 150 and tickLength 40 give 130, so tipsY = centerY - 65 - dpToPx(14).
        int tipsOffset = - tickLength / 2;
        radius += tipsOffset;
        tipsX = bounds.centerX();
        tipsY = bounds.centerY() - (int) (radius * 0.5) - dpToPx(14);

        ringRect.set(left + ringOffset, top + ringOffset, right - ringOffset, bottom - ringOffset);
        // The sweep gradients need the ring center, so they are rebuilt here whenever the size
        // changes.
        Shader s1 = new SweepGradient(ringRect.centerX(), ringRect.centerY(), staticRingStartColor, staticRingEndColor);
        staticRingPaint.setShader(s1);
        Shader s2 = new SweepGradient(ringRect.centerX(), ringRect.centerY(), dynamicsRingStartColor, dynamicsRingEndColor);
        dynamicsRingPaint.setShader(s2);
    }

    @Override
    public void run() {
        if (!running) return;
        switch (animType) {
            case ANIM_TYPE_START_PREVIEW:
                growInnerRing();
                break;
            case ANIM_TYPE_NEXT_ACTION:
                stepProgress();
                break;
            case ANIM_TYPE_WAIT:
                stepWait();
                break;
        }
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    /**
     * No invalidate here; drawTicks resets this shared paint's color for every tick, so the value
     * holds only until the next tick is drawn.
     */
    public void setLineColor(int color) {
        tickPaint.setColor(color);
    }

    public void setOuterRadius(int radius) {
        this.outerRadius = radius;
        invalidate();
    }

    public void setRoundColor(int color) {
        outerCirclePaint.setColor(color);
        innerCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * Places the subtitle 1.5 text heights below the tips baseline, measured from the tips message
     * as it is at this call. Call it after layout, since it copies tipsX and tipsY; later tips
     * changes do not move it. The size is scaled like text via dpToPx.
     */
    public void setTimeout(String tips, int color, int size) {

        this.subtitleX = this.tipsX;
        Rect rect = new Rect();
        String timeoutTips = this.tipsMessage;
        this.tipsPaint.getTextBounds(timeoutTips, 0, timeoutTips.length(), rect);
        int timeoutMsgHeight = rect.height();
        this.subtitleY = (int) (tipsY + (timeoutMsgHeight * 1.5f));

        subtitlePaint.setTextSize(dpToPx(size));
        subtitlePaint.setColor(color);
        subtitle = tips;
        invalidate();
    }

    public void setTipsMessage(String message) {
        // Null is ignored, and an equal message skips the redraw.
        if (message == null) return;
        if (message.equals(tipsMessage)) return;
        this.tipsMessage = message;
        invalidate();
    }

    public void startAnim(int animType) {
        this.animType = animType;
        switch (this.animType) {
            // Restarts the hole from zero and spins the whole view 0 to 360 degrees over 1000 ms
            // with deceleration; the animator set is built once and reused on later starts.
            case ANIM_TYPE_START_PREVIEW:
                innerRadius = 0;
                if (rotationAnim == null) {
                    rotationAnim = new AnimatorSet();
                    ObjectAnimator contentOscillationAnim =
                            ObjectAnimator.ofFloat(this, "rotation", 0, 360).setDuration(1000);
                    rotationAnim.setInterpolator(new DecelerateInterpolator());
                    rotationAnim.play(contentOscillationAnim);
                }
                rotationAnim.start();
                break;
            case ANIM_TYPE_NEXT_ACTION:
            case ANIM_TYPE_WAIT:
                progress = 0;
                break;
        }
        running = true;
        post(getRunnable());
    }

    /**
     * Resets the hole to outerRadius, so with showInnerCircle the cleared circle again covers the
     * whole outer disc.
     */
    public void stopAnim() {
        removeCallbacks(getRunnable());
        running = false;
        animType = -1;
        if (rotationAnim != null && rotationAnim.isRunning()) {
            rotationAnim.cancel();
        }
        progress = 0;
        sweepAngle = 0;
        innerRadius = outerRadius;
        invalidate();
    }

    /**
     * Uses scaledDensity, so values follow the user's font scale; 14 at 3.0 gives 42.5, truncated
     * to 42.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // 绘制动画方式：外扩
    private void growInnerRing() {
        // Grows 5 px per frame, with no delay between frames: radius 150 takes 30 frames. A radius
        // not divisible by 5 overshoots by up to 4 px before stopping.
        if (innerRadius >= outerRadius) {
            removeCallbacks(getRunnable());
            return;
        }
        innerRadius += 5;
        invalidate();
        post(getRunnable());
    }

    // 绘制动画方式：刻度颜色填充，360°
    private void stepProgress() {
        // Ends only when both the ticks and the ring are full. With 40 ticks and ringEndAngle 360,
        // ticks fill after 40 steps and the ring after 36, so the end comes on the 41st call and
        // returns everything to the base state.
        if (progress >= tickCount && sweepAngle >= ringEndAngle) {
            removeCallbacks(getRunnable());
            progress = 0;
            sweepAngle = 0;
            setLineColor(tickColor);
            invalidate();
            return;
        }

        progress++;

        if (progress >= tickCount) {
            progress = tickCount;
        }

        sweepAngle += 10;
        if (sweepAngle >= ringEndAngle) {
            sweepAngle = ringEndAngle;
        }
        invalidate();
        postDelayed(getRunnable(), tickDelay);
    }

    // 绘制动画方式：一段高亮刻度循环转动
    private void stepWait() {
        // progress cycles upward and wraps to 0 once it passes tickCount, advancing every 25 ms.
        if (progress > tickCount) progress = 0;
        progress++;
        invalidate();
        postDelayed(getRunnable(), 25);
    }

    private void drawCircles(Canvas canvas) {

        if (showOuterCircle) {
            canvas.save();
            // Translating by the radius, then drawing at the square's top-left, puts the center at
            // the square's center.
            canvas.translate(outerRadius, outerRadius);
            canvas.drawCircle(bounds.left, bounds.top, outerRadius, outerCirclePaint);
            canvas.restore();
        }

        canvas.save();
        canvas.translate(outerRadius, outerRadius);
        // CLEAR erases the layer inside this circle; with showInnerCircle off, the whole outer
        // disc is erased.
        canvas.drawCircle(bounds.left, bounds.top, showInnerCircle ? innerRadius : outerRadius, innerCirclePaint);
        canvas.restore();

        if (showStaticRing) {
            // drawArc's third argument is a sweep, so ringEndAngle is used as the sweep length,
            // 360 by default.
            canvas.drawArc(ringRect, ringStartAngle, ringEndAngle, false, staticRingPaint);
        }

        if (showDynamicsRing && sweepAngle != 0) {
            canvas.drawArc(ringRect, ringStartAngle, sweepAngle, false, dynamicsRingPaint);
        }
    }

    private void drawTicks(Canvas canvas) {
        canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());
        // Rotating 180 degrees makes the positive-y line point up, so tick 0 sits at the top and
        // later ticks follow by tickAngle.
        canvas.rotate(180);
        for (int i = 0; i < tickCount; i++) {

            int color = tickColor;

            switch (animType) {
                case ANIM_TYPE_START_PREVIEW: {
                    break;
                }
                case ANIM_TYPE_NEXT_ACTION: {
                    color = (i >= progress ? tickColor : tickColor2);
                    break;
                }
                case ANIM_TYPE_WAIT: {
                    // Wraps the lit window past the last tick: with 40 ticks and progress 35,
                    // rightProgress is 44, so ticks 35 to 39 and 0 to 3 light, nine in all.
                    int rightProgress = progress + HIGHLIGHT_LENGTH;
                    if (rightProgress >= this.tickCount) {
                        if (i < rightProgress - this.tickCount || i >= progress) {
                            color = tickColor2;
                        }
                        break;
                    }

                    if (i >= progress && i < rightProgress) {
                        color = tickColor2;
                    }
                    break;
                }
            }

            setLineColor(color);
            // Each tick runs inward from the outer edge for half of tickLength.
            canvas.drawLine(0f, outerRadius * 1.0f, 0f, outerRadius * 1.0f - (tickLength * 1.0f / 2), tickPaint);
            canvas.rotate(tickAngle);
        }
        canvas.restore();
    }

    private void drawTips(Canvas canvas) {
        if (TextUtils.isEmpty(tipsMessage)) {
            return;
        }

        canvas.save();
        // A filled arc without the center fills the segment between the arc and its chord; the
        // defaults sweep -120 degrees counterclockwise from -30, covering the upper part of the
        // circle.
        canvas.drawArc(textArcRect, textStartAngle, textEndAngle, false, textBackgroundPaint);
        canvas.drawText(tipsMessage, tipsX, tipsY, tipsPaint);
        canvas.restore();
    }

    private void drawSubtitle(Canvas canvas) {
        if (TextUtils.isEmpty(subtitle)) {
            return;
        }

        canvas.save();
        canvas.drawText(subtitle, subtitleX, subtitleY, subtitlePaint);
        canvas.restore();
    }

    private Runnable getRunnable() {
        return this;
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NewLiveMaskView);

        showOuterCircle = a.getBoolean(R.styleable.NewLiveMaskView_cwShowOuterCircle, true);

        showInnerCircle = a.getBoolean(R.styleable.NewLiveMaskView_cwShowInnerCircle, true);

        // Colors are read with getInteger, so attributes must supply plain color values.
        int roundColor = a.getInteger(R.styleable.NewLiveMaskView_cwCircleColor,
                getResources().getColor(R.color.cw_black));

        showTickMarks = a.getBoolean(R.styleable.NewLiveMaskView_cwShowTickMarks, true);

        tickCount = a.getInteger(R.styleable.NewLiveMaskView_cwTickMarksCount, DEFAULT_TICK_COUNT);
        tickLength = a.getInteger(R.styleable.NewLiveMaskView_cwTickMarksLength, DEFAULT_TICK_LENGTH);
        tickColor = a.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor,
                getResources().getColor(R.color.cw_grey_A0A0A0));
        tickColor2 = a.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor2,
                getResources().getColor(R.color.cw_green_44d7b6));

        // 40 ticks give 9 degrees each and a 25 ms step; a tickCount of zero makes the integer
        // division in tickDelay throw ArithmeticException.
        tickAngle = 360f / tickCount;
        tickDelay = (int) ((1000 / tickCount));

        showText = a.getBoolean(R.styleable.NewLiveMaskView_cwShowText, true);
        textColor = a.getInteger(R.styleable.NewLiveMaskView_cwTextColor, getResources().getColor(R.color.cw_white));
        textSize = a.getInteger(R.styleable.NewLiveMaskView_cwTextSize, 15);
        textBackgroundColor = a.getInteger(R.styleable.NewLiveMaskView_cwTextBackground,
                getResources().getColor(R.color.cw_red_70f44e58));
        textStartAngle = a.getInteger(R.styleable.NewLiveMaskView_cwTextStartAngle, -30);
        textEndAngle = a.getInteger(R.styleable.NewLiveMaskView_cwTextEndAngle, -120);

        showStaticRing = a.getBoolean(R.styleable.NewLiveMaskView_cwShowStaticRing, false);
        staticRingStartColor = a.getColor(R.styleable.NewLiveMaskView_cwStaticRingStartColor, Color.parseColor("#eeeeee"));
        staticRingEndColor = a.getColor(R.styleable.NewLiveMaskView_cwStaticRingEndColor, Color.parseColor("#eeeeee"));

        showDynamicsRing = a.getBoolean(R.styleable.NewLiveMaskView_cwShowDynamicsRing, false);
        dynamicsRingStartColor = a.getColor(R.styleable.NewLiveMaskView_cwDynamicsRingStartColor, Color.parseColor("#5C78EB"));
        dynamicsRingEndColor = a.getColor(R.styleable.NewLiveMaskView_cwDynamicsRingEndColor, Color.parseColor("#54B8F4"));
        // Ring width and offset are raw pixels, not scaled.
        ringWidth = a.getInteger(R.styleable.NewLiveMaskView_cwRingWidth, 10);
        ringStartAngle = a.getInteger(R.styleable.NewLiveMaskView_cwRingStartAngle, 0);
        ringEndAngle = a.getInteger(R.styleable.NewLiveMaskView_cwRingEndAngle, 360);
        ringOffset = a.getInteger(R.styleable.NewLiveMaskView_cwRingOffset, 30);
        a.recycle();

        bounds = new Rect();

        // Gives the view its own offscreen bitmap, so the CLEAR paint erases pixels there to
        // transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR ignores the paint color, so the color setRoundColor gives this paint does not
        // show.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        innerCirclePaint.setXfermode(xfermode);
        innerCirclePaint.setAntiAlias(true);
        outerCirclePaint = new Paint();
        outerCirclePaint.setAntiAlias(true);
        outerCirclePaint.setStrokeWidth(4);
        outerCirclePaint.setColor(roundColor);
        outerCirclePaint.setStyle(Paint.Style.FILL);
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(6);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(tickColor);
        textArcRect = new RectF();
        tipsPaint = new Paint();
        tipsPaint.setAntiAlias(true);
        tipsPaint.setStrokeWidth(4);
        tipsPaint.setColor(textColor);
        tipsPaint.setStyle(Paint.Style.FILL);
        tipsPaint.setTextAlign(Paint.Align.CENTER);
        // Tips size goes through dpToPx; the subtitle size is set later in setTimeout.
        tipsPaint.setTextSize(dpToPx(textSize));
        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setStrokeWidth(4);
        subtitlePaint.setColor(textColor);
        subtitlePaint.setStyle(Paint.Style.FILL);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        textBackgroundPaint = new Paint();
        textBackgroundPaint.setAntiAlias(true);
        textBackgroundPaint.setStrokeWidth(4);
        textBackgroundPaint.setColor(textBackgroundColor);
        textBackgroundPaint.setStyle(Paint.Style.FILL);
        ringRect = new RectF();
        staticRingPaint = new Paint();
        staticRingPaint.setAntiAlias(true);
        staticRingPaint.setStrokeWidth(ringWidth);
        staticRingPaint.setStyle(Paint.Style.STROKE);
        dynamicsRingPaint = new Paint();
        dynamicsRingPaint.setAntiAlias(true);
        dynamicsRingPaint.setStrokeWidth(ringWidth);
        dynamicsRingPaint.setStyle(Paint.Style.STROKE);
    }
}
