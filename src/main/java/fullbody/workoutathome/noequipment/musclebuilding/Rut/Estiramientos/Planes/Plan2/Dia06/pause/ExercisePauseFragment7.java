/*
 * Counts down the rest before the seventh exercise of this day, using Dia06's name, description,
 * GIF, video and timePause in seconds. onCreateView starts a 100 ms ticking timer. Each tick reads
 * the flags isPaused and isCanceled, which the pause, info and skip buttons and onPause set to
 * stop it. Continue builds a new timer from the last recorded timeRemaining. When the count ends,
 * or the right button is pressed, M7 replaces this fragment in content_main; the left button
 * returns to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M7;

public class ExercisePauseFragment7 extends Fragment {
    /**
     * ejercicio0Name is the sixth exercise's name, spoken when stepping back; the rest describe
     * the seventh exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked only inside timer ticks, so a change is noticed at the next tick, within about 100
     * ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by a tick that passed the flag check; Continue starts its timer from it, and it
     * is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06.ejercicio06;
        ejercicioName = Dia06.ejercicio07;
        ejercicioDesc = Dia06.desc07;
        ejercicioGif = Dia06.gif07;
        ejercicioVideo = Dia06.video07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer7ImageView = view.findViewById(R.id.ejer7);
        ejer7ImageView.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the seventh step marker and fixes its height at 100 pixels before the first
        // layout, so the change needs no relayout call.
        ejer7ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7ImageView.getLayoutParams().height = 100;

        // Copies captured by the listener, so the detail screen shows the Dia06 values as read
        // when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing details pauses the countdown at its next tick; the user resumes it with
                // Continue.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);

                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa del día
        duration = Integer.parseInt(Dia06.timePause);

        // Obtener la referencia al ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so the bar empties the other way while progress drops from 100.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar el sintetizador de voz
        ttsManager = new TTSManager();
        // Initialised before any click can queue speech; each spoken cue checks "voz", which is
        // treated as on when unset.
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long minutesInMilli = duration * 1000;

        ImageView pausaButon = view.findViewById(R.id.pausa);
        pausaButon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // Only the flag changes; the last tick's value in timeRemaining is kept for Continue.
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_weiter);
            }
        }
        });

        ImageView izquierdaButon = view.findViewById(R.id.left);
        izquierdaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Raising both flags makes the active timer cancel itself rather than touch views
            // after the swap to M6.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // Speaks the sixth exercise's name on the way back.
                String sn_ejercicio_anterior = ejercicio0Name;
                ttsManager.initQueue(sn_ejercicio_anterior);
            }

            loadFragment(new M6());
            }
        });

        ImageView derechaButon = view.findViewById(R.id.right);
        derechaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_ejercicio_siguiente = ejercicioName;
                ttsManager.initQueue(sn_ejercicio_siguiente);
            }
            loadFragment(new M7());
            }
        });

        ImageView continekButon = view.findViewById(R.id.continuar);
        continekButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from what the last tick stored. For example, a pause at 8700 ms left
                // gives an 8700 ms timer that first shows 8.
                long timeRemaining_1 = timeRemaining;

                new CountDownTimer(timeRemaining_1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms left gives 100, 10000
                            // gives 50, and below 200 it truncates to 0.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // This path loads M7 directly, without the whistle or the spoken name the
                    // first timer gives.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Lasts duration * 1000 ms, e.g. 20 s gives 20000. A timePause that is not a whole number
        // makes parseInt above throw NumberFormatException.
        new CountDownTimer(minutesInMilli, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 8700 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle sounds when "pito" is true or not stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio_siguiente = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio_siguiente);
                }
                // Clears the bar before M7 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Restarts only the animation; isPaused is untouched, so a countdown halted by onPause
        // waits for Continue.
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
        // On leaving the screen, the active timer cancels itself at its next tick.
        isPaused = true;
    }


    /**
     * Swaps the content_main container's fragment without a back-stack entry, so Back does not
     * reopen this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
