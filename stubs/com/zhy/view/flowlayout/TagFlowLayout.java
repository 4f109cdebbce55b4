// Stand-in for hongyang FlowLayout's TagFlowLayout (not served): the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/** The adapter's tags in rows; a click selects or unselects a tag (any number; shown as View.isSelected). */
public class TagFlowLayout extends FlowLayout {

    private final Set<Integer> mSelected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            @SuppressWarnings("unchecked")
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelected.remove(position)) mSelected.add(position);
                    v.setSelected(mSelected.contains(position));
                }
            });
            addView(tag);
        }
    }

    /** Positions of the selected tags. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelected);
    }
}
