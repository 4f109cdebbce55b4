package com.calvanex.tech.technician;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends TechBase {
    /** Turns the n-th wheel of a picker dialog to the value. */
    private static int wheel(View v, int n, int value) {
        if (v instanceof NumberPicker && n-- == 0) ((NumberPicker) v).setValue(value);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = wheel(((ViewGroup) v).getChildAt(i), n, value);
        return n;
    }

    private static void newAvatar(FragmentActivity a) throws Exception {
        click(a, R.id.rl_user_logo);
        tapDialog(R.id.tv_menu2);
        pickAndCrop(a);
    }

    /** J25: a new avatar is uploaded, a start month picked and a description typed; save shows the server's message and stores them. */
    @Test
    public void profileSavesAvatarStartYearAndDescription() throws Exception {
        FragmentActivity a = open(login(TECH), R.id.img_user);
        assertEquals("张伟", text(a, R.id.tv_name));
        assertEquals("2015-03", text(a, R.id.tv_years));
        assertEquals("1项认证", text(a, R.id.tv_qualifications));
        newAvatar(a);
        waitFor("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.rl_years);
        wheel(dialog(), 0, 2016);
        wheel(dialog(), 1, 5);
        tapText(dialog(), "确定");
        assertEquals("2016-05", text(a, R.id.tv_years));
        type(a, R.id.et_desc, "擅长中医推拿");
        click(a, R.id.tv_right);
        waitForToast("保存成功");
        assertTrue(a.isFinishing());
        JsonObject v = visible("10001");
        assertEquals(server.getBaseUrl() + "files/" + server.db.files.keySet().iterator().next(), v.get("avator").getAsString());
        assertEquals("2016-05", v.get("startWorkYear").getAsString());
        assertEquals("擅长中医推拿", user("10001").getAsJsonObject("services").get("description").getAsString());
        assertEquals("2016-05", ISATApplication.getUserInfo().visible.startWorkYear);
    }

    /** J25: with no upload token the crop is refused and a token fetched again; an upload the host refuses is shown and ends the loading. */
    @Test
    public void avatarUploadWithoutTokenOrRefusedIsReported() throws Exception {
        FragmentActivity a = open(login(TECH), R.id.img_user);
        ISATApplication.getInstance().setQiniuToken(null); // the token fetch at start failed
        newAvatar(a);
        waitForToast("文件上传失败！请稍后再试");
        waitFor("a new token", () -> ISATApplication.getInstance().getQiniuToken() != null);
        ISATApplication.getInstance().setQiniuToken("standin-access-key:expired:e30="); // a token the upload host refuses
        newAvatar(a);
        waitForToast("网络异常，请稍后再试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.db.files.isEmpty());
    }

    /** J26: a certificate needs its name before its picture; commit uploads the new picture and saves the whole list. */
    @Test
    public void certificateNeedsNameThenPictureAndCommitSaves() throws Exception {
        FragmentActivity a = open(open(login(TECH), R.id.img_user), R.id.rl_qualifications);
        RecyclerView list = view(a, R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        click(a, R.id.fl_add);
        waitForToast("请输入证书名称");
        type(a, R.id.et_name, "中医推拿证");
        click(a, R.id.fl_add);
        answer(a, pick("cert.png"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", text(a, R.id.et_name));
        click(a, R.id.tv_commit);
        waitForToast("上传成功");
        assertTrue(a.isFinishing());
        JsonObject v = visible("10001");
        assertEquals("高级保健按摩师,中医推拿证", v.get("certificationTitles").getAsString());
        String[] urls = v.get("certifications").getAsString().split(",");
        assertEquals(server.getBaseUrl() + "files/seed/cert1.png", urls[0]);
        assertTrue(server.db.files.containsKey(urls[1].substring(urls[1].lastIndexOf('/') + 1)));
        assertEquals(v.get("certifications").getAsString(), ISATApplication.getUserInfo().visible.certifications);
    }
}
