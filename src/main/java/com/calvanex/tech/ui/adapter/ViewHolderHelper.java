package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanex.tech.util.ClickUtils;

/**
 * Helper class for View holder object
 */
public class ViewHolderHelper {

    private final Context context;
    private final SparseArray<View> views;
    private int position;
    private View itemView;

    /**
     * Returns new instance of ViewHolderHelper
     *
     * @param context      app context
     * @param parent       ViewGroup parent view
     * @param layoutId     layout ID
     * @param itemPosition position
     */
    protected ViewHolderHelper(Context context, ViewGroup parent, int layoutId, int itemPosition) {
        // Inflates with attachToRoot false, so the parent's layout params apply without adding the
        // view. The helper is stored as the view's tag so obtain can recover it.
        this.context = context;
        this.position = itemPosition;
        this.views = new SparseArray<>();
        this.itemView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        this.itemView.setTag(this);
    }

    /**
     * Returns new instance of ViewHolderHelper or from existing one
     *
     * @param context      app context
     * @param convertView  converted view, check if not null
     * @param parent       ViewGroup parent
     * @param layoutId     layout ID
     * @param itemPosition position
     * @return the helper for the view
     */
    static ViewHolderHelper obtain(Context context, View convertView, ViewGroup parent, int layoutId, int itemPosition) {
        // A recycled convertView must have been built by this class, because its tag is cast back
        // to ViewHolderHelper. On reuse only the position is refreshed; the view cache is kept.
        if (convertView == null) {
            return new ViewHolderHelper(context, parent, layoutId, itemPosition);
        } else {
            ViewHolderHelper viewHolderHelper = (ViewHolderHelper) convertView.getTag();
            viewHolderHelper.position = itemPosition;
            return viewHolderHelper;
        }
    }

    /**
     * Find View by ID in view, cached in this helper.
     *
     * @param viewId view for lookup
     * @return View
     */
    public <T extends View> T findView(int viewId) {
        return findViewCached(viewId);
    }

    /**
     * Set TextView text
     *
     * @param viewId view for lookup
     * @param text   text to set
     * @return this
     */
    public ViewHolderHelper setText(int viewId, CharSequence text) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent from the layout.
        TextView view = findViewCached(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Set ImageView image by resource ID
     *
     * @param viewId view for lookup
     * @param resId  Resource ID
     * @return this
     */
    public ViewHolderHelper setImageRes(int viewId, int resId) {
        ImageView view = findViewCached(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Show or hide view
     *
     * @param viewId  view for lookup
     * @param visible make visible or hide
     * @return this
     */
    public ViewHolderHelper setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view gives up its space rather than leaving a gap.
        View view = findViewCached(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Set onClick listener for view
     *
     * @param viewId   view for lookup
     * @param listener click listener
     * @return this
     */
    public ViewHolderHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewCached(viewId);
        ClickUtils.setOnClick(view, listener);
        return this;
    }

    /**
     * Set checked bool
     *
     * @param viewId  id for lookup
     * @param checked true|false
     * @return this
     */
    public ViewHolderHelper setChecked(int viewId, boolean checked) {
        // A view that is neither a CompoundButton nor a CheckedTextView is left unchanged, without
        // error.
        View view = findViewCached(viewId);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(checked);
        }
        return this;
    }

    public View getView() {
        return itemView;
    }

    /**
     * Helper method for caching views in this ViewHolderHelper
     *
     * @param viewId view for lookup
     * @return View
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewCached(int viewId) {
        // Each id is searched in the item tree once; later calls read the SparseArray. A missing
        // id stores null, so it is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides the type, and a mismatch fails at the
        // caller's assignment, not here.
        return (T) view;
    }
}
