/*
 * Drives the register, forgotten-password and change-password screens through the UI, checking
 * both the toasts and what the test server stored. getCode taps the send button, checks the
 * countdown state and reads the sent code from server.db.smsCodes. fill types the code and both
 * passwords, and storedHash reads the account's "_pwd" property. Every read of server.db holds its
 * lock, the same lock the server's handlers wait for. getCode must be called after the phone is
 * typed, since codes are looked up by phone.
 */
package com.calvanex.tech.session;

import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.R;
import com.calvanex.tech.message.MessageTest;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.activity.MainActivity;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;
import com.calvanex.tech.ui.base.PasswordFragment;
import com.calvanex.tech.util.EncryptUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends SessionBase {
    /**
     * Eleven digits: one more than the ten-digit number the register test types first to set off
     * the phone-number check.
     */
    static final String NEW_PHONE = "13800000099";

    /** Taps "get code" and waits for the code to be sent and counted down; returns the code the server sent. */
    static String getCode(FragmentActivity screen, String phone) {
        click(screen, R.id.btn_getcode);
        waitForToast("验证码已发送");
        // Checked right after the sent toast: while the countdown runs, the button is disabled and
        // its label ends with the countdown suffix.
        assertFalse(view(screen, R.id.btn_getcode).isEnabled());
        assertTrue(text(screen, R.id.btn_getcode).endsWith("秒后重发"));
        // Taken under the server's lock so the map is not read while a handler is writing the
        // code.
        synchronized (server.db) {
            return server.db.smsCodes.get(phone);
        }
    }

    /**
     * The tests call this again to replace earlier values, so each attempt sets all three fields.
     */
    static void fill(FragmentActivity screen, String code, String pwd, String pwd2) {
        type(screen, R.id.et_code, code);
        type(screen, R.id.et_password, pwd);
        type(screen, R.id.et_password2, pwd2);
    }

    /**
     * Returns the server's stored hash of the phone's account; tests compare it with
     * EncryptUtils.encrypt(plain, "sha256") computed locally.
     */
    static String storedHash(String phone) {
        synchronized (server.db) {
            return server.db.byPhone(phone).get("_pwd").getAsString();
        }
    }

    /** J5: register by SMS code; the server keeps sha256 of the plain password, so the new account logs in. */
    @Test
    public void registerBySmsCodeThenLogIn() {
        FragmentActivity login = startToLogin();
        // The right-hand title action on login opens registration, a PasswordFragment in a new
        // ISatCommonActivity.
        click(login, R.id.tv_right);
        FragmentActivity reg = next(ISatCommonActivity.class);
        assertTrue(fragment(reg) instanceof PasswordFragment);
        assertEquals("注册", text(reg, R.id.tv_title));
        // Ten digits only, so the send-code tap is refused with the phone-number toast and no code
        // is sent.
        type(reg, R.id.mobile, "1380000009");
        click(reg, R.id.btn_getcode);
        waitForToast("请输入正确的手机号");
        type(reg, R.id.mobile, NEW_PHONE);
        // getCode runs as an argument before fill, so the code is sent and read before the fields
        // are typed; matching passwords pass the mismatch check.
        fill(reg, getCode(reg, NEW_PHONE), "abc123", "abc123");
        click(reg, R.id.sure_button);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        assertEquals(EncryptUtils.encrypt("abc123", "sha256"), storedHash(NEW_PHONE));
        // The fresh account opens the certification form in ISatCommonActivity, not the technician
        // home in MainActivity.
        assertTrue(fragment(loginTo(login, NEW_PHONE, "abc123", ISatCommonActivity.class)) instanceof TechnicianAuthFragment);
    }

    /** J6: reset a forgotten password: a wrong code shows the server's message; the right one changes it, and it logs in. */
    @Test
    public void resetForgottenPasswordThenLogIn() {
        FragmentActivity login = startToLogin();
        click(login, R.id.tv_forget_pwd);
        FragmentActivity reset = next(ISatCommonActivity.class);
        assertEquals("忘记密码", text(reset, R.id.tv_title));
        type(reset, R.id.mobile, TECH);
        String code = getCode(reset, TECH);
        // Picks a code sure to differ from the sent one: "111111" if the server sent "000000",
        // otherwise "000000".
        fill(reset, code.equals("000000") ? "111111" : "000000", "newpass1", "newpass1");
        click(reset, R.id.sure_button);
        waitForToast("验证码错误或已过期");
        // Only the code is retyped; the passwords from the refused attempt stay in their fields.
        type(reset, R.id.et_code, code);
        click(reset, R.id.sure_button);
        waitForToast("修改成功");
        assertTrue(reset.isFinishing());
        // loginTo waits for MainActivity, so this fails unless the new password is accepted.
        loginTo(login, TECH, "newpass1", MainActivity.class);
    }

    /** J7: change the password while logged in: the checks in order, then the new hash is stored. */
    @Test
    public void changePasswordChecksInOrder() {
        FragmentActivity home = login(TECH);
        click(home, R.id.img_setting);
        FragmentActivity settings = next(ISatCommonActivity.class);
        click(settings, R.id.fl_update_pwd);
        FragmentActivity change = next(ISatCommonActivity.class);
        assertEquals("修改密码", text(change, R.id.tv_title));
        // The phone comes from the logged-in user and its field is disabled, so the code later
        // goes to TECH.
        assertEquals(TECH, text(change, R.id.mobile));
        assertFalse(view(change, R.id.mobile).isEnabled());
        // With every field empty, the code check is the first to refuse.
        click(change, R.id.sure_button);
        waitForToast("验证码不能为空");
        // A five-character password fails the 6 to 16 length check, which comes before the match
        // check.
        fill(change, "123456", "12345", "12345");
        click(change, R.id.sure_button);
        waitForToast("请输入6-16位密码");
        // Seventeen characters are typed but the field keeps 16, so the first entry becomes
        // 1234567890123456; the second differs only in its last character, so length passes and
        // the mismatch is reported.
        fill(change, "123456", "12345678901234567", "123456789012345x");
        assertEquals(16, text(change, R.id.et_password).length());
        click(change, R.id.sure_button);
        waitForToast("两次密码输入不一致");
        // The checks above refuse before a code is needed, so the real code is requested only for
        // the accepted attempt.
        fill(change, getCode(change, TECH), "secret99", "secret99");
        click(change, R.id.sure_button);
        waitForToast("修改成功");
        assertTrue(change.isFinishing());
        assertEquals(EncryptUtils.encrypt("secret99", "sha256"), storedHash(TECH));
    }

    /** J7 on a screen turned after a code was sent: the phone is kept, loading shows on the new screen and the change goes through. */
    @Test
    public void changePasswordAfterTurningTheScreen() {
        click(login(TECH), R.id.img_setting);
        click(next(ISatCommonActivity.class), R.id.fl_update_pwd);
        // Gives the controller of the password screen just started, so it can be rebuilt as a
        // screen turn rebuilds it.
        ActivityController<ISatCommonActivity> screen = MessageTest.nextController();
        String code = getCode(screen.get(), TECH);
        // recreate rebuilds the activity; from here on the test works on the new instance, while
        // the code sent before is still held by the server.
        FragmentActivity change = screen.recreate().get();
        assertEquals(TECH, text(change, R.id.mobile));
        fill(change, code, "secret99", "secret99");
        click(change, R.id.sure_button);
        // The loading dialog's context wraps the recreated activity, showing the dialog is
        // attached to the new screen and not the old one.
        assertSame(change, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        waitForToast("修改成功");
    }
}
