/*
 * Wraps an AlertDialog built from an inflated layout with a title, a content text, an optional
 * reason input and two buttons. The constructor inflates the views and turns off both back-key and
 * outside-tap dismissal. Callers chain the setters and then call show(). They must call dismiss()
 * themselves, usually from a button listener. getReason() reads the input whether or not it was
 * made visible.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.ruffian.library.RTextView;

public class AppRemindDialog {

    private TextView titleText,contentText;
    private RTextView cancelButton,confirmButton;
    private EditText reasonEdit;
    private AlertDialog dialog;
    private Context context;

    public AppRemindDialog(Context context){
        this.context=context;
        initViews();
        // With both flags off, neither the back key nor a tap outside closes the dialog; only
        // dismiss() does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public AppRemindDialog setContent(String content){
        contentText.setText(content);
        return this;
    }

    public AppRemindDialog setTitle(String title){
        titleText.setText(title);
        return this;
    }

    public AppRemindDialog showReasonInput(){
        reasonEdit.setVisibility(View.VISIBLE);
        return this;
    }

    public AppRemindDialog setCancelListener(View.OnClickListener cancelListener){
        cancelButton.setOnClickListener(cancelListener);
        return this;
    }

    public AppRemindDialog setConfirmListener(View.OnClickListener confirmListener){
        confirmButton.setOnClickListener(confirmListener);
        return this;
    }

    public AppRemindDialog show(){
        // Centring is applied after show(), on the attributes the dialog's window holds at that
        // point.
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    public void dismiss(){
        dialog.dismiss();
    }

    private void initViews() {
        // Inflated with no parent; the AlertDialog takes the view over through setView below.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_appremind,null);
        titleText=(TextView)dialogView.findViewById(R.id.tv_title);
        contentText=(TextView)dialogView.findViewById(R.id.tv_content);
        cancelButton=(RTextView)dialogView.findViewById(R.id.tv_cancel);

        confirmButton=(RTextView)dialogView.findViewById(R.id.tv_confirm);
        reasonEdit = (EditText)dialogView.findViewById(R.id.et_reason);
        dialog= new AlertDialog.Builder(context,R.style.Dialog)
                .setView(dialogView).create();
    }

    public String getReason(){
        return reasonEdit.getText().toString();
    }
}
