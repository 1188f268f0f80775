/*
 * Robolectric tests of the workout timer, the whistle and spoken cues, the settings that silence
 * them, the exercise detail page and the rest-day dialog. The two nested shadows replace the
 * platform speech engine and sound pool for every instance the app builds, and they record what is
 * spoken and how many whistles are loaded in static fields. reset() clears those fields before
 * each test. Time never passes by itself: each test moves the paused main looper forward through
 * idle, so countdowns of many seconds finish at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shadows listed here are applied to every TextToSpeech and SoundPool created while a test
 * runs, including those built inside the activities under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AConfigTest.ReadyTts.class, AConfigTest.CountingSoundPool.class})
public class AConfigTest {

    /** A speech engine that gets ready as a device's does, and keeps what it is asked to say. */
    @Implements(TextToSpeech.class)
    public static class ReadyTts extends ShadowTextToSpeech {
        /**
         * Static, so it gathers speech from every engine created during a test, in call order;
         * reset() empties it.
         */
        static final List<String> said = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context, TextToSpeech.OnInitListener listener, String engine,
                                       String packageName, boolean useFallback) {
            super.__constructor__(context, listener, engine, packageName, useFallback);
            // Posting instead of calling directly means onInit runs only when the main looper is
            // idled, after the constructor has returned, as with an engine that binds
            // asynchronously.
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        }

        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // Recorded before delegating, so the text is kept whatever the superclass returns.
            said.add(text.toString());
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /** Counts the whistles loaded for playing. */
    @Implements(android.media.SoundPool.class)
    public static class CountingSoundPool extends ShadowSoundPool {
        /**
         * Only loads of R.raw.whistle are counted, across all sound pools in a test; this counts
         * loads, not plays.
         */
        static int whistles;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            if (resId == R.raw.whistle) whistles++;
            return super.load(context, resId, priority);
        }
    }

    // Marking the default locale as available lets language checks on the engine succeed; the two
    // counters are static and would otherwise carry over from earlier tests.
    @Before
    public void reset() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ReadyTts.said.clear();
        CountingSoundPool.whistles = 0;
    }

    private static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every task that falls due within that
        // span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The first stretch of the first cool-down, with its routine's data filled in. */
    private static AppCompatActivity firstStretch() {
        // The CoolEnt01 activity is set up only for what its setup leaves behind; the session
        // built next relies on that having run first.
        Robolectric.buildActivity(CoolEnt01.class).setup();
        AppCompatActivity session = Robolectric.buildActivity(ActivityFrags.class).setup().get();
        // One second lets posted work run, such as the engine's onInit.
        idle(1);
        return session;
    }

    @Test
    public void cancelFromOnTickStopsTheCountdown() {
        // Single-element arrays let the anonymous timer change values that the test reads
        // afterwards, because only effectively final locals can be captured.
        final int[] ticks = {0};
        final boolean[] finished = {false};
        new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {
                // With 1000 ms and a 100 ms interval the timer would tick about ten times; it
                // cancels itself on the third.
                if (++ticks[0] == 3) cancel();
            }
            public void onFinish() {
                finished[0] = true;
            }
        }.start();
        // Two seconds is well past the 1 s total, so onFinish would already have run if cancel had
        // not stopped the timer.
        idle(2);
        assertEquals(3, ticks[0]);
        assertFalse(finished[0]);
    }

    /** Never set, whistle and voice are on: the stretch ends with the whistle and names the next one. */
    @Test
    public void aStretchEndsWithWhistleAndVoiceByDefault() {
        firstStretch();
        // Thirty seconds is taken as enough for the first stretch to end.
        idle(30);
        assertEquals(1, CountingSoundPool.whistles);
        Context c = RuntimeEnvironment.getApplication();
        // The expected cue is the pausa string joined directly to the next exercise name, with no
        // separator.
        assertTrue(ReadyTts.said.contains(c.getString(R.string.pausa) + CoolEnt01.ejercicio02));
    }

    /** A routine's 10 s start countdown ends by naming the exercise that the session opens with. */
    @Test
    public void routineCountdownNamesItsFirstExercise() throws Exception {
        Activity home = Robolectric.buildActivity(M7HomeActivity.class).setup().get();
        home.findViewById(R.id.Wb1).performClick();
        // The dialog choice and the start of the routine activity are left to PorMusculoTest's
        // helpers.
        PorMusculoTest.chooseInDialog(0, R.id.coachTime);
        Activity routine = PorMusculoTest.start(shadowOf(home).getNextStartedActivity());
        routine.findViewById(R.id.continuar).performClick();
        // Eleven seconds covers the 10 s countdown with one second to spare.
        idle(11);
        // The first argument is the failure message, so a failed run lists everything that was
        // spoken.
        assertTrue(ReadyTts.said.toString(), ReadyTts.said.contains(M7_1Activity.ejercicio01));
    }

    /** Both switched off on the settings screen: the stretch ends in silence. */
    @Test
    public void settingsScreenSilencesWhistleAndVoice() {
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // One click on each switch turns it from its default of on to off; the asserts below check
        // that the change was stored under "voz" and "pito", where getBoolean's default of true
        // stands for a value that was never set.
        settings.findViewById(R.id.switchVoz).performClick();
        settings.findViewById(R.id.switchPito).performClick();
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("voz", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(c).getBoolean("pito", true));

        firstStretch();
        idle(30);
        // Zero means the whistle was never even loaded, and an empty list means nothing was spoken
        // at all.
        assertEquals(0, CountingSoundPool.whistles);
        assertTrue(ReadyTts.said.isEmpty());
    }

    /** The info button of a stretch opens the exercise page with that stretch's title, text and video. */
    @Test
    public void exercisePageShowsTheStretchItWasOpenedFrom() {
        AppCompatActivity session = firstStretch();
        // The info button belongs to the fragment shown in content_main, not to the activity's own
        // layout.
        session.getSupportFragmentManager().findFragmentById(R.id.content_main).getView()
                .findViewById(R.id.info).performClick();
        Intent open = shadowOf(session).getNextStartedActivity();
        assertEquals(DetailActCls.class.getName(), open.getComponent().getClassName());

        // The page is built from the very intent that was started, so whatever extras the info
        // button put in reach it.
        DetailActCls page = Robolectric.buildActivity(DetailActCls.class, open).setup().get();
        assertEquals(CoolEnt01.ejercicio01, ((TextView) page.findViewById(R.id.txtView_Individual_Word)).getText().toString());
        assertEquals(CoolEnt01.desc01, ((TextView) page.findViewById(R.id.texto)).getText().toString());
        WebView video = page.findViewById(R.id.webView);
        // The page loads its video through loadDataWithBaseURL; the check wants video01 directly
        // after "/embed/" and followed by a query string.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("/embed/" + CoolEnt01.video01 + "?"));
    }

    /** A plan's rest day: the dialog says so and its button closes it. */
    @Test
    public void restDayDialogShowsAndCloses() {
        // The dialog is expected to show itself from its constructor; any activity can host it,
        // and the settings screen is used here.
        new DialogDescanso(Robolectric.buildActivity(UserSettingsActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.diaDescanso),
                ((TextView) dialog.findViewById(R.id.txtDescanso)).getText().toString());
        // buttonOk must dismiss the dialog, not just hide its content.
        dialog.findViewById(R.id.buttonOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
