/*
 * Builds a bottom-sheet password dialog in code and drives it through its views. Keyboard taps
 * reach onPasswordInput, which edits a buffer that PasswordView draws. When passwordLength digits
 * are in, the keyboard gives way to a spinner and the callback gets the code. The caller answers
 * through setLoading, where false clears the boxes and the keyboard's count together.
 * setPasswordLength and setPasswordCallback must come before the dialog is shown, since
 * onCreateDialog reads the length and taps call the callback.
 */
package com.calvanex.tech.ui.widget.pwd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet that takes a numeric password. When passwordLength digits are in, it switches to
 * loading and reports them; setLoading(false) clears the boxes for another try.
 */
public class PasswordKeypad extends DialogFragment implements PasswordKeyboard.OnPasswordInputListener {

    private int passwordLength = 6;
    private PasswordCallback callback;
    /**
     * Shared with passwordView, which keeps this same buffer, so edits here show in the boxes and
     * clearPassword empties it.
     */
    private final StringBuffer input = new StringBuffer();
    private PasswordView passwordView;
    private PasswordKeyboard keyboard;
    private MDProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout header = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setText("请输入提现密码");
        title.setTextSize(17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        header.addView(title, new FrameLayout.LayoutParams(-1, -2));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(24);
        close.setPadding(pad, 0, pad, 0);
        // The close button reports a cancel but leaves dismissing to the callback.
        close.setOnClickListener(v -> callback.onPasswordCancel());
        header.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_VERTICAL));
        root.addView(header);

        passwordView = new PasswordView(context);
        passwordView.setPasswordCount(passwordLength);
        // Each new dialog starts with an empty entry.
        input.setLength(0);
        passwordView.setPassword(input);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(-1, (int) (48 * density));
        boxParams.setMargins(pad, 0, pad, 0);
        root.addView(passwordView, boxParams);

        TextView forget = new TextView(context);
        forget.setText("忘记密码");
        forget.setTextColor(Color.parseColor("#FF6A3C"));
        forget.setPadding(pad, pad / 2, pad, pad);
        // Dismissing after the callback also triggers onDismiss, and so onPasswordDismiss.
        forget.setOnClickListener(v -> {
            callback.onForgetPassword();
            dismiss();
        });
        LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(-2, -2);
        forgetParams.gravity = Gravity.END;
        root.addView(forget, forgetParams);

        progressBar = new MDProgressBar(context);
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density));
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressParams.bottomMargin = pad;
        root.addView(progressBar, progressParams);

        keyboard = new PasswordKeyboard(context);
        // Gives the keyboard the same length, so it stops reporting digits once the boxes are
        // full.
        keyboard.setMaxLength(passwordLength);
        keyboard.setOnPasswordInputListener(this);
        root.addView(keyboard);

        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height makes the dialog sit like a sheet at
        // the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onPasswordInput(String value) {
        if (PasswordKeyboard.DELETE.equals(value)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (PasswordKeyboard.OK.equals(value)) {
            // The OK key reports a cancel instead of adding to the entry, and returns before any
            // redraw.
            callback.onPasswordCancel();
            return;
        } else {
            input.append(value);
        }
        passwordView.setPassword(input);
        // With length 6, the sixth digit hides the keyboard behind the spinner before the code is
        // reported. The keyboard's own count keeps a seventh digit from arriving.
        if (input.length() == passwordLength) {
            setLoading(true);
            callback.onPasswordInput(input.toString());
        }
    }

    /**
     * Loading hides the keyboard behind a spinner; ending it clears the entry for a new attempt.
     */
    public void setLoading(boolean loading) {
        // Before onCreateDialog has run there are no views, so the call does nothing.
        if (keyboard == null) {
            return;
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        keyboard.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (!loading) {
            // Clearing through passwordView empties the shared input buffer, and reset brings the
            // keyboard's digit count back to zero to match.
            passwordView.clearPassword();
            keyboard.reset();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onPasswordDismiss();
        }
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.callback = callback;
    }
}
