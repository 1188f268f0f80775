/*
 * Runs the rest countdown shown before the exercise that M03Act stores in ejercicio09, desc09,
 * gif09 and video09, with the rest length in seconds read from M03Act.timePause. A CountDownTimer
 * drives the seconds label and a rotated progress bar, and when it ends it optionally whistles,
 * speaks the exercise name and puts an M9 fragment into content_main. Pausing, opening info or the
 * fragment's own onPause sets isPaused, which makes the running timer cancel on its next tick.
 * timeRemaining keeps the last value, so continue can start a new timer from there. The left and
 * right buttons jump to M8 or M9 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout.M9;

public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from M03Act.timePause; it gives the start time in milliseconds and
     * the progress divisor, so zero or negative values are not usable.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag: each tick of either timer checks it, and if it is set that timer cancels
     * itself instead of updating labels.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons before navigating and reset by continue; ticks handle
     * it exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisecond count seen by a tick; continue starts its timer from here, so it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name (M03Act.ejercicio08), announced when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M03Act.ejercicio08;
        ejercicioName = M03Act.ejercicio09;
        ejercicioDesc = M03Act.desc09;
        ejercicioGif = M03Act.gif09;
        ejercicioVideo = M03Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's slot (ejer9) by tinting it red and giving it a fixed 100
        // pixel height.
        ImageView estiloNumeros = view.findViewById(R.id.ejer9);
        estiloNumeros.setImageResource(R.drawable.ic_ejercicios);
        estiloNumeros.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        estiloNumeros.getLayoutParams().height = 100;

        // Variables as final to use in inner class
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;  // Stop the countdown timer
                // Shows the detail screen for this exercise; because isPaused stays set, the
                // countdown does not resume on return until continue is tapped.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so no timer starts in that case.
        String text = M03Act.timePause;
        duration = Integer.parseInt(text);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar empty toward the other side as its progress value
        // drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int and widened afterwards; a timePause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The next tick of the running timer sees this flag and cancels; the remaining
                // time stays in timeRemaining for continue.
                isPaused = true;
                // Spoken cues play unless voz is saved as false; with no saved value they play.
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(res);
                }
            }
        });

        ImageView salir = view.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to a new M8; the flags set above make the current timer cancel on its
                // next tick.
                M8 clase = new M8();
                loadFragment(clase);
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the rest early and loads M9, after speaking the upcoming exercise's name.
                M9 clase = new M9();
                loadFragment(clase);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String res = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(res);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reset the flag
                // Continues from the saved time; for example, a pause with 4200 ms left starts
                // this timer at 4200 ms, and the label shows 4.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the rest: with duration 20, 15000 ms
                            // gives 15000 / 200 = 75, and the value ends at 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer loads M9 without the whistle or voice cue that the first
                    // timer's onFinish plays.
                    public void onFinish() {
                        M9 clase = new M9();
                        loadFragment(clase);
                    }
                }.start();
            }
        });

        // Full-length timer, started while the view is still being built; whole seconds are shown
        // by integer division.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice cue are each skipped only when pito or voz is saved as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to 0 explicitly, since the final tick may still have reported a few
                // milliseconds.
                progressBar.setProgress(0);
                M9 clase = new M9();
                loadFragment(clase);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause or info resumes only through
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // isPaused set below makes the timer cancel itself on its next tick, so the countdown
        // stops while the fragment is not in the foreground.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;  // Also stop the timer when pausing the fragment
    }

    /**
     * Replaces the content of content_main without a back stack entry; this needs an attached
     * fragment, because getActivity() is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
