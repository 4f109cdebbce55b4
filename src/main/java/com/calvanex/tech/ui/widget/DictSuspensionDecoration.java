/*
 * Draws grouped section headers for a RecyclerView list of SuspensionItem. getItemOffsets leaves a
 * gap of suspensionHeight above each item that starts a group, onDraw paints a bar with the group
 * tag into that gap, and onDrawOver pins the first visible item's group bar to the top of the
 * list. All three methods read the same datas list and map a row to an index the same way (layout
 * position minus getHeaderCount()), so a change to the grouping rule in one has to be made in the
 * others. Items whose isShowSuspension() is false get no gap and no bar. The single paint is
 * shared, and its color is set again before each draw.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.calvanex.tech.util.DensityUtil;

import java.util.List;

public class DictSuspensionDecoration extends RecyclerView.ItemDecoration {


    /**
     * Subtracted from each layout position to get an index into datas; at 0, layout position 3
     * maps to datas.get(3).
     */
    private int headerCount = 0;
    /**
     * Held by reference, as passed to the constructor or setDatas. When it is null or empty, every
     * method returns without reserving space or drawing.
     */
    private List<? extends SuspensionItem> datas;
    /**
     * 标题字体大小
     */
    private static int titleSize;
    /**
     * 标题背景色
     */
    private static int bgColor = Color.parseColor("#FFF7F7F7");
    /**
     * 标题字体颜色
     */
    private static int textColor = Color.parseColor("#FF333333");
    /**
     * 悬浮栏高度
     */
    private int suspensionHeight;

    /**
     * Shared by bar and text drawing; the text size and bold typeface are set once in the
     * constructor, and the color is set before every draw.
     */
    private Paint paint;

    /**
     * Scratch rectangle that getTextBounds fills, used to center the tag text vertically in a bar.
     */
    private Rect textRect;
    private LayoutInflater inflater;

    /**
     * Only swaps the reference and returns this for chaining. Gaps follow the new grouping once
     * getItemOffsets runs again on a later layout pass.
     */
    public DictSuspensionDecoration setDatas(List<? extends SuspensionItem> datas) {
        this.datas = datas;
        return this;
    }

    /**
     * 获取RecyclerView的HeaderView的数量
     */

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Converts the 44dp bar height and 16sp text size to pixels for this display; at density 2.0,
     * for example, the bar is 88px high.
     */
    public DictSuspensionDecoration(Context context, List<? extends SuspensionItem> data) {
        this.datas = data;
        paint = new Paint();
         textRect = new Rect();
        suspensionHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        titleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        paint.setTextSize(titleSize);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        inflater = LayoutInflater.from(context);
    }



    /**
     * Paints bars only for attached children. A bar goes above a child at index 0, or above a
     * child with a non-null tag that differs from the previous item's tag. With tags A, A, B, bars
     * appear above indexes 0 and 2, the same rows that getItemOffsets gave a gap.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获取view在adapter中的位置
            int position = params.getViewLayoutPosition() - getHeaderCount();
            // A child whose index falls outside datas, such as a negative index from a header row,
            // gets no bar.
            if (datas == null || datas.isEmpty() || position > datas.size() - 1 || position<0 ) {
                continue;
            }
            //获取indexBean
            SuspensionItem bean = datas.get(position);
            if (!bean.isShowSuspension()) {
                continue;
            }
            if (position > -1) {
                if (position == 0) {
                    drawSuspension(c, left, right, child, params, position);
                } else {
                    if (datas.get(position).getSuspensionTag() == null) {
                        continue;
                    }
                    // equals is called on the current tag. A null tag on the previous item
                    // therefore counts as different, so this item starts a new group.
                    if (!datas.get(position).getSuspensionTag().equals(datas.get(position - 1).getSuspensionTag())) {
                        //悬浮栏悬浮在child的顶部所以bottom是child的top值，top是child的top-偏移量
                        drawSuspension(c, left, right, child, params, position);
                    }
                }

            }
        }

    }

    /**
     * Fills the strip from the child's top minus its top margin, up by suspensionHeight, which is
     * exactly the gap that getItemOffsets reserved.
     */
    private void drawSuspension(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(bgColor);
        c.drawRect(left, child.getTop() - params.topMargin - suspensionHeight,
                right, child.getTop() - params.topMargin, paint);
        // The first item's bar is drawn even without a tag (getItemOffsets reserves it); it then
        // has no text.
        if (datas.get(position).getSuspensionTag() == null) {
            return;
        }
        paint.setColor(textColor);
        paint.getTextBounds(datas.get(position).getSuspensionTag(), 0, datas.get(position).getSuspensionTag().length(), textRect);
        // The baseline sits (h/2 - textHeight/2) above the child's top. With h = 88 and text 30px
        // high, that is 44 - 15 = 29px above, which roughly centers the text in the bar.
        c.drawText(datas.get(position).getSuspensionTag(),
                child.getPaddingLeft(),
                child.getTop() - params.topMargin - (suspensionHeight / 2 - textRect.height() / 2),
                paint);
    }


    /**
     * 在设置dataSet绘制悬浮栏
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        //获取当前第一个可见view在adapter中的位置
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() - getHeaderCount();
        // The cast requires a LinearLayoutManager. Nothing is pinned when the first visible item
        // is outside datas, hides its bar or has no tag.
        if (datas == null || datas.isEmpty() || position > datas.size() - 1 || position<0) {
            return;
        }
        SuspensionItem bean = datas.get(position);
        if (!bean.isShowSuspension()) {
            return;
        }
        String suspensionTag = bean.getSuspensionTag();
        // An item without a tag has no text to pin, as in onDraw.
        if (suspensionTag == null) {
            return;
        }

        // 第一个可见的view
        View child = parent.findViewHolderForLayoutPosition(position +getHeaderCount()).itemView;
        //是否需要切换悬浮栏的状态
        boolean canvasSaved = false;
        // If the next item starts a different group and the first visible child's bottom (top +
        // height) has risen above suspensionHeight, the pinned bar is shifted up by the
        // difference. With h = 88 and the child's bottom at 60, the shift is 60 - 88 = -28, so the
        // bar slides out as the next group's bar arrives. When the bottom is 88 or more, there is
        // no shift.
        if ((position + 1) < datas.size() && suspensionTag != null && !suspensionTag.equals(datas.get(position + 1).getSuspensionTag())) {//position+1位置的view是新的group
            Log.d("suspension", "onDrawOver() called with: c = [" + child.getTop());
            // The canvas is saved only when it is translated, and canvasSaved makes sure the
            // matching restore happens below, so save and restore always pair.
            if (child.getHeight() + child.getTop() < suspensionHeight) {
                canvasSaved = true;
                //保存画布，然后移动画布并在画布上绘制
                canvas.save();
                //移动画布，向上移动画布
                canvas.translate(0, child.getHeight() + child.getTop() - suspensionHeight);
            }
        }
        //绘制悬浮栏
        paint.setColor(bgColor);
        // Drawn over the children, at the top padding edge, from the left padding to
        // parent.getRight() minus the right padding.
        canvas.drawRect(parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + suspensionHeight, paint);
        //绘制悬浮栏文字
        paint.setColor(textColor);
        paint.getTextBounds(suspensionTag,0,suspensionTag.length(),textRect);
        // The text is indented 15dp past the child's left padding, unlike the bars drawn in
        // onDraw. The baseline uses the same centering formula, measured from the bottom of the
        // pinned bar.
        canvas.drawText(suspensionTag,
                child.getPaddingLeft() + DensityUtil.dp2px(child.getContext() , 15f),
                parent.getPaddingTop() + suspensionHeight - (suspensionHeight / 2 - textRect.height() / 2),
                paint);

        if (canvasSaved) {
            //还原画布为初始状态
            canvas.restore();
        }
    }

    /**
     * Gives a top offset of suspensionHeight to each group start, following the same rule as
     * onDraw. Index 0 gets the gap even when its tag is null, which is why drawSuspension can be
     * called with no tag. Every other item keeps the offsets set by super.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // 获取view在adapter中的位置
        int position = params.getViewLayoutPosition() - getHeaderCount();
        if (datas == null || datas.isEmpty() || position > datas.size() - 1 || position<=-1 ) {
            return;
        }else {
            SuspensionItem bean = datas.get(position);
            if (!bean.isShowSuspension()) {
                return;
            }
            if (position == 0) {
                outRect.set(0, suspensionHeight, 0, 0);
            } else {
                if (bean.getSuspensionTag() == null) {
                    return;
                }
                if (!bean.getSuspensionTag().equals(datas.get(position - 1).getSuspensionTag())) {
                    //新分组的顶部留出悬浮栏的高度
                    outRect.set(0, suspensionHeight, 0, 0);
                }
            }
        }

    }
}
