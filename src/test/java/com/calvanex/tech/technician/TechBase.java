/*
 * Helpers the technician tests inherit on top of AppTest. They give views a fixed layout so list
 * rows get view holders, tap list rows, dialog views and labelled views, and answer gallery and
 * crop requests with files written to the app's cache. They also read the test server's user
 * records. Taps are followed by settle() so that posted work runs before the test goes on.
 */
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
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the technician job tests. */
public abstract class TechBase extends AppTest {
    static void layout(View v) {
        // Width exactly 1080, height at most 4000; RecyclerView only binds holders for rows inside
        // the laid-out area, so without this findViewHolderForAdapterPosition can return null.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Scrolls a list to row i and taps it. */
    static void tapRow(RecyclerView list, int i) {
        list.scrollToPosition(i);
        layout(list);
        // performClick returns true only when a click listener handled the tap, so the assertion
        // fails on a row with no listener.
        assertTrue(list.findViewHolderForAdapterPosition(i).itemView.performClick());
        settle();
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails when the newest dialog is already closed, so callers act only on an open dialog.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    static void tapDialog(int id) {
        assertTrue(dialog().findViewById(id).performClick());
        settle();
    }

    /** Taps the view showing the text (dialogs built in code have no ids). */
    static void tapText(View v, String text) {
        // The walk goes on after a match and taps every TextView with that text; if none matches,
        // nothing happens and nothing fails.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            assertTrue(v.performClick());
            settle();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapText(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /** A picture on the device, as the gallery hands it back. */
    static Intent pick(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Each call overwrites the file with the same fixed bytes, so every name returned here
        // holds identical content.
        Files.write(f.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        return new Intent().setData(Uri.fromFile(f));
    }

    /** The gallery's pick, then the crop screen, which writes its picture where it was asked to. */
    static void pickAndCrop(Activity a) throws Exception {
        answer(a, pick("face.png"));
        // The pick's answer makes the activity start the crop request, and its EXTRA_OUTPUT names
        // the file the crop is expected to write.
        Uri out = shadowOf(a).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        Files.copy(new File(pick("crop.png").getData().getPath()).toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // An empty result intent is enough, because the cropped picture is already at the
        // requested location.
        answer(a, new Intent());
    }

    static JsonObject user(String id) {
        return server.db.user(id);
    }

    static JsonObject visible(String id) {
        // Returns the live "visible" object of the stored user; tests write into it to change what
        // the server returns later.
        return user(id).getAsJsonObject("visible");
    }
}
