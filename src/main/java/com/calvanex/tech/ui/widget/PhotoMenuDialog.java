/*
 * A bottom-aligned dialog with three menu entries and a cancel entry. Taps on the three entries
 * are forwarded to the listener given to the constructor. Every tap, cancel included, then
 * dismisses the dialog. showAtBottom sets the window gravity and animation before show(), and
 * show() runs onCreate the first time.
 */
package com.calvanex.tech.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvanex.tech.R;

public class PhotoMenuDialog extends Dialog implements View.OnClickListener {

    View.OnClickListener clickListener;

    public PhotoMenuDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_fullscreen);
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        // Stretches the window to the full screen width, while its height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initMenuListeners();
    }

    private void initMenuListeners() {
        findViewById(R.id.tv_menu1).setOnClickListener(this);
        findViewById(R.id.tv_menu2).setOnClickListener(this);
        findViewById(R.id.tv_menu3).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_cancel) {
            clickListener.onClick(view);
        }
        dismiss();
    }

    public void showAtBottom() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animBottom);
        this.show();
    }

}
