package com.calvanex.tech;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calvanex.tech.ui.activity.Splash1Activity;
import com.tencent.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs in-process and the app is driven from its
 * launcher, as a user would. Seed users: see stubs/backend/seed.json (every password is 123456).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String TECH = "13800000001", TECH_NEW = "13800000002", CITY_MANAGER = "13800000030",
            HOTEL_MANAGER = "13800000040", PARTNER = "13800000050", PWD = "123456";
    protected static final BackendServer server = BackendServer.start(0);

    /** Runs before Robolectric creates the first Application, which reads the setting. */
    @BeforeClass
    public static void pointAppAtServer() {
        System.setProperty("calvanex.server", server.getBaseUrl());
    }

    @Before
    public void resetState() throws Exception {
        // Static state outlives a test in Robolectric: a new bus drops the subscribers of earlier tests.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server.reset();
        // The xUtils database is a static too: each test starts with no stored user.
        com.calvanex.tech.model.database.DatabaseHolder.getInstance(true).getDb().delete(com.calvanex.tech.model.entity.user.UserInfo.class);
        ISATApplication.getInstance().setUserInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void logoutIm() {
        TIMManager.getInstance().logout(null);
    }

    /** Runs the main looper (and the clock) until the condition holds, while Rx and HTTP threads work. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Idles the looper a little so that pending work settles. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Waits for the next activity that the app starts and launches it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor("a started " + type.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()))) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The start: the launcher activity, then the login screen once the splash is over. */
    public static FragmentActivity startToLogin() {
        Robolectric.buildActivity(Splash1Activity.class).setup();
        return next(com.calvanex.tech.ui.activity.ISatCommonActivity.class);
    }

    /** Logs in through the login screen; returns the activity of the user's home (or certification). */
    public static FragmentActivity login(String phone) {
        FragmentActivity loginScreen = startToLogin();
        type(loginScreen, R.id.mobile, phone);
        type(loginScreen, R.id.et_code, PWD);
        click(loginScreen, R.id.btn_login);
        Intent home = null;
        waitFor("login", () -> ISATApplication.getUserInfo() != null);
        FragmentActivity main;
        com.calvanex.tech.model.entity.user.UserInfo user = ISATApplication.getUserInfo();
        if ((user.userType == 1 || user.userType == 2)
                && (user.visible == null || !Integer.valueOf(1).equals(user.visible.isCertified))) {
            main = next(com.calvanex.tech.ui.activity.ISatCommonActivity.class);
        } else {
            main = next(com.calvanex.tech.ui.activity.MainActivity.class);
        }
        settle();
        return main;
    }

    /** The fragment that an activity hosts. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null) return (F) f;
        }
        throw new AssertionError("no fragment in " + activity);
    }

    /** Taps an entry and returns the secondary screen it opens. */
    public static FragmentActivity open(Activity from, int id) {
        click(from, id);
        return next(com.calvanex.tech.ui.activity.ISatCommonActivity.class);
    }

    /** Every view of the type in the tree under v. */
    @SuppressWarnings("unchecked")
    public static <V> java.util.List<V> all(View v, Class<V> type) {
        java.util.List<V> out = new java.util.ArrayList<>();
        if (type.isInstance(v)) out.add((V) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) v).getChildAt(i), type));
        return out;
    }

    /** Answers the screen the activity started for a result (gallery, camera, crop), as Android would. */
    public static void answer(Activity a, Intent data) {
        org.robolectric.shadows.ShadowActivity s = shadowOf(a);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        settle();
    }

    public static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        return v;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(view(activity, id).performClick());
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Waits until the given text has been shown as a toast. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The text of the badge drawn on a view's overlay (null: none). */
    public static String badge(View v) throws ReflectiveOperationException {
        java.util.List<?> drawables = (java.util.List<?>) field(field(v.getOverlay(), "mOverlayViewGroup"), "mDrawables");
        return drawables == null || drawables.isEmpty() ? null : (String) field(drawables.get(0), "mText");
    }

    public static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }
}
