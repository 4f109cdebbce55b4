/*
 * Robolectric tests of the technician's profile and certificate screens, run against a test server
 * whose database the tests seed and then read back. Each test logs in as the technician and opens
 * the profile from the home screen. It then acts through taps, typed text, dialog wheels and
 * answers to gallery and crop requests. Finally it checks the toasts shown, the server's stored
 * user record and the application's cached user info. The avatar path needs a fixed order: tap the
 * logo, choose the dialog's menu entry, then answer the gallery pick and the crop request.
 */
package com.calvanex.tech.technician;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Certification;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends TechBase {
    /** Turns the n-th wheel of a picker dialog to the value. */
    private static int wheel(View v, int n, int value) {
        // Depth-first walk that counts NumberPickers in layout order; n-- compares before
        // decrementing, so only the picker met when n is 0 is set. Example: n=1 makes the first
        // picker drop n to 0 and the second one match. A NumberPicker that does not match falls
        // through to the ViewGroup branch, but its children hold no pickers, so n is unchanged
        // there.
        if (v instanceof NumberPicker && n-- == 0) ((NumberPicker) v).setValue(value);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n = wheel(((ViewGroup) v).getChildAt(i), n, value);
        // Returning the counter lets the caller's loop carry the count across siblings; once it
        // goes negative, no later picker can match.
        return n;
    }

    private static void newAvatar(FragmentActivity a) throws Exception {
        click(a, R.id.rl_user_logo);
        tapDialog(R.id.tv_menu2);
        // pickAndCrop must run right after the menu tap, because it reads the next activity the
        // profile started for a result.
        pickAndCrop(a);
    }

    /** J25: a new avatar is uploaded, a start month picked and a description typed; save shows the server's message and stores them. */
    @Test
    public void profileSavesAvatarStartYearAndDescription() throws Exception {
        FragmentActivity a = open(login(TECH), R.id.img_user);
        // Seeded values of the technician's profile, checked before anything is changed.
        assertEquals("张伟", text(a, R.id.tv_name));
        assertEquals("2015-03", text(a, R.id.tv_years));
        assertEquals("1项认证", text(a, R.id.tv_qualifications));
        newAvatar(a);
        // The upload is done once the latest dialog, its loading indicator, has closed.
        waitFor("avatar uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.rl_years);
        // Wheel 0 takes the year and wheel 1 the month, so 2016 and 5 show as "2016-05".
        wheel(dialog(), 0, 2016);
        wheel(dialog(), 1, 5);
        tapText(dialog(), "确定");
        assertEquals("2016-05", text(a, R.id.tv_years));
        type(a, R.id.et_desc, "擅长中医推拿");
        open(a, R.id.rl_qualifications).finish(); // and back: the profile resumes
        // Pausing and resuming by hand runs the profile's resume path with the picked month and
        // typed text in place; the save below asserts that both still reach the server.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
        click(a, R.id.tv_right);
        waitForToast("保存成功");
        // A successful save closes the profile.
        assertTrue(a.isFinishing());
        JsonObject v = visible("10001");
        // The file store starts empty, as the refusal test asserts, so its first key is the avatar
        // just uploaded.
        assertEquals(server.getBaseUrl() + "files/" + server.db.files.keySet().iterator().next(), v.get("avator").getAsString());
        assertEquals("2016-05", v.get("startWorkYear").getAsString());
        // The description is stored under the user's services object, not under visible.
        assertEquals("擅长中医推拿", user("10001").getAsJsonObject("services").get("description").getAsString());
        assertEquals("2016-05", ISATApplication.getUserInfo().visible.startWorkYear);
    }

    /** J26: empty certificate strings list no certificate, so commit is refused. */
    @Test
    public void emptyCertificatesListNone() {
        // Empty strings rather than absent fields; the list must show no rows for them.
        visible("10001").addProperty("certifications", "");
        visible("10001").addProperty("certificationTitles", "");
        FragmentActivity a = open(open(login(TECH), R.id.img_user), R.id.rl_qualifications);
        assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) view(a, R.id.recycler)).getAdapter()).getData().isEmpty());
        click(a, R.id.tv_commit);
        waitForToast("请先提交资质证书");
    }

    /** J25: with no upload token the crop is refused and a token fetched again; an upload the host refuses is shown and ends the loading. */
    @Test
    public void avatarUploadWithoutTokenOrRefusedIsReported() throws Exception {
        FragmentActivity a = open(login(TECH), R.id.img_user);
        ISATApplication.getInstance().setQiniuToken(null); // the token fetch at start failed
        newAvatar(a);
        // Without a token, the crop result is refused before any upload.
        waitForToast("文件上传失败！请稍后再试");
        // The refusal also makes the application fetch a token again, which this waits for.
        waitFor("a new token", () -> ISATApplication.getInstance().getQiniuToken() != null);
        ISATApplication.getInstance().setQiniuToken("standin-access-key:expired:e30="); // a token the upload host refuses
        newAvatar(a);
        waitForToast("网络异常，请稍后再试");
        // The refused upload ends the loading dialog instead of leaving it open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither attempt stored a file.
        assertTrue(server.db.files.isEmpty());
    }

    /** A photo of the given size on the device, as the gallery hands it back. */
    private static Intent photo(String name, int width, int height) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded by the width, so each size always gives the same pixels; random noise keeps the
        // large JPEG from shrinking to a tiny file.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "jpg", f);
        return new Intent().setData(Uri.fromFile(f));
    }

    private static void addCertificate(FragmentActivity a, String name, Intent picture) {
        // The name goes in before the add tap, because an add without a name is refused, as the
        // test below checks.
        type(a, R.id.et_name, name);
        click(a, R.id.fl_add);
        answer(a, picture);
    }

    /** J26: a certificate needs its name before its picture; commit uploads the new pictures and saves the list, each title with its own picture. */
    @Test
    public void certificateNeedsNameThenPictureAndCommitSaves() throws Exception {
        FragmentActivity profile = open(login(TECH), R.id.img_user);
        FragmentActivity a = open(profile, R.id.rl_qualifications);
        RecyclerView list = view(a, R.id.recycler);
        // The one seeded certificate.
        assertEquals(1, list.getAdapter().getItemCount());
        click(a, R.id.fl_add);
        waitForToast("请输入证书名称");
        addCertificate(a, "足部反射疗法证", photo("large.jpg", 1280, 960));
        addCertificate(a, "中级保健按摩师", photo("small.jpg", 20, 30));
        // The name field is emptied after each certificate is added.
        assertEquals("", text(a, R.id.et_name));
        // Copied at commit time, so the comparisons below use the list as it was then.
        List<Certification> added = new ArrayList<>(((BaseQuickAdapter<Certification, ?>) list.getAdapter()).getData());
        // One seeded entry plus the two just added.
        assertEquals(3, added.size());
        click(a, R.id.tv_commit);
        waitForToast("上传成功");
        assertTrue(a.isFinishing());
        JsonObject v = visible("10001");
        // Titles are joined by commas in list order.
        assertEquals("高级保健按摩师,足部反射疗法证,中级保健按摩师", v.get("certificationTitles").getAsString());
        String[] urls = v.get("certifications").getAsString().split(",");
        // The seeded entry keeps its URL and is not uploaded again.
        assertEquals(server.getBaseUrl() + "files/seed/cert1.png", urls[0]);
        // Each new entry's local file must match, byte for byte, the server file named by the last
        // path segment of its URL. Because the large and small photos differ, this proves each
        // title went with its own picture.
        for (int i = 1; i < 3; i++)
            assertArrayEquals(added.get(i).name, Files.readAllBytes(new File(added.get(i).url).toPath()),
                    server.db.files.get(urls[i].substring(urls[i].lastIndexOf('/') + 1)));
        assertEquals(v.get("certifications").getAsString(), ISATApplication.getUserInfo().visible.certifications);
        // Reopening from the profile must show the saved list in the same order.
        RecyclerView reopened = view(open(profile, R.id.rl_qualifications), R.id.recycler);
        List<Certification> shown = ((BaseQuickAdapter<Certification, ?>) reopened.getAdapter()).getData();
        for (int i = 0; i < 3; i++) {
            assertEquals(added.get(i).name, shown.get(i).name);
            assertEquals(urls[i], shown.get(i).url);
        }
    }
}
