/*
 * Exercises the training plans: the plan cards on the Plans tab, each plan's week and day buttons
 * and their dialogs, the timed sessions hosted by ActivityFrags, the reps sessions and the stored
 * progress. Day screens are loaded by class names built with day, which maps nine plans and four
 * weeks onto Plan1 to Plan3 and S1 or S2. Looping over three plans, two weeks and six days
 * therefore reaches every training-day screen. Time moves only through idle, which advances the
 * main looper's clock, and started pops the next started intent to check where a tap led.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.uniquestudio.library.CircleCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

@RunWith(RobolectricTestRunner.class)
public class PlanesTest {

    /**
     * Package prefix that is joined with plan and day names to load screens by class name.
     */
    private static final String P = "fullbody.workoutathome.noequipment.musclebuilding.Planes.";
    /**
     * DAY_BUTTONS[d - 1] is the button for day d.
     */
    private static final int[] DAY_BUTTONS = {R.id.Button01, R.id.Button02, R.id.Button03,
            R.id.Button04, R.id.Button05, R.id.Button06, R.id.Button07};
    /**
     * WEEK_BUTTONS[w - 1] is the tab for week w.
     */
    private static final int[] WEEK_BUTTONS = {R.id.buttonSemana1, R.id.buttonSemana2,
            R.id.buttonSemana3, R.id.buttonSemana4};

    /**
     * idleFor moves the main looper's clock forward by millis and runs every task and timer due in
     * that span. idle(0) only runs what is already due, such as pending fragment transactions.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next queued start, returning null when the activity has started nothing since the
     * last call.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The package of a day's screens: plans 1/4/7 use Plan1's days, 2/5/8 Plan2's, 3/6/9 Plan3's. */
    private static String day(int plan, int week, int dia) {
        // For example, day(5, 3, 2) gives (5 - 1) % 3 + 1 = 2, and week 3 is odd, so the result is
        // Plan2.S1.Dia2.Dia02. Weeks 1 and 3 share S1, and weeks 2 and 4 share S2.
        return P + "Plan" + ((plan - 1) % 3 + 1) + ".S" + (week % 2 == 1 ? 1 : 2) + ".Dia" + dia + ".Dia0" + dia;
    }

    /** MainActivity opens on the Plans tab, whose first page is FragPlanesEntrenamientos. */
    private static FragmentActivity plansTab() {
        FragmentActivity host = Robolectric.buildActivity(fullbody.workoutathome.noequipment.musclebuilding.MainActivity.class).setup().get();
        // Runs pending fragment transactions so that the tab and its first page exist.
        idle(0);
        Fragment tab = host.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Fails early unless the tab's first child fragment is FragPlanesEntrenamientos.
        assertTrue(tab.getChildFragmentManager().getFragments().get(0) instanceof FragPlanesEntrenamientos);
        return host;
    }

    @Test
    public void plansTabOpensEveryPlan() {
        FragmentActivity host = plansTab();
        int[] cards = {R.id.planes_1, R.id.planes_2, R.id.planes_3, R.id.planes_4, R.id.planes_5,
                R.id.planes_6, R.id.planes_7, R.id.planes_8, R.id.planes_9};
        for (int n = 1; n <= 9; n++) {
            // For example, n = 4 expects Plan4.Plan4Act, while n = 6 and n = 8 expect
            // SubsActivity.
            host.findViewById(cards[n - 1]).performClick();
            // Plans 3, 6, 8 and 9 are for subscribers: the unpaid user is sent to the subscription.
            String expected = n % 3 == 0 || n == 8 ? SubsActivity.class.getName() : P + "Plan" + n + ".Plan" + n + "Act";
            // started pops this card's start, so each pass checks only the card just tapped.
            assertEquals(expected, started(host));
        }
    }

    /** Every week tab of every plan opens its day dialogs, which start the day's sessions; rest days show DialogDescanso. */
    @Test
    public void everyDayOpensFromItsWeek() throws Exception {
        for (int plan = 1; plan <= 9; plan++) {
            // Each plan runs once with a 4-day setting and once with a 6-day setting.
            for (int trainingDays : new int[] {4, 6}) {
                Context app = org.robolectric.RuntimeEnvironment.getApplication();
                // The setting is written to the plan's preferences before the plan screen is
                // built, so the screen reads it at creation. commit writes synchronously.
                app.getSharedPreferences("Plan" + plan, Context.MODE_PRIVATE).edit()
                        .putBoolean("4Dias", trainingDays == 4).putBoolean("6Dias", trainingDays == 6).commit();
                Activity act = Robolectric.buildActivity(Class.forName(P + "Plan" + plan + ".Plan" + plan + "Act")
                        .asSubclass(Activity.class)).setup().get();
                for (int week = 1; week <= 4; week++) {
                    act.findViewById(WEEK_BUTTONS[week - 1]).performClick();
                    idle(0);
                    for (int dia = 1; dia <= 7; dia++) {
                        // The latest dialog is taken before the tap, so assertNotSame shows that
                        // the tap opened a new one.
                        Dialog before = ShadowDialog.getLatestDialog();
                        act.findViewById(DAY_BUTTONS[dia - 1]).performClick();
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        assertNotSame(before, dialog);
                        String where = "plan " + plan + " week " + week + " day " + dia + " of " + trainingDays;
                        // Days past the training count are rest days: with 4 training days, days 5
                        // to 7 must show txtDescanso.
                        if (dia > trainingDays) {
                            assertNotNull(where, dialog.findViewById(R.id.txtDescanso));
                            continue;
                        }
                        // coachTime starts the day's ActTime screen.
                        dialog.findViewById(R.id.coachTime).performClick();
                        assertEquals(where, day(plan, week, dia) + "ActTime", started(act));
                        // The day button is tapped again to get a fresh dialog, whose coachReps
                        // starts the ActReps screen.
                        act.findViewById(DAY_BUTTONS[dia - 1]).performClick();
                        ShadowDialog.getLatestDialog().findViewById(R.id.coachReps).performClick();
                        assertEquals(where, day(plan, week, dia) + "ActReps", started(act));
                    }
                }
            }
        }
    }

    /**
     * Back from a day opens a second plan screen over the first. A day ticked or unticked there
     * counts when a box is then changed on the first: the stored progress is 1 of 28 days.
     */
    @Test
    public void dayChangedOnAnotherPlanScreenCountsInTheStoredProgress() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Day 02 is stored as done before any screen reads it.
        sp.edit().putBoolean("Plan2dia02", true).commit();
        Activity first = Robolectric.buildActivity(Plan2Act.class).setup().get();
        first.findViewById(R.id.Button01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.coachTime).performClick();
        // The first screen's day 1 dialog starts the time session, which is built here from the
        // class name it queued.
        Activity day = Robolectric.buildActivity(Class.forName(started(first)).asSubclass(Activity.class)).setup().get();
        day.onBackPressed();
        // Back from the day screen started a plan screen, built here as second while first stays
        // alive.
        Activity second = Robolectric.buildActivity(Class.forName(started(day)).asSubclass(Activity.class)).setup().get();
        idle(0);
        // Starting from day 02 stored as done, this tap unticks 02 and the next one ticks 01,
        // leaving one day in all. 100 / 28 truncates to 3.
        second.findViewById(R.id.circle_check_box_02).performClick();
        first.findViewById(R.id.circle_check_box_01).performClick();
        assertEquals(3, sp.getInt("Plan2Percent", -1));
        // The reverse taps tick 02 again and untick 01, again leaving one day, so the percent
        // stays 3.
        second.findViewById(R.id.circle_check_box_02).performClick();
        first.findViewById(R.id.circle_check_box_01).performClick();
        assertEquals(3, sp.getInt("Plan2Percent", -1));
        // 27 is 28 less the one ticked day.
        assertEquals(27, sp.getInt("Plan2Dias", -1));
    }

    private static Fragment screen(FragmentActivity frags) {
        // Commits pending fragment transactions first, because arrow taps and timers swap the
        // fragment in content_main.
        idle(0);
        return frags.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Checks the screen shown: pause or exercise, and the name of the exercise it is for. */
    private static void assertScreen(String where, Class<?> dayAct, FragmentActivity frags, int step) throws Exception {
        View view = screen(frags).getView();
        // Steps count screens from 0, with odd steps as pauses and even steps as exercises, and n
        // is the exercise a step names. Step 0 gives 1, step 1 (a pause) gives 2, step 2 gives 2,
        // and step 28 gives 15.
        int n = (step + 1) / 2 + 1;
        // Reads the day class's public static ejercicioNN field by reflection, such as ejercicio02
        // for n = 2. get(null) works because the field is static.
        String name = (String) dayAct.getField(String.format("ejercicio%02d", n)).get(null);
        // A pause screen is told apart from an exercise screen by having a textPausa view.
        assertEquals(where + " step " + step, step % 2 == 1, view.findViewById(R.id.textPausa) != null);
        assertEquals(where + " step " + step, name, ((TextView) view.findViewById(R.id.titulo)).getText().toString());
    }

    /** Starts the day's countdown and then the ActivityFrags that it opens when it runs out. */
    private static FragmentActivity startTimedSession(Class<? extends Activity> dayAct) throws Exception {
        return (FragmentActivity) timedSession(dayAct).get();
    }

    private static ActivityController<? extends Activity> timedSession(Class<? extends Activity> dayAct) throws Exception {
        Activity act = Robolectric.buildActivity(dayAct).setup().get();
        act.findViewById(R.id.continuar).performClick();
        // Advances 10.5 s so that the countdown started by continuar has run out and queued its
        // start.
        idle(10_500);
        Intent intent = shadowOf(act).getNextStartedActivity();
        String name = intent.getComponent().getClassName();
        // The started class must be an ActivityFrags under the day class's package.
        assertTrue(name, name.startsWith(dayAct.getPackage().getName() + ".") && name.endsWith(".ActivityFrags"));
        // The controller is returned so that a caller can recreate the session. startTimedSession
        // needs only the activity.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Every day's timed session goes from ActivityFrags through its 15 exercises and 14 pauses with
     * the right arrow, the left arrow going back one screen each time, and ends on the final screen.
     */
    @Test
    public void everyTimedSessionWalksToItsFinalScreen() throws Exception {
        // Three plans, two weeks and six days cover every distinct training-day package that day
        // can produce.
        for (int plan = 1; plan <= 3; plan++) {
            for (int week = 1; week <= 2; week++) {
                for (int dia = 1; dia <= 6; dia++) {
                    String where = day(plan, week, dia);
                    Class<? extends Activity> dayAct = Class.forName(where + "ActTime").asSubclass(Activity.class);
                    FragmentActivity frags = startTimedSession(dayAct);
                    assertScreen(where, dayAct, frags, 0);
                    // Steps 1 to 28 walk the 14 pauses and the 14 remaining exercises. Each step
                    // also goes left and then right again, so every screen is reached by both
                    // arrows.
                    for (int step = 1; step <= 28; step++) {
                        screen(frags).getView().findViewById(R.id.right).performClick();
                        assertScreen(where, dayAct, frags, step);
                        screen(frags).getView().findViewById(R.id.left).performClick();
                        assertScreen(where, dayAct, frags, step - 1);
                        screen(frags).getView().findViewById(R.id.right).performClick();
                        assertScreen(where, dayAct, frags, step);
                    }
                    // The last exercise hides its right arrow: its countdown (40 s on level 1) leads on.
                    idle(41_000);
                    // The final screen is recognised by its trofeo view.
                    assertNotNull(where, screen(frags).getView().findViewById(R.id.trofeo));
                }
            }
        }
    }

    /**
     * A second tap on play, on the day's screen and on each exercise and pause while its countdown
     * runs, starts the session once and resumes each countdown, which then leads on to the final screen.
     */
    @Test
    public void secondPlayTapResumesTheRunningCountdown() throws Exception {
        String where = day(2, 1, 1);
        Class<? extends Activity> dayAct = Class.forName(where + "ActTime").asSubclass(Activity.class);
        Activity act = Robolectric.buildActivity(dayAct).setup().get();
        act.findViewById(R.id.continuar).performClick();
        idle(3_000);
        // The second tap on continuar, 3 s in, must neither restart the countdown nor start a
        // second session.
        act.findViewById(R.id.continuar).performClick();
        idle(10_500);
        Intent intent = shadowOf(act).getNextStartedActivity();
        // A second queued start would mean the double tap started the session twice.
        assertNull(shadowOf(act).getNextStartedActivity());
        FragmentActivity frags = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int step = 0; step <= 28; step++) {
            assertScreen(where, dayAct, frags, step);
            Fragment shown = screen(frags);
            // Waits 1 s into the screen's countdown before the second play tap.
            idle(1_000);
            shown.getView().findViewById(R.id.continuar).performClick();
            // Polls in 250 ms steps until the fragment changes, capped at 500 polls (125 s). A
            // countdown that never ends then fails the next assert instead of hanging the run.
            for (int i = 0; i < 500 && screen(frags) == shown; i++) {
                idle(250);
            }
        }
        assertNotNull(where, screen(frags).getView().findViewById(R.id.trofeo));
    }

    /** Back during a day's start countdown stops it: no session opens later over the plan. */
    @Test
    public void backDuringTheStartCountdownOpensNoSession() throws Exception {
        for (int plan = 1; plan <= 3; plan++) {
            for (int week = 1; week <= 2; week++) {
                for (int dia = 1; dia <= 6; dia++) {
                    String where = day(plan, week, dia);
                    Activity act = Robolectric.buildActivity(Class.forName(where + "ActTime").asSubclass(Activity.class))
                            .setup().get();
                    act.findViewById(R.id.continuar).performClick();
                    idle(3_000);
                    act.onBackPressed();
                    // Back itself starts the plan screen, whose class name ends with Act.
                    assertTrue(where, started(act).endsWith("Act"));
                    idle(10_500);
                    // Once the countdown's time has passed, nothing further has been started.
                    assertNull(where, started(act));
                }
            }
        }
    }

    /** A session host recreated mid-session (a theme or language change) keeps the screen it was on. */
    @Test
    public void recreatedSessionKeepsItsScreen() throws Exception {
        for (int plan = 1; plan <= 3; plan++) {
            for (int week = 1; week <= 2; week++) {
                for (int dia = 1; dia <= 6; dia++) {
                    String where = day(plan, week, dia);
                    Class<? extends Activity> dayAct = Class.forName(where + "ActTime").asSubclass(Activity.class);
                    ActivityController<? extends Activity> session = timedSession(dayAct);
                    // Two right taps move to step 2, the second exercise.
                    screen((FragmentActivity) session.get()).getView().findViewById(R.id.right).performClick();
                    screen((FragmentActivity) session.get()).getView().findViewById(R.id.right).performClick();
                    // recreate destroys the activity and rebuilds it through saved state, as a
                    // configuration change does.
                    session.recreate();
                    assertScreen(where, dayAct, (FragmentActivity) session.get(), 2);
                }
            }
        }
    }

    private static void clickAllBoxes(View view) {
        // A CircleCheckBox is clicked and not descended into. Other ViewGroups are walked depth
        // first, so every box in the tree gets exactly one click in layout order.
        if (view instanceof CircleCheckBox) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickAllBoxes(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Every day's reps session shows its end dialog once all its exercises are ticked. */
    @Test
    public void everyRepsSessionReachesItsEndDialog() throws Exception {
        for (int plan = 1; plan <= 3; plan++) {
            for (int week = 1; week <= 2; week++) {
                for (int dia = 1; dia <= 6; dia++) {
                    String where = day(plan, week, dia);
                    Activity act = Robolectric.buildActivity(Class.forName(where + "ActReps")
                            .asSubclass(Activity.class)).setup().get();
                    // Starts at the activity's content root, so every box in its layout is ticked.
                    clickAllBoxes(act.findViewById(android.R.id.content));
                    // The latest dialog must be the end dialog, recognised by its DoItAgain view.
                    assertNotNull(where, ShadowDialog.getLatestDialog().findViewById(R.id.DoItAgain));
                }
            }
        }
    }

    /**
     * The plan card sets the level: plan 5 (second row) gives 50 s series and 70 s pauses, which
     * the timers keep; the session runs by itself to its final screen, and back from the day goes
     * to Plan5Act.
     */
    @Test
    public void levelOfThePlanSetsSeriesAndPauseTimes() throws Exception {
        FragmentActivity host = plansTab();
        // Plan 5's card is tapped before the day screen is built, so its level is the one the
        // timers use.
        host.findViewById(R.id.planes_5).performClick();
        Class<? extends Activity> dayAct = fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime.class;
        FragmentActivity frags = startTimedSession(dayAct);
        // timeSerie and timePause are static fields of the day class, held as strings.
        assertEquals("50", fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime.timeSerie);
        assertEquals("70", fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime.timePause);
        // At 49.5 s the first exercise still shows.
        idle(49_500);
        assertScreen("level 2", dayAct, frags, 0);
        // At 50.5 s the pause has replaced it.
        idle(1_000);
        assertScreen("level 2", dayAct, frags, 1);
        // At 119.5 s, 69 s into the pause, the pause still shows.
        idle(69_000);
        assertScreen("level 2", dayAct, frags, 1);
        // At 121 s, just past 50 + 70, the second exercise shows.
        idle(1_500);
        assertScreen("level 2", dayAct, frags, 2);
        // 15 series of 50 s plus 14 pauses of 70 s is 1,730,000 ms, more than what is left of the
        // session, so it must have reached trofeo.
        idle(15 * 50_000 + 14 * 70_000);
        assertNotNull(screen(frags).getView().findViewById(R.id.trofeo));

        // Back from a fresh day screen must start Plan5Act, the plan whose card was tapped, even
        // though the day class lives in Plan2's package.
        Activity act = Robolectric.buildActivity(dayAct).setup().get();
        act.onBackPressed();
        assertEquals(P + "Plan5.Plan5Act", started(act));
    }
}
