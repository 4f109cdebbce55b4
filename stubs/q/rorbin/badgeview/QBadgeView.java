// Stand-in for BadgeView's QBadgeView (not served): the members this app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A red badge drawn in the target view's top right corner (on the target's overlay): a number,
 * a text, or a dot for empty text. One badge per target: binding a new one replaces the earlier.
 */
public class QBadgeView extends Drawable implements Badge {

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private String mText; // null: hidden

    public QBadgeView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(11 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Badge bindTarget(View target) {
        mTarget = target;
        target.getOverlay().clear();
        target.getOverlay().add(this);
        return this;
    }

    /** 0 hides the badge, a negative number shows a dot, above 99 shows "99+". */
    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        return setBadgeText(badgeNumber == 0 ? null : badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
    }

    /** null hides the badge, "" shows a dot. */
    @Override
    public Badge setBadgeText(String badgeText) {
        mText = badgeText;
        if (mTarget != null) {
            setBounds(0, 0, mTarget.getWidth(), mTarget.getHeight());
            mTarget.invalidate();
        }
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mText == null || mTarget == null) return;
        float pad = 4 * mDensity;
        float r = mText.isEmpty() ? pad : Math.max(mPaint.getTextSize() / 2 + pad, mPaint.measureText(mText) / 2 + pad);
        float cx = mTarget.getWidth() - r, cy = r;
        mPaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(mText, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
