/*
 * Shows the rest countdown before the exercise stored in the 04 fields of Dia01ActTime, with that
 * exercise's title and animated preview, then hands off to ExerciseTimerFragment4. onCreateView
 * reads names, media and the pause length from static fields of Dia01ActTime, wires the buttons
 * and starts a countdown whose ticks update a seconds label and a progress bar and save the
 * remaining milliseconds in timeRemaining. Pausing, opening the info screen, skipping and onPause
 * only set the shared isPaused or isCanceled flags, and a running countdown cancels itself on its
 * next tick when it sees either. Resuming starts a fresh countdown from timeRemaining, and every
 * exit goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class PlanFragment4 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue goes through its initQueue, and
     * only while the "voz" preference is true (default true).
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia01ActTime.timePause; also the scale that turns
     * milliseconds into progress.
     */
    private int duration;
    /**
     * Shared by every countdown started here: a tick that finds either flag set cancels its own
     * countdown. isPaused alone marks a resumable stop, isCanceled is added when the user skips to
     * another exercise, and continuar clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, so continuar can restart from there; it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise, spoken when skipping back; the other four describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia01ActTime.ejercicio03;
        ejercicioName = Dia01ActTime.ejercicio04;
        ejercicioDesc = Dia01ActTime.desc04;
        ejercicioGif = Dia01ActTime.gif04;
        ejercicioVideo = Dia01ActTime.video04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Glide puts the preview from ejercicioGif into the GifImageView; playback itself is
        // driven separately through startAnimation and stopAnimation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Info
        final ImageView ejerImage = v.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this fixes the icon at 100 px regardless of screen
        // density.
        ejerImage.getLayoutParams().height=100;

        // Final copies so the anonymous click listener below can capture them.
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from finishing and switching fragments while
                // the detail screen is open; coming back does not clear the flag, so the user
                // resumes with continuar.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);

        // Turned 180 degrees so the bar, whose progress falls as time runs out, empties from the
        // opposite edge.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The running countdown sees this on its next tick and cancels itself;
                // timeRemaining keeps the last saved value for continuar.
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

                isPaused = true;
                // Both flags stop the countdown, so its onFinish cannot later load
                // ExerciseTimerFragment4 on top of ExerciseTimerFragment3.
                isCanceled = true;

                Boolean comprobar = sharedPref.getBoolean("voz", true);

                if (comprobar.equals(true )){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                ExerciseTimerFragment3 myFragment = new ExerciseTimerFragment3();
                loadFragment(myFragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the countdown so the fragment below is loaded once, by this click, not
                // again by onFinish.
                isPaused = true;
                isCanceled = true;

                Boolean comprobar = sharedPref.getBoolean("voz", true);

                if (comprobar.equals(true )){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                ExerciseTimerFragment4 myFragment = new ExerciseTimerFragment4();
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
                
                // Both flags must be cleared before the new countdown starts, since its first tick
                // would otherwise cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the milliseconds saved by the last tick; pausing at 12400 ms
                // resumes with a 12400 ms countdown.
                long durationInnMillis = timeRemaining;

                new CountDownTimer(durationInnMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            long timeRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeRemaining));

                            // Divides by the full pause, not the resumed length, so the bar
                            // carries on where it stopped: with duration 30, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            PlanFragment4.this.timeRemaining = millisUntilFinished;
                        }

                    }

                    // Only swaps to the exercise; unlike the first countdown's finish, no whistle
                    // plays and nothing is spoken.
                    public void onFinish() {
                        ExerciseTimerFragment4 myFragment = new ExerciseTimerFragment4();
                        loadFragment(myFragment);
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built, with a 100 ms tick interval
        // argument.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates, so 14999 ms shows as 14.
                    long timeRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeRemaining));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    PlanFragment4.this.timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The "pito" preference gates the whistle and "voz" gates speaking the exercise
                // name; both default to true when unset.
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

                ExerciseTimerFragment4 myFragment = new ExerciseTimerFragment4();
                loadFragment(myFragment);

            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until
        // continuar is tapped.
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
        // Leaving the foreground stops the countdown on its next tick instead of letting it switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main; getActivity() must be non-null, meaning the
     * fragment is still attached, and commit() schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
