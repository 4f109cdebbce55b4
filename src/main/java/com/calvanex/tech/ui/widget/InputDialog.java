/*
 * A dialog with a transparent background and wrap-content size, holding a text field and two
 * buttons. Cancel dismisses it. The confirm action is left to the caller through setYesListener,
 * and the caller then reads the typed text with getInputText.
 */
package com.calvanex.tech.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.ruffian.library.RTextView;

public class InputDialog extends Dialog implements View.OnClickListener {

    RTextView yesButton;
    RTextView cancelButton;
    private TextView titleView;
    private EditText descEdit;
    private TextView messageView;

    public InputDialog(Context context) {
        // Uses the dialog_fullscreen style as the default theme.
        this(context, R.style.dialog_fullscreen);
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);

        // The content view has to be set before the findViewById calls below. Because the views
        // are resolved in the constructor, setYesListener and getInputText work even before
        // show().
        setContentView(R.layout.dialog_window_edittext_2_buttons);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        yesButton = (RTextView) findViewById(R.id.tv_yes);
        cancelButton = (RTextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        descEdit = (EditText) findViewById(R.id.et_desp);
        messageView = (TextView) findViewById(R.id.dialog_text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener and does not dismiss the dialog, so the listener has to call
     * dismiss() itself if the dialog should close.
     */
    public void setYesListener(View.OnClickListener listener){
        yesButton.setOnClickListener(listener);
    }

    /**
     * Reads the field's current contents; this is an empty string when nothing has been typed.
     */
    public String getInputText(){
        return descEdit.getText().toString();
    }

    @Override
    public void onClick(View view) {
    }
}
