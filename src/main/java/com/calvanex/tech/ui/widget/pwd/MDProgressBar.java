/*
 * Draws a progress ring that spins by redrawing every frame until showSuccess is called. From then
 * on it draws a full circle and a tick that grows over 500 ms, and calls the listener's
 * onProgressFinished when that animation ends.
 */
package com.calvanex.tech.ui.widget.pwd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc while a check runs. showSuccess closes the circle, draws a tick and then calls
 * onProgressFinished.
 */
public class MDProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Switches onDraw from the spinning arc to the full circle and tick; nothing here sets it back
     * to false.
     */
    private boolean success;
    /**
     * Share of the tick's length to draw, from 0 to 1.
     */
    private float tickProgress;
    private OnPasswordCorrectlyListener listener;

    public MDProgressBar(Context context) {
        this(context, null);
    }

    public MDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF6A3C"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke inside the view bounds.
        float inset = paint.getStrokeWidth();
        float w = getWidth(), h = getHeight();
        if (!success) {
            // One turn per second: uptime modulo 1000 ms is scaled by 0.36 degrees, so 500 ms
            // gives a start angle of 180.
            float start = SystemClock.uptimeMillis() % 1000 * 0.36f;
            canvas.drawArc(inset, inset, w - inset, h - inset, start, 270, false, paint);
            // Asks for the next frame, which keeps the arc moving for as long as success is false.
            postInvalidateOnAnimation();
            return;
        }
        canvas.drawArc(inset, inset, w - inset, h - inset, 0, 360, false, paint);
        Path tick = new Path();
        tick.moveTo(w * 0.28f, h * 0.52f);
        tick.lineTo(w * 0.45f, h * 0.68f);
        tick.lineTo(w * 0.74f, h * 0.36f);
        PathMeasure measure = new PathMeasure(tick, false);
        Path drawn = new Path();
        // Draws only the first tickProgress share of the tick, e.g. half its length at 0.5.
        measure.getSegment(0, measure.getLength() * tickProgress, drawn, true);
        canvas.drawPath(drawn, paint);
    }

    public void showSuccess() {
        success = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        animator.addUpdateListener(animation -> {
            tickProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onProgressFinished();
                }
            }
        });
        animator.start();
    }

    public void setOnPasswordCorrectlyListener(OnPasswordCorrectlyListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordCorrectlyListener {
        void onProgressFinished();
    }
}
