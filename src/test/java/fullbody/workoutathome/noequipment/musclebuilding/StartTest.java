/*
 * Follows the app's start path under Robolectric: the splash screen, the screen it launches, then
 * MainActivity built from the intent that screen starts. It ends by checking that MainActivity
 * lands on the plans tab, with the matching toolbar title and fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Splash opens ProUpdateActivity after its delay, which opens MainActivity on the Plans tab. */
    @Test
    public void splashLeadsToMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Each pass sleeps 100 ms of real time, runs the main looper's due tasks, then checks for
        // a started activity. The loop stops at the first one found, and 50 passes bound the wait
        // to about 5 s.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        // A null intent here means the splash started nothing within the polling bound.
        assertEquals(ProUpdateActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's intent, so it receives whatever extras the splash put there.
        ProUpdateActivity pro = Robolectric.buildActivity(ProUpdateActivity.class, next).setup().get();
        Intent main = null;
        // Same polling with its own 5 s bound; if the screen starts nothing, the test fails at the
        // null check below.
        for (int i = 0; i < 50 && main == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(pro).getNextStartedActivity();
        }
        assertNotNull(main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        // What the user sees, printed for the README's start command.
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + " | toolbar: " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText()
                + " | selected tab: " + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());
        // Three separate signs of the plans tab must agree: the selected item id, the toolbar text
        // matching the Planes string, and the fragment placed in content_main.
        assertEquals(R.id.plans, nav.getSelectedItemId());
        assertEquals(activity.getString(R.string.Planes), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof fullbody.workoutathome.noequipment.musclebuilding.Planes.FragPlanes);
    }
}
