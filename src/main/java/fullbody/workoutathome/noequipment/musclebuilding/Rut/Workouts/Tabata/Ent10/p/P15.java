/*
 * Runs a timed break screen before the exercise shown by M15. It reads that exercise's name,
 * description, GIF and video from Tabata10Act's static fields, counts down Tabata10Act.timePause
 * seconds on a label and a progress bar, and then replaces itself in R.id.content_main with M15.
 * Every button handler, onPause and both countdown timers share the isPaused and isCanceled flags.
 * Each tick gives up on its timer once either flag is set, while timeRemaining keeps the last
 * running value so the continue button can start a fresh timer from there. Voice prompts and the
 * final whistle follow the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.M7;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Break length in whole seconds; besides setting the first timer's length, it scales remaining
     * milliseconds to the progress value on every tick.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer checks it on
     * each 100 ms tick, so a pause takes effect within about one tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another exercise; only the continue button
     * clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its timer
     * from this value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // ejercicio0Name is spoken when the left button goes back to M7, ejercicioName when this
        // break moves on to M15.
        ejercicio0Name = Tabata10Act.ejercicio07;
        ejercicioName = Tabata10Act.ejercicio15;
        ejercicioDesc = Tabata10Act.desc15;
        ejercicioGif = Tabata10Act.gif15;
        ejercicioVideo = Tabata10Act.video15;

        TextView textEjercicioName = view.findViewById(R.id.titulo);
        textEjercicioName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjercicio = view.findViewById(R.id.ejer15);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // Values captured once at view creation for the info click handler.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stopping the GIF and pausing the countdown keeps the break frozen while
                // DetailActCls is shown; only the continue button resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String seconds = Tabata10Act.timePause;

        // timePause must be a decimal integer string or parseInt throws NumberFormatException, and
        // it must be positive because each tick divides by duration * 10.
        duration = Integer.parseInt(seconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives a first countdown of 10000 ms.
        final long timeInMilliseconds = duration * 1000;

        final ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag is set here; the timer calls cancel on its next tick, and
                // timeRemaining keeps the value from the last tick before the pause.
                isPaused = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown stops updating the views once this
                // screen is left.
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M7());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M15());
            }
        });

        ImageView imageContinuar = view.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a new timer from timeRemaining
                // rather than reusing the first one.
                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timePause = timeRemaining;

                // Ticks every 100 ms like the first timer, but its onFinish moves to M15 with no
                // whistle or spoken exercise name.
                new CountDownTimer(timePause, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Remaining time as a share of the whole break: with duration 10, 7500
                            // ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; it stops updating once a flag is
        // set.
        new CountDownTimer(timeInMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name of the next exercise come only at the end of
                // this first timer.
                boolean whistle = sharedPref.getBoolean("pito", true);

                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                // The last tick comes before zero and can leave a small value on the bar, so it is
                // cleared before moving on.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment is visible again; the countdown stays paused
        // from onPause until continue is pressed.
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
        // Any time the fragment leaves the foreground, including when DetailActCls opens, the
        // countdown stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; the fragment must still
     * be attached, as getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
