package com.calvanex.tech.technician;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.R;
import com.calvanex.tech.model.database.DatabaseHolder;
import com.calvanex.tech.model.entity.user.UserInfo;
import com.calvanex.tech.ui.activity.ISatCommonActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the technician job tests. */
public abstract class TechBase extends AppTest {
    /** Initialises AppTest (which sets calvanex.server) before the first application is made, so that its upload host is the stand-in. */
    @BeforeClass
    public static void serverBeforeApp() {
    }

    /** The stored accounts outlive a test (the database stays open in a static), so the splash would log the last user in again. */
    @Before
    public void forgetStoredUsers() throws Exception {
        DatabaseHolder.getInstance(true).getDb().delete(UserInfo.class);
    }

    /** Logs in a technician who is not certified (AppTest.login unboxes a null isCertified) and returns the certification screen. */
    static FragmentActivity loginUncertified(String phone) {
        FragmentActivity l = startToLogin();
        type(l, R.id.mobile, phone);
        type(l, R.id.et_code, PWD);
        click(l, R.id.btn_login);
        FragmentActivity a = next(ISatCommonActivity.class);
        settle();
        return a;
    }

    /** Taps a view on the home and returns the screen it opens. */
    static FragmentActivity open(Activity from, int id) {
        click(from, id);
        return next(ISatCommonActivity.class);
    }

    /** Binds the rows of a list (as a screen would when shown) and taps row i. */
    static void tapRow(RecyclerView list, int i) {
        layout(list);
        list.scrollToPosition(i);
        layout(list);
        assertTrue(list.findViewHolderForAdapterPosition(i).itemView.performClick());
        settle();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** Taps a button of the dialog on top. */
    static void tapDialog(int id) {
        assertTrue(dialog().findViewById(id).performClick());
        settle();
    }

    /** Taps the view showing the text (in a dialog built in code, whose buttons have no ids). */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            settle();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** A picture file on the device, as the gallery would hand it back. */
    static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        }
        return f;
    }

    /** Answers the activity the screen started for a result (gallery, crop) as Android would. */
    static Intent answer(Activity a, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
        settle();
        return asked.intent;
    }

    /** Answers the crop screen: it writes the cropped picture where it was asked to, then returns. */
    static void answerCrop(Activity a) throws Exception {
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.copy(picture("cropped.png").toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        answer(a, new Intent());
    }

    static Intent pick(File f) {
        return new Intent().setData(Uri.fromFile(f));
    }

    static JsonObject user(String id) {
        return server.db.user(id);
    }

    static JsonObject visible(String id) {
        return user(id).getAsJsonObject("visible");
    }
}
