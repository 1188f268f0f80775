/*
 * Runs the rest countdown before the third warm-up exercise, with the same screen, buttons and
 * timer logic as the rest screen before it but fed by WaEnt01's entry 03. A countdown of
 * WaEnt01.timePause seconds updates a number and a reversed progress bar every 100 ms and, when it
 * ends, whistles, says the exercise name and swaps content_main to M3. Pause, info, back and skip
 * handlers stop the timer only by setting the shared isPaused or isCanceled flags that each tick
 * checks, and continuar starts a fresh timer from the saved timeRemaining. Stepping back reopens
 * M2, the previous exercise.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M3;

/**
 * Each instance reads its data once in onCreateView, so changes to WaEnt01's fields after that are
 * not shown until a new instance is created.
 */
public class P3 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;

    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last accepted tick in milliseconds; it is 0 until the first tick, so resuming earlier than
     * that starts an empty countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, from entry 02, is kept only for the back button's
        // announcement; the others describe exercise 03.
        ejercicio0Name = WaEnt01.ejercicio02;
        ejercicioName = WaEnt01.ejercicio03;
        ejercicioDesc = WaEnt01.desc03;
        ejercicioGif = WaEnt01.gif03;
        ejercicioVideo = WaEnt01.video03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // The GIF is loaded without being animated; onStart calls startAnimation once the fragment
        // is visible.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer la altura del ImageView en pixeles
        ejer.getLayoutParams().height = 100;

        // Copied into finals so the anonymous info listener can pass them as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; returning restarts only the GIF, and
                // the timer needs continuar to go on.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException before any view is
        // wired.
        duration = Integer.parseInt(WaEnt01.timePause);

        // Inicializar la progressBar y el textView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn mirrors the bar so it drains from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 20 second pause this is 20000 ms, worked out as an int before it is widened.
        long millisInFuture = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices the flag within one 100 ms tick and cancels itself,
                // leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });

        // Setting up the ImageView for left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown; the previous exercise's name is announced and M2
                // replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = ejercicio0Name;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new M2());
            }
        });


        // Setting up the ImageView for right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest; the announced name is exercise 03's, and M3 is the same screen
                // the countdown would open.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" setting is on unless it was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }

                gifImageView.startAnimation();

                // Flags must be cleared before start, otherwise the new timer's first tick would
                // see them and cancel at once.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto en el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown ends without the whistle and announcement that the
                    // first timer makes.
                    public void onFinish() {
                        loadFragment(new M3()); // Carga el siguiente fragmento cuando el temporizador llega a 0
                    }
                }.start();
            }
        });

        // Starts right after the listeners are wired, so the rest begins counting as soon as the
        // view exists.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto en el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This instance is finished for good; only continuar can start counting again.
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                // The last tick may have left a small value on the bar, so it is set to 0 before
                // moving on to M3.
                progressBar.setProgress(0); // Asegurarse de que la progressBar esté en 0 cuando se agote el tiempo
                loadFragment(new M3()); // Carga el siguiente fragmento cuando el temporizador llega a 0
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause or a button stays stopped.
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
        // Setting isPaused here makes the running timer cancel itself while the screen is hidden.
        isPaused = true;
    }

    /**
     * Swaps this fragment out of content_main with no back stack entry, so Back does not return to
     * this rest screen; it requires the fragment to be attached so getActivity() is not null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
