/*
 * Draws a square progress ring: a full background circle and, on top, an arc that starts at twelve
 * o'clock and sweeps clockwise through progress/max of 360 degrees. Colour, stroke width,
 * progress, min and max come from XML attributes, with the field values as defaults. onMeasure
 * fixes the ring's bounds, and the setters redraw. setProgressWithAnimation animates the same
 * progress property.
 */
package com.melvenex.ui.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.melvenex.R;

/**
 * Custom circle progress bar
 */

public class CircleProgressBar extends View {

    // designs
    private Paint backgroundPaint;
    private int color = Color.RED;
    private float strokeWidth = 4f;

    // progress
    private Paint progressPaint;
    private float progress = 0;
    private int max = 100;
    private int min = 0;
    /**
     * Canvas angles run clockwise from three o'clock, so -90 puts the start at the top.
     */
    private int startAngle = -90;

    private RectF progressBounds;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        progressBounds = new RectF();

        // The typed array is recycled in finally, so it is returned even if reading an attribute
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressBar,
                0,
                0
        );

        try {
            // getDimension returns the value already converted to pixels.
            strokeWidth = a.getDimension(R.styleable.CircleProgressBar_strokeWidth, strokeWidth);
            progress = a.getFloat(R.styleable.CircleProgressBar_progress, progress);
            color = a.getInt(R.styleable.CircleProgressBar_color, color);
            min = a.getInt(R.styleable.CircleProgressBar_min, min);
            max = a.getInt(R.styleable.CircleProgressBar_max, max);
        } finally {
            a.recycle();
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background starts plain white; only setColor later switches it to a faded version of
        // the progress colour.
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public int withAlpha(int color, float ratio) {
        // Only the alpha is scaled: an opaque colour with ratio 0.3 gets alpha round(255 × 0.3) =
        // 77, and red, green and blue stay unchanged.
        int transparency = Math.round(Color.alpha(color) * ratio);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(transparency, red, green, blue);
    }

    public int getColor() {
        return color;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return  min;
    }

    public float getProgress() {
        return progress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(progressBounds, backgroundPaint);
        // For example, progress 25 with max 100 gives 90 degrees, ending at three o'clock.
        // Progress is not clamped against min or max.
        float angle = 360 * progress / max;
        canvas.drawArc(progressBounds, startAngle, angle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is forced square, using the smaller of the two offered sizes.
        int size = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), size);

        setMeasuredDimension(size, size);

        // The bounds are inset by half the stroke so the stroke stays inside the view: size 100
        // with stroke 4 gives 2 to 98.
        progressBounds.set(
                0 + strokeWidth / 2,
                0 + strokeWidth / 2,
                size - strokeWidth / 2,
                size - strokeWidth / 2
        );
    }

    public void setColor(int color) {
        this.color = color;

        backgroundPaint.setColor(withAlpha(color, 0.3f));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress){
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this,
                "progress", progress);
        progressAnimator.setDuration(1500);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;

        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // Layout is requested because the ring bounds depend on strokeWidth and are only
        // recomputed in onMeasure.
        requestLayout();
    }
}
