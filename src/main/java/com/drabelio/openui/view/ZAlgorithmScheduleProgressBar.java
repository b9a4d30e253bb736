/*
 * Draws a circular progress indicator: a filled background circle, a track arc, a progress arc
 * whose length scales with progress/max, and an optional centered percentage. The constructor
 * reads every setting from styled attributes. When a gradient is enabled with a positive size, it
 * builds one sweep gradient that is reused on every draw. onDraw shares a single Paint across all
 * steps, so each step resets color, stroke width and shader before drawing, and drawProgressArc
 * clears the shader when it finishes. setProgress and setMax are synchronized with their getters,
 * and setProgress requests a redraw with postInvalidate.
 */
package com.drabelio.openui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import resource.ids.StyleableIds;

public class ZAlgorithmScheduleProgressBar extends View {
    /**
     * 画笔圆圈的颜色
     */
    private int cricleColor;
    /**
     * 进度渐变的起始颜色
     */
    private int cricleProgressColor;
    /**
     * 画笔绘制的文字颜色
     */
    private int textColor;
    /**
     * 画笔绘制的文字大小
     */
    private float textSize;
    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 最大值
     */
    private int max;
    /**
     * 进度值
     */
    private int progress;
    /**
     * 进度百分比是否显示
     */
    private boolean showText;
    /**
     * Ring radius, recomputed on each onDraw from the view width; getRadius returns 0 until the
     * first draw.
     */
    private int radius;
    private Paint paint;
    /**
     * Selects the progress style: 0 draws a stroked arc with the gradient and percentage text, 1
     * draws a filled arc without gradient or text, and any other value draws no progress arc.
     */
    private int drawMode;
    private Shader shader;
    /**
     * Side of the square the gradient is laid out in; the gradient's center sits at half this
     * value on both axes.
     */
    private float gradientSize;
    private boolean gradientEnabled;
    /**
     * startAngle and sweepAngle are degrees measured from the bottom of the circle. Arcs span
     * sweepAngle minus startAngle, so sweepAngle acts as an end angle.
     */
    private int startAngle;
    private int sweepAngle;
    private int sweepEndColor;
    /**
     * Color of the full circle drawn behind the track, set by setBackgroundColor.
     */
    private int backColor;
    private int arcColor;

    public ZAlgorithmScheduleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZAlgorithmScheduleProgressBar(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        new Handler();
        drawMode = 0;
        this.radius = 0;
        this.paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.roundProgressBarStyleable);
        // 获取自定义属性和默认值
        cricleColor = typedArray.getColor(StyleableIds.roundColor, Color.RED);
        textColor = typedArray.getColor(StyleableIds.roundTextColor, Color.GREEN);
        textSize = typedArray.getDimension(StyleableIds.roundTextSize, 15);
        roundWidth = typedArray.getDimension(StyleableIds.roundWidth, 5);
        max = typedArray.getInteger(StyleableIds.roundMax, 100);
        showText = typedArray.getBoolean(StyleableIds.roundTextIsDisplayable, true);
        drawMode = typedArray.getInt(StyleableIds.roundStyle, 0);
        gradientEnabled = typedArray.getBoolean(StyleableIds.roundProgressShader, false);
        gradientSize = typedArray.getDimension(StyleableIds.roundColorBgWidth, 0);
        startAngle = typedArray.getInt(StyleableIds.roundStartAngle, 0);
        sweepAngle = typedArray.getInt(StyleableIds.roundEndAngle, 360);
        backColor = typedArray.getColor(StyleableIds.roundBackgroundColor, Color.WHITE);
        arcColor = typedArray.getColor(StyleableIds.roundProgressColor, Color.GREEN);
        cricleProgressColor = typedArray.getColor(StyleableIds.roundProgressStartColor, Color.GREEN);
        sweepEndColor = typedArray.getColor(StyleableIds.roundProgressEndColor, Color.GREEN);

        // The gradient exists only when both attributes allow it; otherwise shader stays null and
        // the progress arc is drawn in solid arcColor. Rotating 90 degrees about the center moves
        // the gradient's start from the right side to the bottom, where the arcs begin.
        if (gradientSize > 0 && gradientEnabled) {// 有渐进色效果
            float center = gradientSize / 2;
            shader = new SweepGradient(center, center, cricleProgressColor,
                    sweepEndColor);
            Matrix matrix = new Matrix();
            matrix.setRotate(90, center, center);
            shader.setLocalMatrix(matrix);
        }

        typedArray.recycle();
    }

    /**
     * Draws the progress arc in the paint's current color, scaling the track span by progress/max.
     * For example, startAngle 0, sweepAngle 360, progress 25 and max 100 give a 90 degree arc
     * running clockwise from the bottom to the left side.
     */
    private void drawProgressArc(Canvas canvas, RectF rectF,
                                 Paint.Style style, boolean gradient
    ) {
        paint.setStyle(style);
        if (shader != null && gradient) {// 渐进色效果
            paint.setShader(shader);
        }
        if (progress != 0) { // 当进度为０的时候这个区块不画颜色
            canvas.drawArc(rectF, 90 + startAngle, (sweepAngle - startAngle) * 1f
                    * progress / max, false, paint); // 根据进度画圆弧
        }
        // Clearing the shader keeps the gradient from tinting whatever the shared paint draws
        // next.
        paint.setShader(null);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    public int getRadius() {
        return radius;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The center uses the width for both x and y, so the ring assumes a square view. For
        // example, width 200 and roundWidth 10 give centre 100 and radius 95, so the stroke's
        // outer edge touches the view edge.
        int centre = getWidth() / 2; // 获取圆心的ｘ坐标
        radius = (int) (centre - roundWidth / 2); // 圆环的半径

        paint.setColor(cricleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置笔刷样式
        // This overrides the cricleColor set above, so the background circle is drawn in
        // backColor.
        paint.setColor(backColor);
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // The result is truncated toward zero: progress 33 of max 200 gives 16.5, shown as 16%.
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为０
        float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        paint.setShader(null);
        // No text is drawn at 0% or in any drawMode other than 0. Placing the baseline half a text
        // size below the center roughly centers the text vertically.
        if (showText && percent != 0 && drawMode == 0) {
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
        }

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        // The full track arc is drawn in cricleColor before the progress arc, so the progress arc
        // paints over it.
        paint.setColor(cricleColor);
        canvas.drawArc(oval, 90 + startAngle, sweepAngle
                - startAngle, false, paint);
        paint.setColor(arcColor); // 设置进度的圆弧颜色
        switch (drawMode) {
            case 0:
                drawProgressArc(canvas, oval, Paint.Style.STROKE, true);
                break;
            case 1:
                drawProgressArc(canvas, oval, Paint.Style.FILL_AND_STROKE,
                        false);
                break;
            default:
                break;
        }
    }

    /**
     * Recolors the ring's background circle rather than the view's own background, then schedules
     * a redraw.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        backColor = backgroundColor;
        postInvalidate();
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置最大进度
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw, and values above max are clamped: with max 100, a call with 150
        // stores 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRoundColor(int roundColor) {
        this.cricleColor = roundColor;
        postInvalidate();
    }

    /**
     * Unlike setProgress and setRoundColor, this setter requests no redraw; the new width appears
     * at the next onDraw.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
