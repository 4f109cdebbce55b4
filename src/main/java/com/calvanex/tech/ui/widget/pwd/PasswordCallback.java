package com.calvanex.tech.ui.widget.pwd;

/**
 * Events of PasswordKeypad.
 */
public interface PasswordCallback {

    /** The "忘记密码" link was tapped. */
    void onForgetPassword();

    /** All digits are in; the keypad shows loading until setLoading(false). */
    void onPasswordInput(CharSequence password);

    /** The close button was tapped. */
    void onPasswordCancel();

    /** The keypad was dismissed. */
    void onPasswordDismiss();
}
