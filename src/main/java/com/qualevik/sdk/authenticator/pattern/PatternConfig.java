package com.qualevik.sdk.authenticator.pattern;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Easy configuration of pattern theme.
 */
@SuppressWarnings("WeakerAccess")
public class PatternConfig {
    /**
     * Radius values are fractions of the container size: an outer radius of 0.4 on a 500 px
     * container gives 200 px.
     */
    private int displayDelay = 1000;
    private float innerRadius = 0.2f;      // Proportional to container size
    private float outerRadius = 0.4f;      // Proportional to container size
    private float dotRadius = 0.2f;
    private float scale = 1.0f;            // Applied to dot sizing only
    /**
     * Read only when a stroke paint is first created, so later changes do not reach paints already
     * built.
     */
    private float strokeWidth = 20;        // Line width of stroke paints
    
    // Enable or disable pattern gesture detection.
    private boolean enabled = true;
    
    // Length options.
    private int minLength = 4;
    /**
     * Each limit can be overridden from the Bundle on its own; neither is checked against the
     * other here.
     */
    private int maxLength = 10;
    /**
     * Replaced as a whole when the Bundle has the key, even if no entry parses, which leaves it
     * empty.
     */
    private List<Long> weakCodes = new ArrayList<>();
    
    private int animationDuration = 200;
    private boolean resetOnError = false;
    
    // Colours.
    private int primaryColor = Color.BLUE;
    private int secondaryColor = Color.BLUE;
    private int accentColor = Color.WHITE;
    private int backgroundColor = Color.LTGRAY;
    private int ringColor = Color.DKGRAY;
    private int errorColor = Color.GREEN;
    /**
     * Android ARGB value: alpha 0x40 is 64 of 255, so the highlight is about 25% opaque.
     */
    private int highlightColor = 0x40009900;
    private int pathColor = Color.GREEN;
    private int mutedColor = Color.RED;
    /**
     * Same 0x40 alpha as the highlight colour, about 25% opaque.
     */
    private int centerColor = 0x40ff0000;
    private int outlineColor = Color.RED;

    // Custom typeface.
    private String typefaceName;
    
    // Text options.
    private int textSize = 12;
    private int textColor = Color.BLACK;
    private int typefaceStyle = Typeface.NORMAL;

    // Paints.
    private Paint errorPaint;
    /**
     * Paints are built on the first getter call and then reused; colours are copied in only at
     * that moment.
     */
    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Paint accentPaint;
    private Paint dotPaint;
    private Paint ringPaint;
    private Paint highlightPaint;
    private Paint pathPaint;
    private Paint fillPaint;
    private Paint centerPaint;
    private Paint outlinePaint;
    private Paint textPaint;
    
    /**
     * PatternConfig constructor.
     */
    public PatternConfig() {}
    
    /**
     * Read options from bundle.
     *
     * @param options The Bundle object containing the options.
     */
    public PatternConfig(Bundle options) {
        // Quick exit.
        if (options == null) return;

        // Only these three options come from the Bundle. Values must be stored as strings, and a
        // non-numeric length throws NumberFormatException out of the constructor.
        minLength = readIntOption(options, "length.min", minLength);
        maxLength = readIntOption(options, "length.max", maxLength);
        weakCodes = readLongList(options, "weakcodes", weakCodes);
    }

    /**
     * Fill paint using the error color.
     *
     * @return The error paint.
     */
    public Paint getErrorPaint() {
        // Every later call returns this same instance, so a caller that changes it changes it for
        // all users.
        if (errorPaint == null) {
            errorPaint = createPaint();
            errorPaint.setColor(getErrorColor());
        }
        return errorPaint;
    }

    /**
     * The error color.
     *
     * @return The error color.
     */
    public int getErrorColor() {
        return errorColor;
    }

    /**
     * The dot radius ratio.
     *
     * @return The dot radius ratio.
     */
    public float getDotRadius() {
        return dotRadius;
    }
    
    /**
     * Stroke paint using the primary color.
     *
     * @return The primary paint.
     */
    public Paint getPrimaryPaint() {
        if (primaryPaint == null) {
            primaryPaint = createStrokePaint();
            primaryPaint.setColor(getPrimaryColor());
        }
        return primaryPaint;
    }
    
    /**
     * The primary color to use when drawing the dots and lines.
     *
     * @return The primary color for drawing dots and lines.
     */
    public int getPrimaryColor() {
        return primaryColor;
    }
    
    /**
     * The color to use for the text in dots.
     *
     * @return The color to use for the dot text.
     */
    public int getTextColor() {
        return textColor;
    }
    
    /**
     * The style of the typeface used.
     *
     * @return The typeface style.
     */
    public int getTypefaceStyle() {
        return typefaceStyle;
    }
    
    /**
     * This paint used to draw text.
     *
     * @return The paint for text.
     */
    public Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(getTextSize());
            textPaint.setColor(getTextColor());
            // With CENTER alignment, the x passed to drawText is the middle of the text, not its
            // left edge.
            textPaint.setTextAlign(Paint.Align.CENTER);
            // A null typeface name gives the default family in the requested style. Unlike the
            // stroke paints, this paint is not anti-aliased.
            textPaint.setTypeface(Typeface.create(getTypefaceName(), getTypefaceStyle()));
        }
        return textPaint;
    }
    
    /**
     * The size of the text used in dots.
     *
     * @return The size to use for the dot text.
     */
    public int getTextSize() {
        return textSize;
    }
    
    /**
     * Scale applied to the dots only.
     *
     * @return The scale value.
     */
    public float getScale() {
        return scale;
    }
    
    /**
     * Fill paint using the accent color.
     *
     * @return The accent paint.
     */
    public Paint getAccentPaint() {
        if (accentPaint == null) {
            accentPaint = createPaint();
            accentPaint.setColor(getAccentColor());
        }
        return accentPaint;
    }
    
    /**
     * The accent color.
     *
     * @return  The accent color.
     */
    public int getAccentColor() {
        return accentColor;
    }
    
    /**
     * List of codes treated as weak input.
     *
     * @return The list of weak input codes.
     */
    public List<Long> getWeakCodes() {
        // Returns the live list, so callers that change it change this config.
        return weakCodes;
    }
    
    /**
     * If true, detection of touches is enabled.
     *
     * @return Whether detection of touches is enabled, or not.
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Helper to read an int option value.
     *
     * @param options      Options to read.
     * @param key          Key to read.
     * @param defaultValue Value to return if key not found.
     * @return             The int option value.
     */
    protected int readIntOption(Bundle options, String key, int defaultValue) {
        // A key holding null or a non-String value gives the default, because getString returns
        // null for either. A string that is not a whole number throws NumberFormatException.
        if (options.containsKey(key)) {
            String text = options.getString(key);
            if (text != null) {
                return Integer.valueOf(text);
            }
        }
        return defaultValue;
    }

    /**
     * Helper to read a list of long option values.
     *
     * @param options      Options to read.
     * @param key          Key to read.
     * @param defaultValue Value to return if key not found.
     * @return             The list of option values.
     */
    protected List<Long> readLongList(Bundle options, String key, List<Long> defaultValue) {
        // Entries that fail to parse are dropped without notice. For example, "123,abc, 45" gives
        // [123], because the leading space makes " 45" fail. An empty string gives an empty list.
        if (options.containsKey(key)) {
            defaultValue = new ArrayList<>();
            String values = options.getString(key);
            for (String value: values.split(",")) {
                try {
                    defaultValue.add(Long.valueOf(value));
                }
                catch (Exception ignored) {}
            }
        }
        return defaultValue;
    }

    /**
     * Whether to reset on error.
     *
     * @return Whether to reset on error.
     */
    public boolean isResetOnError() {
        return resetOnError;
    }
    
    /**
     * Create a default stroke paint.
     *
     * @return   The new default paint.
     */
    protected Paint createStrokePaint() {
        // Round joins and caps keep the corners of the drawn path smooth where segments meet at
        // dots.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getStrokeWidth());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    /**
     * Create a generic paint.
     *
     * @return   The new default paint.
     */
    protected Paint createPaint() {
        // Default fill style with no anti-aliasing. Subclasses can override this and
        // createStrokePaint to restyle every lazily built paint.
        return new Paint();
    }

    /**
     * The display delay.
     *
     * @return The display delay.
     */
    public int getDisplayDelay() {
        return displayDelay;
    }

    /**
     * The inner radius ratio.
     *
     * @return The inner radius ratio.
     */
    public float getInnerRadius() {
        return innerRadius;
    }

    /**
     * The outer radius ratio.
     *
     * @return The outer radius ratio.
     */
    public float getOuterRadius() {
        return outerRadius;
    }

    /**
     * The typeface name used.
     *
     * @return The typeface name.
     */
    public String getTypefaceName() {
        return typefaceName;
    }

    /**
     * The secondary color.
     *
     * @return The secondary color.
     */
    public int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Stroke paint using the secondary color.
     *
     * @return The secondary paint.
     */
    public Paint getSecondaryPaint() {
        if (secondaryPaint == null) {
            secondaryPaint = createStrokePaint();
            secondaryPaint.setColor(getSecondaryColor());
        }
        return secondaryPaint;
    }

    /**
     * The animation duration.
     *
     * @return The animation duration.
     */
    public int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Stroke paint using the ring color.
     *
     * @return The ring paint.
     */
    public Paint getRingPaint() {
        if (ringPaint == null) {
            ringPaint = createStrokePaint();
            ringPaint.setColor(getRingColor());
        }
        return ringPaint;
    }

    /**
     * The color to use for the dot rings.
     *
     * @return The color to use for the dot rings.
     */
    public int getRingColor() {
        return ringColor;
    }

    /**
     * The max number of dots in a valid pattern.
     *
     * @return The max number of dots in a valid pattern.
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * The min number of dots in a valid pattern.
     *
     * @return The min number of dots in a valid pattern.
     */
    public int getMinLength() {
        return minLength;
    }

    /**
     * Stroke paint using the outline color.
     *
     * @return The outline paint.
     */
    public Paint getOutlinePaint() {
        if (outlinePaint == null) {
            outlinePaint = createStrokePaint();
            outlinePaint.setColor(getOutlineColor());
        }
        return outlinePaint;
    }

    /**
     * The outline color.
     *
     * @return The outline color.
     */
    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Fill paint using the center color.
     *
     * @return The center paint.
     */
    public Paint getCenterPaint() {
        if (centerPaint == null) {
            centerPaint = createPaint();
            centerPaint.setColor(getCenterColor());
        }
        return centerPaint;
    }

    /**
     * The center color.
     *
     * @return The center color.
     */
    public int getCenterColor() {
        return centerColor;
    }

    /**
     * Fill paint using the fill color.
     *
     * @return The fill paint.
     */
    public Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = createPaint();
            fillPaint.setColor(getFillColor());
        }
        return fillPaint;
    }

    /**
     * The fill color.
     *
     * @return The fill color.
     */
    public int getFillColor() {
        return mutedColor;
    }

    /**
     * Fill paint using the muted color.
     *
     * @return The dot paint.
     */
    public Paint getDotPaint() {
        if (dotPaint == null) {
            dotPaint = createPaint();
            dotPaint.setColor(getMutedColor());
        }
        return dotPaint;
    }

    /**
     * The muted color.
     *
     * @return The muted color.
     */
    public int getMutedColor() {
        return backgroundColor;
    }

    /**
     * Width used by the stroke paints.
     *
     * @return Width used by the stroke paints.
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Stroke paint using the path color.
     *
     * @return The path paint.
     */
    public Paint getPathPaint() {
        if (pathPaint == null) {
            pathPaint = createStrokePaint();
            pathPaint.setColor(getPathColor());
        }
        return pathPaint;
    }

    /**
     * The path color.
     *
     * @return The path color.
     */
    public int getPathColor() {
        return pathColor;
    }

    /**
     * Fill paint using the highlight color.
     *
     * @return The highlight paint.
     */
    public Paint getHighlightPaint() {
        if (highlightPaint == null) {
            highlightPaint = createPaint();
            highlightPaint.setColor(getHighlightColor());
        }
        return highlightPaint;
    }

    /**
     * Transparent highlight color.
     *
     * @return Transparent highlight color.
     */
    public int getHighlightColor() {
        return highlightColor;
    }
}
