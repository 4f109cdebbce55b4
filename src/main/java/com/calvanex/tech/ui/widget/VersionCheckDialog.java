/*
 * A full-width dialog with a transparent window background that shows a prefix, a message, a
 * version label and two buttons. Its views are set up in the constructor, so the setters may be
 * called before show(). The orange button only closes the dialog. The blue one gets its text and
 * action from setBlueButton, and either button can be hidden.
 */
package com.calvanex.tech.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvanex.tech.R;

public class VersionCheckDialog extends Dialog {
    Button blueButton;
    Button orangeButton;
    private TextView prefixText,messageText,versionText;

    public VersionCheckDialog(Context context) {
        this(context, R.style.dialog_fullscreen);
    }
    public VersionCheckDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_check_version);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Clears the window's default background, so only the layout's own drawing shows.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blueButton = (Button) this.findViewById(R.id.dialog_btn_blue);
        orangeButton = (Button) this.findViewById(R.id.dialog_btn_orange);
        prefixText=(TextView)this.findViewById(R.id.dialog_text_prefix);
        messageText = (TextView) this.findViewById(R.id.dialog_text);
        orangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionCheckDialog.this.dismiss();

            }
        });

        versionText = (TextView)this.findViewById(R.id.tv_version);
    }

    public void setBlueButton(int resId, View.OnClickListener listener) {
        // The listener replaces any earlier one and does not dismiss the dialog by itself.
        blueButton.setText(resId);
        blueButton.setOnClickListener(listener);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setPrefix(int resId){
        prefixText.setText(resId);
    }

    public void hideBlueButton(){
        blueButton.setVisibility(View.GONE);
    }

    public void hideOrangeButton(){
        orangeButton.setVisibility(View.GONE);
    }

    public void setVersion(String versionName){
        // Prefixes a lowercase v, so "2.1.0" is shown as "v2.1.0".
        versionText.setText("v"+versionName);
    }
}
