package com.qualevik.sdk.authenticator.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern pad. The drawn pattern is the sequence of dot numbers (1..9) as a numeric code; it is checked
 * with {@link PatternCallback#validate} (AUTHENTICATE) or handed to {@link Listener#storePattern} (ENROL).
 */
public class PatternCollect extends View {

    public enum Mode {
        ENROL, AUTHENTICATE
    }

    public enum Status {
        VERIFIED, NOT_VERIFIED, CANCELLED, STORED
    }

    public interface Listener {
        void onPatternResult(Result result);

        void storePattern(String pattern);
    }

    public static class Result {

        private final Mode mode;
        private final Status status;

        public Result(Mode mode, Status status) {
            this.mode = mode;
            this.status = status;
        }

        public Mode getMode() {
            return mode;
        }

        public Status getStatus() {
            return status;
        }
    }

    private PatternConfig config = new PatternConfig();
    private Mode mode;
    private PatternCallback callback;
    private Listener listener;

    private final List<Integer> selected = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean error;
    private boolean active;

    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternCollect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameters(PatternConfig config) {
        this.config = config == null ? new PatternConfig() : config;
        invalidate();
    }

    public void start(Mode mode, PatternCallback callback, PatternConfig config, Listener listener) {
        this.mode = mode;
        this.callback = callback;
        this.listener = listener;
        setParameters(config);
        active = true;
        clearPattern();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height == 0 ? width : height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        return (dot % 3 + 0.5f) * cellSize();
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * cellSize();
    }

    private int dotAt(float x, float y) {
        float cell = cellSize();
        float radius = cell * config.getOuterRadius();
        for (int dot = 0; dot < 9; dot++) {
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        float radius = cell * config.getDotRadius() * config.getScale() / 2f;
        Paint dotPaint = config.getDotPaint();
        Paint selectedPaint = error ? config.getErrorPaint() : config.getPrimaryPaint();
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), radius, selected.contains(dot) ? selectedPaint : dotPaint);
        }
        if (!selected.isEmpty()) {
            Path path = new Path();
            path.moveTo(centerX(selected.get(0)), centerY(selected.get(0)));
            for (int i = 1; i < selected.size(); i++) {
                path.lineTo(centerX(selected.get(i)), centerY(selected.get(i)));
            }
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, error ? config.getOutlinePaint() : config.getPathPaint());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active || !config.isEnabled() || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(resetTask);
                clearPattern();
                drawing = true;
                addDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addDot(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    finishPattern();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternResult(new Result(mode, Status.CANCELLED));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDot(float x, float y) {
        int dot = dotAt(x, y);
        if (dot >= 0 && !selected.contains(dot) && selected.size() < config.getMaxLength()) {
            selected.add(dot);
        }
    }

    private String currentCode() {
        StringBuilder code = new StringBuilder();
        for (int dot : selected) {
            code.append(dot + 1);
        }
        return code.toString();
    }

    private void finishPattern() {
        if (selected.isEmpty()) {
            return;
        }
        String code = currentCode();
        if (selected.size() < config.getMinLength()) {
            showError(null);
            return;
        }
        if (mode == Mode.ENROL) {
            if (config.getWeakCodes().contains(Long.valueOf(code))) {
                showError(null);
                return;
            }
            listener.storePattern(code);
            listener.onPatternResult(new Result(mode, Status.STORED));
        } else {
            boolean verified = callback != null && callback.validate(code);
            if (verified) {
                listener.onPatternResult(new Result(mode, Status.VERIFIED));
            } else {
                showError(Status.NOT_VERIFIED);
            }
        }
    }

    private void showError(Status status) {
        error = true;
        invalidate();
        postDelayed(resetTask, config.getDisplayDelay());
        if (status != null && listener != null) {
            listener.onPatternResult(new Result(mode, status));
        }
    }

    private void clearPattern() {
        selected.clear();
        error = false;
        invalidate();
    }
}
