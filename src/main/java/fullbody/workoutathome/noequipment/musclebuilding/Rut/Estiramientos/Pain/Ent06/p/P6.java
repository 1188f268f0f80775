/*
 * Runs the rest countdown shown before exercise six of this stretching routine, then hands the
 * screen to the next fragment. onCreateView reads the exercise data from static fields of
 * PainEnt06 and fills the pause layout. It then starts a timer that refreshes a seconds label and
 * a progress bar every 100 ms. Pause, info and lifecycle callbacks only set flags, and each timer
 * cancels itself on its next tick once it sees them; play starts a fresh timer from timeRemaining.
 * Voice prompts and the whistle depend on the "voz" and "pito" preferences, both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M6;

public class P6 extends Fragment {
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every listener and timer here; timers read it on each tick instead of being
     * cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons so that a running timer stops counting once the
     * fragment is being replaced; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which is the value play resumes from;
     * it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when moving back; the other fields
        // describe the exercise this pause leads into.
        ejercicio0Name = PainEnt06.ejercicio05;
        ejercicioName = PainEnt06.ejercicio06;
        ejercicioDesc = PainEnt06.desc06;
        ejercicioGif = PainEnt06.gif06;
        ejercicioVideo = PainEnt06.video06;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the sixth step of the routine's progress strip by tinting its icon dark red.
        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The existing params object is changed in place before the view is attached, so the new
        // height takes effect in the first layout pass.
        int increasedHeightInDp = 100;
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = increasedHeightInDp;

        // Copied into final locals so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, which only resumes when play is
                // pressed after returning.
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

        TextView textoP = (TextView) rootView.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds written as a string; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(PainEnt06.timePause); //pause exercises

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so that the bar drains from the opposite side as the remaining time falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30 second pause gives 30000 ms here.
        long durationMillis = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer sees isPaused on its next tick and cancels itself, leaving
                // timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true; // establecer isPaused en verdadero
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString( R.string.sn_pause );
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick rather than
                // keep counting after the switch.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name, then M5 replaces this
                    // fragment.
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M5());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces this exercise and shows M6 at once, without waiting for
                // the countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M6());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString( R.string.sn_weiter );
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false; // establecer isPaused en falso
                isCanceled = false;
                // If the user paused with 12400 ms left, the new timer runs for 12400 ms, while
                // progress still scales against the full duration, so the bar continues from where
                // it stopped.
                long remainingTime = timeRemaining; // tiempo restante en milisegundos
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms shows as "14".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the time left in hundredths of the full pause: with
                            // duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        } else {
                            cancel(); // cancelar el temporizador si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built, so the pause runs without any
        // user action.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                } else {
                    // Once paused or cancelled, the timer stops itself here, and only the play
                    // button starts counting again.
                    cancel(); // cancelar el temporizador si está en pausa
                }
            }

            // Natural end of the pause: the optional whistle sounds, the exercise name is spoken,
            // the bar is emptied and M6 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                progressBar.setProgress(0);
                loadFragment(new M6()); // redirigir al siguiente fragmento
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused from onPause stays true, so the countdown remains
        // stopped until play is pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; this fragment must
     * still be attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
