/*
 * Runs the timed screen for the fifth exercise of a day's routine. It copies the exercise data and
 * the series length in seconds from static fields of Dia04ActTime, then counts down while updating
 * a number and a progress bar. Both timers and every click listener share isPaused, isCanceled and
 * timeRemaining: a timer cancels itself on any tick where either flag is set, and continuar
 * restarts from timeRemaining. At zero it may whistle and speak, then replaces itself with a new
 * P6; the arrow buttons swap in P5 or P6 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, the detail view, onPause and both arrows; any running timer cancels itself on
     * its next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set true only by the arrow buttons and cleared by continuar, so a timer still ticking after
     * the swap stops instead of finishing.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a running tick; it stays 0 until the first tick, and
     * continuar starts its new timer from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia04ActTime.ejercicio05;
        desc=Dia04ActTime.desc05;
        gif=Dia04ActTime.gif05;
        video=Dia04ActTime.video05;
        ejercicioNext=Dia04ActTime.ejercicio06;

        TextView titulo=rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Utilizamos Glide para cargar y mostrar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String NombreEjercicio = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;
        // Marks this exercise's slot (ejer5) with the ic_tool_8 icon at a height of 100 raw
        // pixels, not dp.
        ImageView ImgcicloEjercicio= rootView.findViewById(R.id.ejer5);
        ImgcicloEjercicio.setImageResource(R.drawable.ic_tool_8);

        // alto nuevo para la imagen
        int nuevoAltoEnPixels = 100;
        // Obtener el LayoutParams actual y ajustar la altura
        ImgcicloEjercicio.getLayoutParams().height = nuevoAltoEnPixels;

        LinearLayout detalle=rootView.findViewById(R.id.info);
        // acción click para la vista detalle
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown holds at timeRemaining while the detail activity is open.
                gifImageView.stopAnimation();
                isPaused = true;
                // Lanza la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",NombreEjercicio);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video",videourl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds, or parseInt throws NumberFormatException;
        // it must be positive, since ticks divide by duration * 10.
        duration = Integer.parseInt(Dia04ActTime.timeSerie); // duración en segundo de la vista actual

        ImageView  iniciar=rootView.findViewById(R.id.continuar);

        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a fresh timer from the milliseconds
                // saved by the last tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 is milliseconds per percent, so this runs from 100
                            // down to 0; with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje del tiempo restante
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante actual
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference gates all speech and counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Weiter);
                }

            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String Pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Pausa);
                }
                // Only the flag is set; the timer sees it on its next tick, at most 100 ms later,
                // and timeRemaining keeps the value to resume from.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so this fragment's timer stops on its next
                // tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Pausa = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(Pausa);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Pausa = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(Pausa);
                }
                // Same target and announcement as onCountdownFinish, but without waiting or
                // whistling.
                loadFragment(new P6());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationInMillis = duration * 1000;

        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // porcentaje del tiempo restante
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante actual
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    /**
     * Only the animation restarts; the countdown stays stopped until continuar is pressed, because
     * onPause left isPaused set.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero: empties the bar, whistles if "pito" is on (default
     * true), speaks the next exercise's name if "voz" is on, then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String Pausa = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(Pausa);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fragment fills the activity's R.id.content_main; this fragment must be
     * attached, since getActivity is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
