/*
 * Runs the rest countdown shown before the second warm-up exercise, using the exercise name,
 * description, GIF and video read from static fields of WaEnt01. onCreateView builds the screen,
 * wires the buttons and starts a countdown of WaEnt01.timePause seconds that updates a number and
 * a progress bar every 100 ms. The timers are never kept in a field: every handler stops them by
 * setting the shared isPaused or isCanceled flags, which each tick checks before it cancels
 * itself, while timeRemaining keeps the last tick so continuar can resume from it. When time runs
 * out, or the user skips, the hosting activity's content_main container is swapped to another
 * fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared with every timer callback: a tick that finds either flag set cancels its own timer,
     * so setting a flag is the only way handlers stop a running countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; it starts at 0 and only timer ticks update it,
     * so a resume before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name comes from entry 01, the exercise before this one, and is spoken when the user
        // steps back; every other field comes from entry 02, the exercise this rest leads into.
        ejercicio0Name = WaEnt01.ejercicio01;
        ejercicioName = WaEnt01.ejercicio02;
        ejercicioDesc = WaEnt01.desc02;
        ejercicioGif = WaEnt01.gif02;
        ejercicioVideo = WaEnt01.video02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide only fills the view here; onStart starts the GIF animation and onStop and onPause
        // halt it.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer la altura del ImageView en pixeles
        ejer.getLayoutParams().height = 100;

        // Local final copies for the anonymous info listener, which sends them as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here means the countdown stays stopped after the detail screen closes;
                // onStart restarts only the GIF, and the timer resumes only through continuar.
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
        // timePause must be decimal integer text, otherwise parseInt throws NumberFormatException
        // and the view is never built.
        duration = Integer.parseInt(WaEnt01.timePause);

        // Inicializar la progressBar y el textView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a pause of 30 seconds this gives 30000 ms; the product is computed in int and only
        // then widened to long.
        long millisInFuture = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the countdown, at its next tick within 100 ms; timeRemaining
                // keeps the value for continuar.
                gifImageView.stopAnimation();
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
                // Setting both flags stops the current timer before the screen is replaced; the
                // spoken text is the previous exercise's name, and M1 is loaded in place of this
                // fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String repetir = ejercicio0Name;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new M1());
            }
        });


        // Setting up the ImageView for right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest, announces the upcoming exercise and opens M2 straight away, the
                // same target the countdown reaches on its own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags first so the new timer's ticks are accepted, then counts down
                // whatever timeRemaining held when the last timer stopped.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }

                gifImageView.startAnimation();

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

                    // Unlike the first timer, this finish plays no whistle and speaks no name; it
                    // only moves to M2.
                    public void onFinish() {
                        loadFragment(new M2()); // Carga el siguiente fragmento cuando el temporizador llega a 0
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto en el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;;
                }else {
                    // Once paused or canceled the timer ends here and this instance never resumes;
                    // continuar builds a new one.
                    cancel();
                }
            }

            public void onFinish() {
                // Both the "pito" whistle and the "voz" announcement default to on when the
                // preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                progressBar.setProgress(0); // Asegurarse de que la progressBar esté en 0 cuando se agote el tiempo
                loadFragment(new M2()); // Carga el siguiente fragmento cuando el temporizador llega a 0
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, but leaves the countdown
        // stopped if a flag is set.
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
        // Leaving the screen pauses the countdown as well as the GIF, so the timer cancels at its
        // next tick and needs continuar to go on.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the hosting activity without adding a back stack
     * entry; getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        @SuppressLint("CommitTransaction") FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
