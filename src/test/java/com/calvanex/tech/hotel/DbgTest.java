package com.calvanex.tech.hotel;

import android.content.Intent;
import com.calvanex.tech.AppTest;
import com.calvanex.tech.ui.activity.Splash1Activity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class DbgTest extends AppTest {
    @Test public void a() { login(HOTEL_MANAGER); }
    @Test public void b() {
        Robolectric.buildActivity(Splash1Activity.class).setup();
        for (int k = 0; k < 40; k++) { settle(); Intent i; while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) System.out.println("STARTED " + i + " " + i.getExtras()); }
        System.out.println("USER " + new com.calvanex.tech.model.repository.UserRepository().findLastUser());
    }
}
