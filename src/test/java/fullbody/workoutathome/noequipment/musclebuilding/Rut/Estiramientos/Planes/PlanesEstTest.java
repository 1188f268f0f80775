/*
 * Robolectric tests of the five stretching plans of four weeks of seven days each, reached the way
 * the screens chain together. The path runs from MainActivity's Plans tab to page 1 of its pager,
 * then a plan card, a week tab button and a day button. Helpers chain these steps, idling the main
 * looper before reading fragments or the next started Intent, and start each Intent by building
 * the activity class it names. Day classes are read by reflection for their public static strings
 * (exercise names, series seconds, pause seconds), and the session's timers are then checked
 * against them second by second. Paid content is unlocked by writing a monthly subscription flag
 * into shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanesEstTest {

    /**
     * Package prefix of the plan classes. Full names are built from it, such as PKG +
     * "Plan2.Dia15.Dia15".
     */
    private static final String PKG = "fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.";
    /**
     * CARDS[p - 1] is the card of plan p in the plans list.
     */
    private static final int[] CARDS = {R.id.planesEst1, R.id.planesEst2, R.id.planesEst3, R.id.planesEst4, R.id.planesEst5};
    /**
     * Week tab buttons of a plan screen, followed by the seven day buttons of one week tab. Both
     * are indexed from 0.
     */
    private static final int[] WEEKS = {R.id.buttonSemana1, R.id.buttonSemana2, R.id.buttonSemana3, R.id.buttonSemana4};
    private static final int[] DAYS = {R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05, R.id.Button06, R.id.Button07};

    /**
     * Advances the main looper clock by the given seconds, running every task that falls due in
     * that time. A value of 0 runs only what is due now.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Idles first so that clicks which post their navigation have recorded the start before it is
     * read. Returns null when nothing was started.
     */
    private static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds and sets up the activity class named in the intent's component, passing the intent
     * along so its extras reach the new activity.
     */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * The cast means this only works for screens that have a support fragment manager and a
     * content_main container.
     */
    private static Fragment shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The stretching plans list, as the Plans tab shows it. */
    private static FragmentActivity plansList() {
        // The fragment in content_main is expected to hold a ViewPager2 with id pager. Page 1 of
        // it must be the stretching plans list.
        FragmentActivity host = Robolectric.buildActivity(fullbody.workoutathome.noequipment.musclebuilding.MainActivity.class).setup().get();
        idle(0);
        androidx.fragment.app.Fragment tab = host.getSupportFragmentManager().findFragmentById(R.id.content_main);
        ((androidx.viewpager2.widget.ViewPager2) tab.getView().findViewById(R.id.pager)).setCurrentItem(1, false);
        idle(0);
        // The pager can have several pages attached at once. The check therefore looks for a
        // resumed FragPlanesEstiramientos among all the children instead of taking the first one.
        boolean shown = false;
        for (androidx.fragment.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
            shown |= page instanceof FragPlanesEstiramientos && page.isResumed();
        }
        org.junit.Assert.assertTrue(shown);
        // MainActivity's start asks for the notification permission; that request is not a plan.
        while (org.robolectric.Shadows.shadowOf(host).getNextStartedActivity() != null) {
        }
        return host;
    }

    /** The card of a plan opens its plan screen. */
    private static Activity openPlan(int plan) throws Exception {
        FragmentActivity list = plansList();
        // plan is 1-based, so plan 3 clicks CARDS[2].
        list.findViewById(CARDS[plan - 1]).performClick();
        Intent intent = next(list);
        // The expected class is PKG + "Plan" + p + ".Plan" + p + "Est"; for plan 3 that is
        // Plan3.Plan3Est.
        assertEquals(PKG + "Plan" + plan + ".Plan" + plan + "Est", intent.getComponent().getClassName());
        return start(intent);
    }

    /** The week tab of a plan screen and its day entry open the day (0-based week and day of the week). */
    private static Intent openDay(Activity planScreen, int week, int day) {
        // The week button swaps the fragment in the plan screen's content_main. Its simple name
        // must be FragSemana plus the 1-based week, so index 2 gives FragSemana3.
        planScreen.findViewById(WEEKS[week]).performClick();
        Fragment tab = shown(planScreen);
        assertEquals("FragSemana" + (week + 1), tab.getClass().getSimpleName());
        tab.getView().findViewById(DAYS[day]).performClick();
        return next(planScreen);
    }

    private static String field(Class<?> day, String name) throws Exception {
        // Reads a public static field by name. The null target only works for static fields, and
        // the cast fails if the field is not a String.
        return (String) day.getField(name).get(null);
    }

    private static String title(Fragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.titulo)).getText().toString();
    }

    private static boolean isFinal(Fragment screen) {
        // The final screen is recognised by having a DoItAgain view.
        return screen.getView().findViewById(R.id.DoItAgain) != null;
    }

    /** The day's start countdown (10 s) leads to the session host; returns it with its first exercise shown. */
    private static Activity startSession(Activity day) throws Exception {
        // continuar starts the 10 s countdown. Idling 11 s leaves one spare second before the
        // session start is read.
        day.findViewById(R.id.continuar).performClick();
        idle(11);
        Intent session = next(day);
        String host = session.getComponent().getClassName();
        // The session host must be an ActivityFrags class in the day's package or one below it.
        // The class name doubles as the failure message.
        assertTrue(host, host.startsWith(day.getClass().getPackage().getName() + ".") && host.endsWith(".ActivityFrags"));
        return start(session);
    }

    /** Seconds the screen shown stays before its timer moves on. */
    private static int secondsShown(Activity session) {
        // Counts one-second steps until a different fragment instance is shown. The cap of 600
        // keeps a timer that never fires from hanging the test.
        Fragment screen = shown(session);
        int seconds = 0;
        while (shown(session) == screen && seconds < 600) {
            idle(1);
            seconds++;
        }
        return seconds;
    }

    private static void subscribe(Activity activity) {
        // Stores monthlyId as true in MyPrf2023_1. commit writes synchronously, so activities
        // built afterwards read the flag.
        activity.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.monthlyId, true).commit();
    }

    /** One day of each plan, opened from its week tab, runs by its timers through every stretch and pause to the final screen. */
    @Test
    public void oneDayOfEachPlanRunsToItsFinalScreen() throws Exception {
        // This plans list is only used to reach the preferences. openPlan builds a new list for
        // each plan.
        subscribe(plansList());
        // Each pair is a plan and a 1-based day. Day 22 of plan 3 maps to week index (22 - 1) / 7
        // = 3 and day index (22 - 1) % 7 = 0, which is the first button of FragSemana4.
        int[][] days = {{1, 1}, {2, 11}, {3, 22}, {4, 15}, {5, 28}};
        for (int[] pd : days) {
            Activity planScreen = openPlan(pd[0]);
            Intent dayIntent = openDay(planScreen, (pd[1] - 1) / 7, (pd[1] - 1) % 7);
            // %02d pads the day to two digits, so plan 2 day 11 gives PKG + "Plan2.Dia11.Dia11"
            // and day 1 gives Dia01.
            assertEquals(String.format(PKG + "Plan%d.Dia%02d.Dia%02d", pd[0], pd[1], pd[1]), dayIntent.getComponent().getClassName());
            Activity day = start(dayIntent);
            assertEquals(String.valueOf(pd[1]), ((TextView) day.findViewById(R.id.textDia)).getText().toString());
            Activity session = startSession(day);
            // timeSerie and timePause are strings in the day class. They are parsed into the
            // seconds each stretch and each pause must stay on screen.
            int serie = Integer.parseInt(field(day.getClass(), "timeSerie"));
            int pause = Integer.parseInt(field(day.getClass(), "timePause"));
            // Fifteen stretches with a pause between each pair, so 14 pauses. Each pause screen
            // already shows the title of the next stretch and carries textPausa.
            for (int n = 1; n <= 15; n++) {
                assertEquals(field(day.getClass(), String.format("ejercicio%02d", n)), title(shown(session)));
                assertEquals(serie, secondsShown(session));
                if (n < 15) {
                    Fragment rest = shown(session);
                    assertEquals(field(day.getClass(), String.format("ejercicio%02d", n + 1)), title(rest));
                    assertNotNull(rest.getView().findViewById(R.id.textPausa));
                    assertEquals(pause, secondsShown(session));
                }
            }
            // No pause follows the fifteenth stretch. The final screen repeats the day number.
            assertTrue(isFinal(shown(session)));
            TextView number = shown(session).getView().findViewById(R.id.tNumberDia);
            assertEquals(String.valueOf(pd[1]), number.getText().toString());
        }
    }

    /** Every day of the five plans opens from its week tab with its own number, and its start leads to its first stretch. */
    @Test
    public void everyDayOpensFromItsWeekTab() throws Exception {
        subscribe(plansList());
        for (int plan = 1; plan <= 5; plan++) {
            Activity planScreen = openPlan(plan);
            for (int week = 0; week < 4; week++) {
                for (int d = 0; d < 7; d++) {
                    // This is the 1-based day number across the whole plan. Week 2 and day 4 (both
                    // 0-based) give 2 * 7 + 4 + 1 = 19.
                    int n = week * 7 + d + 1;
                    Intent dayIntent = openDay(planScreen, week, d);
                    String name = String.format(PKG + "Plan%d.Dia%02d.Dia%02d", plan, n, n);
                    assertEquals(name, dayIntent.getComponent().getClassName());
                    // The controller is kept so the day activity can be destroyed once its session
                    // has started.
                    ActivityController<? extends Activity> dayController = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), dayIntent).setup();
                    Activity day = dayController.get();
                    assertEquals(name, String.valueOf(n), ((TextView) day.findViewById(R.id.textDia)).getText().toString());
                    Activity session = startSession(day);
                    Fragment first = shown(session);
                    assertEquals(name, field(day.getClass(), "ejercicio01"), title(first));
                    // the stretch is paused and the session closed, so its timer stops
                    first.getView().findViewById(R.id.pausa).performClick();
                    // This runs for 140 days in one test, so each iteration's day and session are
                    // ended to keep their timers from acting during later idles.
                    dayController.destroy();
                    session.finish();
                }
            }
        }
    }

    /** For an unpaid user plans 3 to 5 show their lock; plan 3 offers a video or premium, plans 4 and 5 open the subscription. */
    @Test
    public void lockedPlansForUnpaidUser() {
        FragmentActivity list = plansList();
        // linearPro4 is the lock shown on plan 4's card before any click.
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearPro4).getVisibility());
        list.findViewById(R.id.planesEst3).performClick();
        // Plan 3 must start nothing. It shows a dialog with the rewarded-video row instead.
        assertNull(next(list));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(offer.findViewById(R.id.linear_videoRec));
        for (int plan : new int[]{4, 5}) {
            list.findViewById(CARDS[plan - 1]).performClick();
            assertEquals(SubsActivity.class.getName(), next(list).getComponent().getClassName());
        }
    }

    /** Ticking a day in its week tab stores it and shows the plan's progress (1 of 28 days) there and in the plans list; the week tab chosen is reopened. */
    @Test
    public void dayTickSetsProgressAndWeekIsRemembered() throws Exception {
        // No subscription is written in this test, so plan 2 is expected to open for an unpaid
        // user.
        Activity planScreen = openPlan(2);
        planScreen.findViewById(R.id.buttonSemana3).performClick();
        // The first check box of week 3 is day 15, stored as EstPlan2dia15 in the EstPlan2
        // preferences.
        shown(planScreen).getView().findViewById(R.id.circle_check_box_01).performClick();
        assertTrue(planScreen.getSharedPreferences("EstPlan2", 0).getBoolean("EstPlan2dia15", false));
        assertEquals("4", ((TextView) planScreen.findViewById(R.id.txt_percent)).getText().toString());
        assertEquals("27", ((TextView) planScreen.findViewById(R.id.txt_dias_restantes)).getText().toString());

        // A freshly opened plan 2 must come back on week 3, the tab chosen last.
        assertEquals("FragSemana3", shown(openPlan(2)).getClass().getSimpleName());
        FragmentActivity list = plansList();
        // One of 28 days is about 3.57 percent. The plan screen expects 4 and the plans list
        // expects 3, so the two screens turn the same count into different numbers.
        assertEquals("3", ((TextView) list.findViewById(R.id.txt_percent_Est_2)).getText().toString());
        assertEquals("27", ((TextView) list.findViewById(R.id.txt_dias_restantes_2)).getText().toString());
    }

    /** Pause holds the stretch; the back arrow on a pause goes to the stretch before it; closing the session returns to the day. */
    @Test
    public void pauseBackArrowAndClose() throws Exception {
        // Opens plan 1 at week index 1 and day index 3, which is day 1 * 7 + 3 + 1 = 11.
        Activity day = start(openDay(openPlan(1), 1, 3));
        Activity session = startSession(day);
        Fragment first = shown(session);
        first.getView().findViewById(R.id.pausa).performClick();
        // With pause on, two minutes of idling must leave the same fragment instance on screen.
        idle(120);
        assertTrue(shown(session) == first);
        // right from the first stretch goes to the pause before stretch 2, which is titled with
        // ejercicio02. left from that pause returns to stretch 1.
        first.getView().findViewById(R.id.right).performClick();
        Fragment pause2 = shown(session);
        assertEquals(field(day.getClass(), "ejercicio02"), title(pause2));
        pause2.getView().findViewById(R.id.left).performClick();
        assertEquals(field(day.getClass(), "ejercicio01"), title(shown(session)));

        // Back opens the exit dialog. Salir must then start the day activity again, not just
        // finish the session.
        session.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSalir).performClick();
        assertEquals(day.getClass().getName(), next(session).getComponent().getClassName());
    }
}
