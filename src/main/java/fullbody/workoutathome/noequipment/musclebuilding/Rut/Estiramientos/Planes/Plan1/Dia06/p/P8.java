/*
 * Runs the rest countdown before the eighth exercise of this day's plan, showing the exercise's
 * title and animated GIF and highlighting its icon, then loads M8 when time runs out. onCreateView
 * reads the exercise data from static Dia06 fields, wires the info, pause, continue, previous and
 * next controls, and starts a countdown whose ticks update the label, the progress bar and
 * timeRemaining. Every handler and timer shares the isPaused and isCanceled flags: a tick that
 * sees either flag set cancels its own timer, and continuing starts a fresh timer from
 * timeRemaining. Every fragment switch goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by info, pause, navigation and onPause; a running timer only notices it on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next controls, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, so it is
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Nombre Ejercicios
        ejercicio0Name = Dia06.ejercicio07;
        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the eighth position in the exercise strip: the icon is tinted dark red and its
        // height is forced to 100, a LayoutParams value in pixels.
        ImageView ejercicios = view.findViewById(R.id.ejer8);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;

        // Local copies for the info listener below, which can only capture effectively final
        // locals.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens the detail screen with the exercise data; the countdown stays paused on
                // return until continuar is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Default text in view
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" enables spoken cues and "pito" the end whistle, and both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialisiere den TTSManager mit dem Kontext
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long afterwards: 30 s gives 30000 ms.
        long time = (duration * 1000);

        //Pausar rutina
        (view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logik zum Anhalten des Countdowns
                gifImageView.stopAnimation();
                // Only flags the pause; the timer cancels itself on its next tick, leaving
                // timeRemaining at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                isPaused = true;
                // isCanceled as well, so the running timer cancels itself instead of ticking on
                // behind M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name = P8.this.ejercicio0Name;
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment8 = new M7();
                loadFragment(fragment8);
            }
        });

        //Ejercicio siguiente
        (view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same as going back, but it announces this exercise's name and loads M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P8.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment8 = new M8();
                loadFragment(fragment8);
            }
        });

        //Continuar rutina
        (view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wiederaufnahme des Countdowns

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from timeRemaining because the earlier one cancelled
                // itself.
                long finalTime = timeRemaining;
                new CountDownTimer(finalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest left, since duration*10 is milliseconds per
                            // percent: with duration 20 and 13500 ms left, 13500 / 200 = 67.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle and speaks no
                    // name before loading M8.
                    public void onFinish() {
                        Fragment fragment8 = new M8();
                        loadFragment(fragment8);
                    }
                }.start();
            }
        });

        // start countdown
        new CountDownTimer(time, 100) {

            // While running, shows whole seconds left (7999 ms shows 7) and stores the remaining
            // time for a later resume.
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the spoken name are each gated by their own preference before
                // switching to M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P8.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment8 = new M8();
                loadFragment(fragment8);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts only the GIF animation; if onPause set isPaused, the countdown stays stopped
        // until continuar is pressed.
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
        isPaused = true; // Setzen Sie isPaused auf true, um andere Operationen anzuhalten, wenn die App in den Hintergrund geht
    }

    /**
     * Replaces the fragment in the activity's content_main container; commit schedules the
     * transaction instead of running it at once, and no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
