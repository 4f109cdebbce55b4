/*
 * Draws a bordered strip split into passwordCount equal boxes. Character i of a StringBuffer it
 * keeps by reference fills box i with a dot or the digit. The owner edits that buffer and calls
 * setPassword or clearPassword to redraw.
 */
package com.calvanex.tech.ui.widget.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of passwordCount boxes. Each entered digit shows in its box as a dot, or as the digit
 * when showText is set.
 */
public class PasswordView extends View {

    private int passwordCount = 6;
    private boolean showText;
    private StringBuffer password;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(22 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48dp per box. At density 2 with six boxes that is 576 by 96 pixels, which
        // resolveSize then fits to the parent's limits.
        int box = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(box * passwordCount, widthMeasureSpec), resolveSize(box, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the border lines fully inside the view.
        float half = linePaint.getStrokeWidth() / 2;
        float width = getWidth() - 2 * half, height = getHeight() - 2 * half;
        // Boxes share whatever width the view got, so a view wider than asked spreads them out
        // evenly.
        float box = width / passwordCount;
        canvas.drawRect(half, half, half + width, half + height, linePaint);
        for (int i = 1; i < passwordCount; i++) {
            canvas.drawLine(half + box * i, half, half + box * i, half + height, linePaint);
        }
        // Characters past passwordCount are not drawn.
        int length = password == null ? 0 : Math.min(password.length(), passwordCount);
        for (int i = 0; i < length; i++) {
            float cx = half + box * i + box / 2, cy = half + height / 2;
            if (showText) {
                // Subtracting half of descent plus ascent moves the baseline so the glyph sits
                // centered on cy.
                canvas.drawText(String.valueOf(password.charAt(i)), cx,
                        cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            } else {
                // The dot's radius is a quarter of the text size, e.g. 11px for 22dp text at
                // density 2.
                canvas.drawCircle(cx, cy, textPaint.getTextSize() / 4, textPaint);
            }
        }
    }

    public void setPasswordCount(int passwordCount) {
        this.passwordCount = passwordCount;
        // The box count changes the measured width, so a new layout is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    public int getPasswordCount() {
        return passwordCount;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    /**
     * The buffer is kept, not copied, so later redraws follow it and clearPassword empties it.
     */
    public void setPassword(StringBuffer password) {
        this.password = password;
        invalidate();
    }

    public void clearPassword() {
        if (password != null) {
            password.setLength(0);
        }
        invalidate();
    }
}
