/*
 * Shows a workout routine screen: a background image, a title, a description, and ten exercise
 * rows, each with a name, a looping gif and a per-series time taken from the saved difficulty
 * level. It also runs a 10-second lead-in countdown before the exercises. onCreate fills the
 * public static fields from resources and preferences, then wires every click listener. The
 * continue button calls start(), which builds a CounterClass from timeRemaining. Each tick updates
 * the timer and the progress bar. The isPaused and isCanceled flags make the counter stop itself.
 * onStop and onStart pause and resume the counter. When the countdown finishes, it gives the cues
 * and opens ActivityFrags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Most of the screen data lives in public static fields, so every instance shares them, and any
 * code outside this class sees whatever this class wrote last. DialogInfo and the click listeners
 * read these fields when they run, not when they were created.
 */
public class Hiit08Act extends AppCompatActivity {
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate, then used for spoken cues by the pause button, start()
     * and onFinish.
     */
    private TTSManager ttsManager = null;
    /**
     * The countdown only advances while both flags are false; either one set true makes the next
     * tick cancel the counter. isPaused keeps timeRemaining, so a later start() continues from
     * there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a counter was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms, so the first countdown lasts 10 seconds. Each tick overwrites it, so a
     * pause resumes from the last tick rather than from 10 seconds.
     */
    private long timeRemaining = 10000L;
    /**
     * Default app preferences; "voz" (speech) and "pito" (whistle) are read with a default of
     * true, so cues play unless the user has turned them off.
     */
    private SharedPreferences sharedPref;

    // sharedPreferences
    SharedPreferences sp;

    /**
     * Held as text because they are only shown in TextViews, never used in arithmetic.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Ten slots, 01 to 09 and 15, matching the layout ids text01 to text09 and text15; the same
     * suffixes are used by the desc, gif and video fields.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc15;

    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video15;

    /**
     * Resource ids rather than strings, passed to setImageResource and setText(int).
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    /**
     * Building an instance is enough to show the dialog, because the constructor creates it, fills
     * it and calls show(). It reads textTitulo, textDesc, timeSerie and timePause, so onCreate
     * must have set them first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded shape from dialog_info show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the width of MATCH_PARENT, this anchors the dialog as a full-width
            // sheet at the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView ejer = dialog.findViewById(R.id.textTimeEx);
            ejer.setText(timeSerie);
            TextView descansar = dialog.findViewById(R.id.textTimeRest);
            descansar.setText(timePause);

            Button buttonClose = dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the info button already paused the countdown, and
                    // closing does not restart it.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity in the middle of a
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        // Clase
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.hiit_08;
        textDesc  = R.string.Desc_hiits;
        textCoach  = R.string.coach_hiit;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // The level flags live in a separate private "Workout" file, not in the default
        // preferences held by sharedPref.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean level1[] = new boolean[]{sp.getBoolean("level1", false)};
        boolean level2[] = new boolean[]{sp.getBoolean("level2", false)};
        boolean level3[] = new boolean[]{sp.getBoolean("level3", false)};

        // The first flag that is true wins, in the order level1, level2, level3. For example,
        // level2 true gives 45 seconds of work and 45 of rest. If no flag is set, both statics
        // keep whatever they last held, which is null on a fresh process.
        if (level1[0]) {
            timeSerie = "35";
            timePause = "55";

        } else if (level2[0]) {
            timeSerie = "45";
            timePause = "45";

        } else if (level3[0]) {
            timeSerie = "55";
            timePause = "35";
        }

        // Each slot gets a localized name and description plus a gif and a video reference, which
        // are later passed to DetailActCls as extras.
        ejercicio01 = getResources().getString(R.string.z45);
        desc01 = getResources().getString(R.string.Desc_z45);
        gif01 = Gifs.z45;
        video01 = Videos.z45;

        ejercicio02 = getResources().getString(R.string.z04);
        desc02 = getResources().getString(R.string.Desc_z04);
        gif02 = Gifs.z04;
        video02 = Videos.z04;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z51);
        desc04 = getResources().getString(R.string.Desc_z51);
        gif04 = Gifs.z51;
        video04 = Videos.z51;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z90);
        desc06 = getResources().getString(R.string.Desc_z90);
        gif06 = Gifs.z90;
        video06 = Videos.z90;

        ejercicio07 = getResources().getString(R.string.z46);
        desc07 =getResources().getString(R.string.Desc_z46);
        gif07 = Gifs.z46;
        video07 = Videos.z46;

        ejercicio08 = getResources().getString(R.string.z47);
        desc08 = getResources().getString(R.string.Desc_z47);
        gif08 = Gifs.z47;
        video08 = Videos.z47;

        ejercicio09 = getResources().getString(R.string.z70);
        desc09 = getResources().getString(R.string.Desc_z70);
        gif09 = Gifs.z70;
        video09 = Videos.z70;

        // Slot 15 is filled from the same z78 resources as slot 03, so both rows show the same
        // exercise.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        TextView tx01 = findViewById(R.id.text01);
        tx01.setText(ejercicio01);

        TextView tx02 = findViewById(R.id.text02);
        tx02.setText(ejercicio02);

        TextView tx03 = findViewById(R.id.text03);
        tx03.setText(ejercicio03);

        TextView tx04 = findViewById(R.id.text04);
        tx04.setText(ejercicio04);

        TextView tx05 = findViewById(R.id.text05);
        tx05.setText(ejercicio05);

        TextView tx06 = findViewById(R.id.text06);
        tx06.setText(ejercicio06);

        TextView tx07 = findViewById(R.id.text07);
        tx07.setText(ejercicio07);

        TextView tx08 = findViewById(R.id.text08);
        tx08.setText(ejercicio08);

        TextView tx09 = findViewById(R.id.text09);
        tx09.setText(ejercicio09);

        TextView tx15 = findViewById(R.id.text15);
        tx15.setText(ejercicio15);

        // Loads from the Gifs constants directly instead of the gif01 to gif15 fields; the values
        // are the same, so a change to one slot must be made in both places.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(Gifs.z45).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(Gifs.z04).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(Gifs.z78).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(Gifs.z51).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(Gifs.z39).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(Gifs.z90).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(Gifs.z46).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(Gifs.z47).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(Gifs.z70).into(gifView09);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(Gifs.z78).into(gifView15);

        // Every row shows the same per-series time, because the level sets one value for the whole
        // routine.
        TextView s01 = findViewById(R.id.secs01);
        s01.setText(timeSerie);
        TextView s02 = findViewById(R.id.secs02);
        s02.setText(timeSerie);
        TextView s03 = findViewById(R.id.secs03);
        s03.setText(timeSerie);
        TextView s04 = findViewById(R.id.secs04);
        s04.setText(timeSerie);
        TextView s05 = findViewById(R.id.secs05);
        s05.setText(timeSerie);
        TextView s06 = findViewById(R.id.secs06);
        s06.setText(timeSerie);
        TextView s07 = findViewById(R.id.secs07);
        s07.setText(timeSerie);
        TextView s08 = findViewById(R.id.secs08);
        s08.setText(timeSerie);
        TextView s09 = findViewById(R.id.secs09);
        s09.setText(timeSerie);
        TextView s15 = findViewById(R.id.secs15);
        s15.setText(timeSerie);

        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown on its next tick. Because isCanceled is
        // set, onStop will not arm resumeOnStart, so coming back from the detail screen leaves the
        // countdown stopped until continue is tapped. The rows below repeat this pattern with
        // their own slot.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Hiit08Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar =  findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the fill drains toward the opposite side
        // as the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // This text stays until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Set up here so that speech is ready before the first cue from pause, start or finish.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DialogMenu(Hiit08Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only pauses, without cancelling; onStop then sees isPaused and does not schedule
                // a resume, so the user restarts the countdown by hand after changing settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog covers the screen while the counter stops on its next tick.
                isPaused = true;
                new DialogInfo(Hiit08Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh counter from the saved timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken cue is queued before the flag is set. The counter is stopped by its
                // own next tick, at most one 100 ms interval later.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, because a tick that still saw either one set would cancel the new
     * counter. A 100 ms interval makes the timer text and progress update ten times per second.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CounterClass(timeRemaining, 100).start();
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // The counter is remembered only when it was live; an explicit pause or a cancellation
            // stays stopped after returning.
            resumeOnStart = true;
        }
        // Forces the paused state and cancels directly, rather than waiting for a tick, because
        // ticks may not be handled while the screen is stopped.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the screen cancelled first stops any counter from finishing and opening the
        // exercises after this activity has gone.
        isCanceled = true;
        finish();
        // The back button does not call super; it closes this screen and opens HiitActivity
        // explicitly instead.
        startActivity(new Intent(this, HiitActivity.class));
    }

    /**
     * An inner class, so it reads and writes the activity's flags, views and timeRemaining
     * directly.
     */
    public class CounterClass extends CountDownTimer {
        CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The flags are checked on each tick. This is how pause, settings and navigation stop
            // the counter without holding a reference to it.
            if (isPaused || isCanceled) {
                cancel();
            } else {
                // Integer division truncates: 9950 ms shows 9, and anything under 1000 ms shows 0.
                long secondsLeft = millisUntilFinished / 1000;
                textView.setText(String.valueOf(secondsLeft));
                textView2.setText("");
                // Scales to tenths of a second: the full 10000 ms gives 100, and 4500 ms gives 45.
                int progressValue = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progressValue);
                // Saved each tick so that start() can resume from this point after a pause.
                timeRemaining = millisUntilFinished;
            }
        }

        @Override
        public void onFinish() {
            // Both cues check their own preference, so the whistle and the speech can be turned
            // off separately.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getApplicationContext());
            }
            if (sharedPref.getBoolean("voz", true)) {
                // Speaks the name of the first exercise, slot 01, as the one about to begin.
                final String mgs = ejercicio01;
                ttsManager.initQueue(mgs);
            }
            progressBar.setProgress(0);
            Intent intent = new Intent(Hiit08Act.this, ActivityFrags.class);
            startActivity(intent);
            // Passing 0 for both animations switches to the exercise screen without a transition.
            overridePendingTransition(0,0);
            // Closes this activity and the activities below it that share its affinity, so going
            // back from the exercises does not return to this countdown.
            finishAffinity();
        }
    }
}
