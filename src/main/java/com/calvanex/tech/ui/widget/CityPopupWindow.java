package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * City list dropped from window position (x, y) to the bottom of the screen over a dimmed
 * background. Tapping the dim area closes it; picking a city goes to the given listener, whose
 * positions index cityNames.
 */
public class CityPopupWindow extends PopupWindow {

    private final int x, y;

    public CityPopupWindow(Context context, int screenWidth, int screenHeight,
                           AdapterView.OnItemClickListener listener, ArrayList<String> cityNames, int x, int y) {
        super(context);
        this.x = x;
        this.y = y;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(v -> dismiss());
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new PopupTextAdapter(context, cityNames, 0));
        listView.setOnItemClickListener(listener);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(screenWidth - x);
        setHeight(screenHeight - y);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
