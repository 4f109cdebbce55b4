package com.calvanex.tech.technician;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvanex.tech.R;
import com.calvanex.tech.ui.auth.technician.TechnicianAuthFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertifyTest extends TechBase {
    private static void refused(FragmentActivity a, String toast) {
        click(a, R.id.tv_commit);
        waitForToast(toast);
    }

    /** J18: each empty field is refused in the code's order; filled with both photos, the submit goes under review. */
    @Test
    public void emptyFieldsRefusedInOrderThenSubmitGoesUnderReview() throws Exception {
        FragmentActivity a = loginUncertified(TECH_NEW);
        assertTrue(fragment(a) instanceof TechnicianAuthFragment);
        refused(a, "请输入真实姓名");
        type(a, R.id.et_name, "王强");
        refused(a, "请输入身份证号码");
        type(a, R.id.et_iccard, "440301199001010022");
        refused(a, "请选择出生年月");
        click(a, R.id.ll_bir);
        tapText(dialog().getWindow().getDecorView(), "确定");
        refused(a, "请选择性别");
        view(a, R.id.rb_female).performClick();
        refused(a, "请选择所在城市");
        click(a, R.id.ll_city);
        tapRow((RecyclerView) dialog().findViewById(R.id.recycler_view), 0);
        assertEquals("深圳市", text(a, R.id.tv_city));
        refused(a, "请选择专业技能");
        click(a, R.id.ll_skill);
        RecyclerView skills = (RecyclerView) dialog().findViewById(R.id.recycler_view);
        tapRow(skills, 0);
        tapRow(skills, 2);
        tapDialog(R.id.sure);
        assertEquals("推拿按摩,SPA护理", text(a, R.id.tv_skill));
        refused(a, "请选择从业年份");
        click(a, R.id.ll_years);
        tapText(dialog().getWindow().getDecorView(), "确定");
        refused(a, "请上传真实头像");
        // The avatar: the gallery's pick, then the crop screen writes its output where it was asked to.
        click(a, R.id.iv_photo1);
        answer(a, pick(picture("face.png")));
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(picture("cropped.png").toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        answer(a, new Intent());
        refused(a, "请上传手持身份证照片");
        click(a, R.id.iv_photo2);
        answer(a, pick(picture("idcard.png")));
        click(a, R.id.tv_commit);
        for (int i = 0; i < 50; i++) settle();
        System.out.println("DBG files=" + server.db.files.keySet() + " v=" + visible("10002") + " toasts=" + org.robolectric.shadows.ShadowToast.getLatestToast() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()+ " tok=" + com.calvanex.tech.ISATApplication.getInstance().getQiniuToken());
        waitFor("under review", () -> text(a, R.id.tv_auth).equals("正在审核中"));
        assertEquals(View.VISIBLE, view(a, R.id.re_dialog).getVisibility());
        assertEquals(0, visible("10002").get("isCertified").getAsInt());
        assertEquals("王强", user("10002").getAsJsonObject("privacy").get("name").getAsString());
        assertEquals("440300", user("10002").get("cityCode").getAsString());
        assertEquals(1, visible("10002").get("sex").getAsInt());
        assertEquals("1024001,1024003", user("10002").getAsJsonObject("services").get("skills").getAsString());
        String avatar = visible("10002").get("avator").getAsString(), id = visible("10002").get("idcardPhotoUrl").getAsString();
        assertTrue(server.db.files.containsKey(avatar.substring(avatar.lastIndexOf('/') + 1)));
        assertTrue(server.db.files.containsKey(id.substring(id.lastIndexOf('/') + 1)));
    }

    static void tapText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            settle();
            return;
        }
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) tapText(((android.view.ViewGroup) root).getChildAt(i), text);
    }
}
