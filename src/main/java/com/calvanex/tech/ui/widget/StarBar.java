/*
 * Draws five five-pointed stars in a row. Each star is painted gray and then overlaid with orange,
 * clipped to the part the mark covers. The star size is the exact height when one is given,
 * otherwise 18dp, with 4dp between stars. starMark is clamped to 0..5 on every set, whether it
 * comes from touch or from code.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled up to the mark, e.g. 3.5 fills three stars and half of the fourth. When
 * marking is allowed, touching sets the mark, rounded up to whole stars in integer mode.
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;
    private boolean integerMark;
    private boolean canMark = true;
    /**
     * starSize is both the width and the height of one star, and onMeasure may overwrite it.
     */
    private int starSize, spacing;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fullPaint.setColor(Color.parseColor("#FFB400"));
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (18 * density);
        spacing = (int) (4 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact height makes the stars scale with it. Size 54 and spacing 12 then ask for a
            // width of 5*54 + 4*12 = 318.
            starSize = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing, widthMeasureSpec),
                resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        star.reset();
        // The inner points sit at 0.4 of the outer radius, centred at (r, r).
        float r = starSize / 2f, inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points at 36° steps, starting at -90° (the top), alternating between the outer
            // and inner radius.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float px = r + (float) (radius * Math.cos(angle)), py = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * (starSize + spacing), 0);
            canvas.drawPath(star, emptyPaint);
            // Fraction of star i to fill. With a mark of 3.5, star 3 gets 0.5 and star 4 gets 0
            // (clamped up from -0.5).
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // The clip keeps the left part of the star. restore then undoes both the clip and
                // the translation before the next star.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(star, fullPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMark) {
            return super.onTouchEvent(event);
        }
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        // Each star plus its gap counts as one unit. With size 54 and spacing 12, x = 150 gives
        // 2.27, which becomes 3 in integer mode.
        setStarMark(x / (starSize + spacing));
        return true;
    }

    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // ceil rounds up: 2.1 becomes 3, while 0 stays 0.
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setIntegerMark(boolean integerMark) {
        // Changing the mode does not round the current mark; it applies from the next setStarMark.
        this.integerMark = integerMark;
    }

    /**
     * When false, touches go to the default View handling and the mark does not change.
     */
    public void setifCanMark(boolean canMark) {
        this.canMark = canMark;
    }
}
