/*
 * Shows the timed rest before exercise 15 of this plan day, reading the exercise's name,
 * description, GIF and video from static fields of Dia28. onCreateView builds the view, attaches
 * the button listeners and starts a countdown of Dia28.timePause seconds with a 100 ms tick.
 * Buttons, lifecycle callbacks and timers communicate only through the isPaused and isCanceled
 * flags and timeRemaining: a set flag makes the running timer cancel on its next tick, and
 * continue starts a new timer from the last saved time. A finished countdown or the next button
 * loads M15; the prev button loads M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M15;

public class P15 extends Fragment {

    /**
     * Source of the "voz" and "pito" flags; both count as enabled when never stored.
     */
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia28.timePause, reused to scale the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Any true value here stops the running timer at its next tick; continue is the only place
     * that sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by prev and next; cleared only when continue restarts the
     * countdown.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; continue resumes from it, and it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name, announced when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public P15() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the static Dia28 entries 14 and 15, which must already be set when this fragment
        // is built.
        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;

        TextView ejercicioTextView = viewRoot.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        // ---------- Icono ----------
        gifImageView = viewRoot.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide from ejercicioGif; its animation follows onStart and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = viewRoot.findViewById(R.id.ejer15);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // Sets the icon to a fixed height of 100 pixels on its current params object.
        params.height = 100;

        // ---------- Ui Botón Detail ----------
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = viewRoot.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the detail screen halts the countdown until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = viewRoot.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // ---------- Config Shared Pref ----------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = viewRoot.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar as its value drops.
        progressBar.setRotation(180);
        textView = viewRoot.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A fresh TTS helper for this fragment; all voice cues below go through it.
        ttsManager.init(getContext());

        // For a timePause of 30 this is 30000 ms.
        long durationMillis = duration * 1000;

        // ---------- PAUSA ----------------------------------------------------
        ImageView pausa = viewRoot.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean namePausa = sharedPref.getBoolean("voz", true);

                gifImageView.stopAnimation();
                // The timer cancels on its next tick; timeRemaining is left at the last tick's
                // value for continue.
                isPaused = true;

                if (namePausa) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        // ---------- PREV BTN ------------------------------------------------
        ImageView btnPrevBtn = viewRoot.findViewById(R.id.left);
        btnPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick after
                // the switch.
                isCanceled = true;

                boolean namePrev = sharedPref.getBoolean("voz", true);

                if (namePrev) {
                    String prevExercise = ejercicio0Name;
                    ttsManager.initQueue(prevExercise);
                }

                M14 fragment = new M14();

                loadFragment(fragment);
            }
        });

        // ---------- NEXT BTN ------------------------------------------------
        ImageView btnNextBtn = viewRoot.findViewById(R.id.right);
        btnNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean nameNext = sharedPref.getBoolean("voz", true);

                if (nameNext) {
                    // Announces the exercise this rest leads into, as the first timer's onFinish
                    // does.
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }

                M15 fragment = new M15();

                loadFragment(fragment);
            }
        });
        // ---------- CONTINUA BTN ---------------------------------------------
        ImageView btnContBtn = viewRoot.findViewById(R.id.continuar);
        btnContBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean namePausa = sharedPref.getBoolean("voz", true);

                if (namePausa) {
                    String pausado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausado);
                }

                // ---------- Reanudar la duración del temporizador + animation
                gifImageView.startAnimation();

                // Cleared before the new timer starts; otherwise its first tick would see a flag
                // and cancel straight away.
                isPaused = false;
                isCanceled = false;

                // CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This onFinish only loads M15; it has no whistle or voice cue, unlike the
                    // first timer's.
                    public void onFinish() {
                        M15 fragment = new M15();

                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // ---------- CountDownTimer ---------------------------------------------------------------
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Scales the time left to 0 to 100 of the full rest: with duration 30 the
                    // divisor is 300, so 12300 ms left gives 41.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Recorded each tick for the continue button.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                boolean namePito = sharedPref.getBoolean("pito", true);
                boolean nameVoz = sharedPref.getBoolean("voz", true);

                if (namePito) {
                    SoundPool.playWhistle(getContext());
                }

                if (nameVoz) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }

                // Empties the bar before moving on.
                progressBar.setProgress(0);
                M15 fragment = new M15();

                loadFragment(fragment);
            }
        }.start();

        return viewRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again each time the fragment is shown; the countdown itself waits for continue.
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
        // Going to the background also pauses the timer, so it has to be resumed with continue
        // after returning.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container in place of the
     * current one, without adding to the back stack.
     */
    public void  loadFragment(Fragment d13) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, d13);
        transaction.commit();
    }
}
