/*
 * Builds a vertical stack in the constructor: a 44dp tab bar, a 1px divider and a container that
 * fills the rest. Inside the container, the content view sits at the bottom, under a dimming mask
 * and the popup container. setDropDownMenu adds one tab and one hidden popup per index, so tab i
 * and popup i are child i of their parents. openTab holds the open index or -1. openMenu closes
 * any open tab first, so at most one popup shows at a time.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs over a content view. Tapping tab i drops popup view i over the dimmed content;
 * tapping it again, or the dim area, closes it.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * Text colour of the open tab; closeMenu sets it back to DKGRAY.
     */
    private static final int OPEN_COLOR = Color.parseColor("#FF6A3C");
    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popupContainer;
    /**
     * -1 means no tab is open. Any other value indexes both tabBar and popupContainer.
     */
    private int openTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        // 44dp converted to pixels, e.g. 132px at density 3.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        // Zero height with weight 1 gives the container all the height left under the bar and the
        // divider.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(0x66000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(v -> closeMenu());
        // The mask fills the container and covers the content.
        container.addView(mask, new FrameLayout.LayoutParams(-1, -1));
        popupContainer = new FrameLayout(context);
        popupContainer.setVisibility(GONE);
        // The popup area is only as tall as the popup, so the mask stays visible below it and
        // tapping there closes the menu.
        container.addView(popupContainer, new FrameLayout.LayoutParams(-1, -2));
    }

    /**
     * tabTexts and popupViews pair up by index.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Checked before anything is added, so a mismatch leaves the menu unchanged.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts and popupViews differ in size");
        }
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextSize(14);
            tab.setTextColor(Color.DKGRAY);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> {
                if (openTab == index) {
                    closeMenu();
                } else {
                    openMenu(index);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            View popup = popupViews.get(i);
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Index 0 places the content under the mask and popup container added in the constructor,
        // so they draw on top of it.
        container.addView(contentView, 0);
    }

    private void openMenu(int index) {
        // Resets the previously open tab's colour and hides its popup before the new one opens.
        closeMenu();
        openTab = index;
        ((TextView) tabBar.getChildAt(index)).setTextColor(OPEN_COLOR);
        popupContainer.getChildAt(index).setVisibility(VISIBLE);
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }

    /**
     * Sets the text of the open tab; does nothing when no tab is open.
     */
    public void setTabText(String text) {
        // Guarded because getChildAt(-1) returns null, and the cast and setText would then fail.
        if (openTab != -1) {
            ((TextView) tabBar.getChildAt(openTab)).setText(text);
        }
    }

    public void closeMenu() {
        // openMenu calls this even when nothing is open, and this check makes that a no-op.
        if (openTab == -1) {
            return;
        }
        ((TextView) tabBar.getChildAt(openTab)).setTextColor(Color.DKGRAY);
        popupContainer.getChildAt(openTab).setVisibility(GONE);
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        openTab = -1;
    }
}
