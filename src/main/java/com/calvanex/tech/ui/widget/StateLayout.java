package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvanex.tech.R;

/**
 * Shows its XML children as the content. showError covers them with the empty-view layout and the
 * message; a tap on it shows the content again and calls the error click listener (the retry).
 */
public class StateLayout extends FrameLayout {

    private View errorView;
    private OnClickListener errorClickListener;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorClickListener = listener;
    }

    public boolean isContentShowing() {
        return errorView == null || errorView.getVisibility() != VISIBLE;
    }

    /**
     * A layout left on its error view is built again, and loads again, when the screen returns.
     */
    public boolean needsReload() {
        return !isContentShowing();
    }

    public void showError(String message) {
        // Built on first use and added last, so it lies above the content and takes its taps.
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty, this, false);
            errorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            errorView.setBackgroundResource(R.color.common_bg);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(GONE);
                    if (errorClickListener != null) {
                        errorClickListener.onClick(v);
                    }
                }
            });
            addView(errorView);
        }
        ((TextView) errorView.findViewById(R.id.tv_empty)).setText(message);
        errorView.setVisibility(VISIBLE);
    }
}
