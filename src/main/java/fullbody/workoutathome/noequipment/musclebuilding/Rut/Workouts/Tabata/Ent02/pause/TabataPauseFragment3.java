/*
 * Runs the rest countdown shown before the third exercise, using the data Tabata02Act holds in
 * static fields, then hands over to TabataExerciseFragment3. onCreateView reads that data, wires
 * the buttons and starts a timer whose ticks update the seconds label and the progress bar and
 * record the time left. The buttons and onPause share two flags, isPaused and isCanceled, which
 * the running timer checks on every tick, cancelling itself when either is set. The continue
 * button starts a fresh timer from timeRemaining. Spoken cues and the whistle depend on the "voz"
 * and "pito" preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.TabataExerciseFragment3;

public class TabataPauseFragment3 extends Fragment {

    /**
     * Created and initialised in onCreateView and used for every spoken cue on this screen.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, the arrows and onPause. A running timer cancels itself on
     * its next tick while this is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons when leaving early and checked together with isPaused on each tick.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, so it can lag the real remaining time by
     * up to one 100 ms interval. The continue button restarts from it.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Name of the exercise before this rest, spoken when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The ...02 name is the previous exercise; the ...03 fields describe the upcoming one that
        // this screen shows.
        ejercicio0Name = Tabata02Act.ejercicio02;
        ejercicioName = Tabata02Act.ejercicio03;
        ejercicioDesc = Tabata02Act.desc03;
        ejercicioGif = Tabata02Act.gif03;
        ejercicioVideo = Tabata02Act.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third step of the progress row by tinting the ejer3 icon red and setting
        // its height to 100 pixels, since layout parameters are in pixels.
        final ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer3);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final copies for the anonymous listener to capture, holding the values as read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {
                // Opening the detail screen pauses the countdown just like the pause button, so it
                // must be resumed with continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. Integer.parseInt throws NumberFormatException if timePause
        // is not a plain integer.
        duration = Integer.parseInt(Tabata02Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains toward the opposite side as the count falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 second rest gives 20,000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises the flag. The timer stops itself on its next tick, and timeRemaining
                // keeps the value to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_in = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz_in);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick. The
                // previous exercise's name is spoken before an M2 instance replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name0 = ejercicio0Name;
                    ttsManager.initQueue(name0);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to the third exercise, announcing
                // its name first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                Fragment fragment = new TabataExerciseFragment3();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View continuarView) {
                // Resumes with a new timer from timeRemaining. Unlike the first timer, this one's
                // onFinish plays no whistle and speaks no name before loading the exercise.
                if(sharedPref.getBoolean("voz", true)){
                    String voz_out = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz_out);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent. With 20 s,
                            // 20,000 / 200 = 100 at the start and 10,000 / 200 = 50 halfway,
                            // falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment fragmentEjer = new TabataExerciseFragment3();
                        loadFragment(fragmentEjer);
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down, so 12,345 ms shows "12".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // Plays the whistle and speaks the upcoming exercise name when enabled, empties the
            // bar and moves on to the third exercise.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                Fragment fragmentEjer = new TabataExerciseFragment3();
                loadFragment(fragmentEjer);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If onPause ran, the countdown stays paused until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag makes the countdown cancel itself on its next tick once the fragment is paused,
        // and nothing but the continue button clears it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container, replacing this screen.
     * Every exit from the rest screen goes through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
