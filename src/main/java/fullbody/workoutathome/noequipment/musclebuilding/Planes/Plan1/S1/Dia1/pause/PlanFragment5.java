/*
 * Shows the rest countdown before the exercise stored in the 05 fields of Dia01ActTime and then
 * moves on to M5. onCreateView loads the exercise data and pause length from static Dia01ActTime
 * fields, wires the buttons and starts a countdown that updates a seconds label and a progress bar
 * and records the remaining milliseconds in timeRemaining. All stopping is cooperative: clicks and
 * onPause set isPaused or isCanceled, and the countdown checks them on each tick and cancels
 * itself. continuar starts a new countdown from timeRemaining, and loadFragment performs every
 * move to another screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class PlanFragment5 extends Fragment {

    /**
     * Built and initialised in onCreateView; used for every spoken cue, each gated by the "voz"
     * preference, which defaults to true.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest from Dia01ActTime.timePause, used both for the starting length and to
     * scale progress.
     */
    private int duration;
    /**
     * Read by every countdown here on each tick; either being true makes that countdown cancel
     * itself. The pause button, info screen and onPause set only isPaused, skipping sets both, and
     * continuar clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last tick's remaining milliseconds, the starting point for continuar; 0 before any tick has
     * run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name names the previous exercise for the back button's spoken cue; the other
     * fields describe exercise 05.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 4 is the previous exercise and exercise 5 is the next one; back goes to
        // ExerciseTimerFragment4 and forward to M5.
        ejercicio0Name = Dia01ActTime.ejercicio04;
        ejercicioName = Dia01ActTime.ejercicio05;
        ejercicioDesc = Dia01ActTime.desc05;
        ejercicioGif = Dia01ActTime.gif05;
        ejercicioVideo = Dia01ActTime.video05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // The preview is loaded from ejercicioGif by Glide, while its animation is toggled
        // separately with startAnimation and stopAnimation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Info
        final ImageView ejerImage = v.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels here, giving a fixed 100 px icon on every screen density.
        ejerImage.getLayoutParams().height=100;

        // Final locals so the anonymous listener can use them.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Stops the countdown before the detail screen opens, so it cannot finish and load
                // M5 in the background; returning leaves it stopped until continuar is tapped.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titleText);
                i.putExtra("desc",descText);
                i.putExtra("gif",gifUrl);
                i.putExtra("video",videoUrl);
                startActivity(i);
            }
        });

        TextView textTitulo = v.findViewById(R.id.textPausa);
        textTitulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);

        // Flipped by 180 degrees so the shrinking progress drains from the other edge of the bar.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a timePause of "20" gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only pauses: the countdown cancels itself on its next tick, and timeRemaining
                // keeps the value continuar will resume from.
                isPaused = true;

                Boolean comprobar = sharedPref.getBoolean("voz", true );

                if (comprobar.equals(true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the fragment is replaced so this countdown does not
                // later load M5 as well.
                isPaused = true;
                isCanceled = true;

                Boolean comprobar = sharedPref.getBoolean("voz", true);

                if (comprobar.equals(true )){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                ExerciseTimerFragment4 myFragment = new ExerciseTimerFragment4();
                loadFragment(myFragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown so M5 is loaded once, by this click, and not again by
                // onFinish.
                isPaused = true;
                isCanceled = true;

                Boolean comprobar = sharedPref.getBoolean("voz", true);

                if (comprobar.equals(true )){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M5 myFragment = new M5();
                loadFragment(myFragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean comprobar = sharedPref.getBoolean("voz", true );

                if (comprobar.equals(true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Clearing the flags before the new countdown starts is required, or its first
                // tick would cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick; pausing with 8300 ms left starts an 8300 ms
                // countdown.
                long durationInnMillis = timeRemaining;

                new CountDownTimer(durationInnMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            long timeRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeRemaining));

                            // Scaled by the full pause rather than the resumed length, so the bar
                            // keeps its position: with duration 20, 10000 / 200 gives 50, the
                            // halfway point.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            PlanFragment5.this.timeRemaining = millisUntilFinished;
                        }

                    }

                    // Moves on to M5 without the whistle or spoken name that the first countdown's
                    // finish gives.
                    public void onFinish() {
                        M5 myFragment = new M5();
                        loadFragment(myFragment);
                    }
                }.start();

            }
        });

        // Initial countdown over the whole pause, begun while the view is still being created,
        // with a 100 ms tick interval argument.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Truncating division: 9999 ms shows as 9.
                    long timeRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeRemaining));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    PlanFragment5.this.timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Whistle and spoken name depend on the "pito" and "voz" preferences, each true
                // when unset.
                Boolean comprobarPito = sharedPref.getBoolean("pito", true);

                if (comprobarPito.equals(true)) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean comprobar = sharedPref.getBoolean("voz", true);

                if (comprobar.equals(true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                progressBar.setProgress(0);

                M5 myFragment = new M5();
                loadFragment(myFragment);

            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; if onPause stopped the countdown, it waits for
        // continuar.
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
        // The countdown cancels itself on its next tick once the fragment leaves the foreground,
        // so it never switches screens while hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() must return the attached
     * activity, and commit() queues the change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
