/*
 * Drives the technician certification form: the required-field checks, a full first submission
 * with two photo uploads, a resubmission after rejection, and the quit prompt on back. Each test
 * logs in to an account that opens TechnicianAuthFragment, fills fields through the form's pickers
 * and dialogs, then reads the server's JSON records from user and visible to check what was
 * submitted. The rejection test edits those records before login, so the form opens already
 * filled. refused taps submit and waits for the toast the form shows for the first missing field.
 */
package com.calvanex.tech.technician;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;
import com.calvanex.tech.ui.base.LoginFragment;
import com.google.gson.JsonObject;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CertifyTest extends TechBase {
    /**
     * Each call proves the form stops at that field, so the order of calls in a test follows the
     * order of the form's checks.
     */
    private static void refused(FragmentActivity a, String toast) {
        click(a, R.id.tv_commit);
        waitForToast(toast);
    }

    /** J18: each empty field is refused in the code's order; filled with both photos, the submit goes under review. */
    @Test
    public void emptyFieldsRefusedInOrderThenSubmitGoesUnderReview() throws Exception {
        FragmentActivity a = login(TECH_NEW);
        assertTrue(fragment(a) instanceof TechnicianAuthFragment);
        refused(a, "请输入真实姓名");
        type(a, R.id.et_name, "王强");
        refused(a, "请输入身份证号码");
        type(a, R.id.et_iccard, "440301199001010022");
        refused(a, "请选择出生年月");
        click(a, R.id.ll_bir);
        // Confirms the date picker with its preset value; accepting it is enough to pass the
        // birth-date check.
        tapText(dialog(), "确定");
        refused(a, "请选择性别");
        view(a, R.id.rb_female).performClick();
        refused(a, "请选择所在城市");
        click(a, R.id.ll_city);
        // Takes the first city row, which the next assertion shows is 深圳市.
        tapRow((RecyclerView) dialog().findViewById(R.id.recycler_view), 0);
        assertEquals("深圳市", text(a, R.id.tv_city));
        refused(a, "请选择专业技能");
        click(a, R.id.ll_skill);
        RecyclerView skills = (RecyclerView) dialog().findViewById(R.id.recycler_view);
        // Rows 0 and 2 are chosen; the label joins their names with a comma in row order, and the
        // server later holds their codes as one comma-separated string.
        tapRow(skills, 0);
        tapRow(skills, 2);
        tapDialog(R.id.sure);
        assertEquals("推拿按摩,SPA护理", text(a, R.id.tv_skill));
        refused(a, "请选择从业年份");
        click(a, R.id.ll_years);
        tapText(dialog(), "确定");
        refused(a, "请上传真实头像");
        click(a, R.id.iv_photo1);
        // The portrait goes through pick and crop; the ID photo below is answered straight from
        // the picker.
        pickAndCrop(a);
        refused(a, "请上传手持身份证照片");
        click(a, R.id.iv_photo2);
        answer(a, pick("idcard.png"));
        click(a, R.id.tv_commit);
        waitFor("under review", () -> text(a, R.id.tv_auth).equals("正在审核中"));
        assertEquals(View.VISIBLE, view(a, R.id.re_dialog).getVisibility());
        // Both records are read after the under-review label appears, so they hold what the submit
        // sent.
        JsonObject u = user("10002"), v = visible("10002");
        assertEquals(0, v.get("isCertified").getAsInt());
        // sex 1 follows from the female button chosen above.
        assertEquals(1, v.get("sex").getAsInt());
        // Name, city code and skill codes are joined with spaces and compared in one assertion.
        assertEquals("王强 440300 1024001,1024003", u.getAsJsonObject("privacy").get("name").getAsString() + " " + u.get("cityCode").getAsString()
                + " " + u.getAsJsonObject("services").get("skills").getAsString());
        String file = server.getBaseUrl() + "files/" + server.db.files.keySet().iterator().next(); // both pictures have the same bytes
        assertEquals(file + " " + file, v.get("avator").getAsString() + " " + v.get("idcardPhotoUrl").getAsString());
    }

    /** J18: a rejected technician sees the reason, reopens the form, resubmits (photos already on the server) and goes under review; back then returns to login. */
    @Test
    public void rejectedShowsReasonAndResubmits() {
        // The edits go into the server's records before login, so the form opens with every field
        // set and only the resubmit is left.
        JsonObject v = visible("10007");
        v.addProperty("idcard", "440301198801010077");
        v.addProperty("birthday", "1988-01-01");
        v.addProperty("startWorkYear", "2012-06");
        v.addProperty("sex", 0);
        v.addProperty("avator", server.getBaseUrl() + "files/seed/a10007.png");
        v.addProperty("idcardPhotoUrl", server.getBaseUrl() + "files/seed/id10007.png");
        user("10007").getAsJsonObject("services").addProperty("skills", "1024002");
        FragmentActivity a = login("13800000007");
        assertTrue(text(a, R.id.tv_auth_tip).contains("手持身份证照片不清晰，请重新上传"));
        assertEquals("重新提交", text(a, R.id.tv_auth));
        // City and skill names are filled in after the form opens, so the test waits for both.
        waitFor("names", () -> text(a, R.id.tv_city).equals("深圳市") && text(a, R.id.tv_skill).equals("足疗"));
        // The resubmit button hides the rejection panel and shows the filled form.
        click(a, R.id.tv_auth);
        assertEquals(View.GONE, view(a, R.id.re_dialog).getVisibility());
        click(a, R.id.tv_commit);
        waitFor("under review", () -> text(a, R.id.tv_auth).equals("正在审核中"));
        // The test relies on visible returning the server's live record: the edits above reached
        // the login, and these reads see the submit's changes in place.
        assertEquals(0, v.get("isCertified").getAsInt());
        assertFalse(v.has("certifiedDenialReason"));
        // After a submit, back goes to login with no quit prompt, unlike the case below.
        a.onBackPressed();
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
    }

    /** J18: back before ever submitting asks to quit; cancel stays, confirm goes to login. */
    @Test
    public void backBeforeSubmitAsksToQuit() {
        FragmentActivity a = login(TECH_NEW);
        // Before any submit, back opens a confirm dialog instead of leaving.
        a.onBackPressed();
        assertEquals("请问是否确定退出认证", ((TextView) dialog().findViewById(R.id.tv_title)).getText().toString());
        tapDialog(R.id.tv_cancel);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        tapDialog(R.id.tv_confirm);
        assertTrue(a.isFinishing());
        assertTrue(fragment(next(ISatCommonActivity.class)) instanceof LoginFragment);
    }
}
