/*
 * Shows a timed rest screen before the third exercise of the day, using static fields of Dia24 for
 * that exercise's name, description, gif, video and the rest length. The countdown starts as soon
 * as the view is built. The pause, info, back and forward taps set shared flags that make a
 * running timer cancel itself on its next tick. Continue starts a new timer from the remaining
 * time saved by the last active tick. Finishing a countdown, or pressing forward, replaces the
 * screen with an M3; the back button loads an M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M3;

public class P3 extends Fragment {

    /**
     * Animated in onStart; stopped in onStop and onPause, and on the pause and info taps.
     */
    private GifImageView dotGifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia24.timePause; it scales both the start time and the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each countdown tick checks these flags; if either is set, the tick cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest active tick, used as the start of a resumed
     * countdown; it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name is the previous exercise, spoken only by the back button; the rest describes
        // exercise 03.
        ejercicio0Name = Dia24.ejercicio02;
        ejercicioName = Dia24.ejercicio03;
        ejercicioDesc = Dia24.desc03;
        ejercicioGif = Dia24.gif03;
        ejercicioVideo= Dia24.video03;

        TextView tv1 = (TextView) view.findViewById(R.id.titulo);
        tv1.setText(ejercicioName);

        // animated gif
        dotGifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif directly into the gif view.
        Glide.with(this) //passing context
                .load(ejercicioGif) //passing url of the gif
                .into(dotGifImageView);

        ImageView image = (ImageView)view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The icon is recoloured to color_rojo_dark through SRC_IN, and its layout height is set
        // to 100 pixels.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Final copies captured once, then sent as extras by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details pauses the countdown; after coming back it stays paused until
                // continue is tapped.
                dotGifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView nombre = (TextView)view.findViewById(R.id.textPausa);
        nombre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A single TTS manager per view, used by all the voice prompts below.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        final long startTime = duration * 1000; // milisegundos

        // Obtener la referencia a la ImageView del botón "Pausar"
        ImageView imagePausar = (ImageView)view.findViewById(R.id.pausa);

        // Configurar el evento onClick del botón "Pausar"
        imagePausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dotGifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick reads the flag, calls
                // cancel() and keeps the last timeRemaining.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejerPa_3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejerPa_3);
                }

            }
        });

        ImageView imageLeft = (ImageView)view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, a running timer cancels on its next tick rather than later
                // loading a screen of its own.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Cargar el fragment correspondiente
                loadFragment(new M2());
            }
        });

        ImageView imageRight = (ImageView)view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Cargar el fragment correspondiente
                loadFragment(new M3());
            }
        });

        // Obtener la referencia a la ImageView del botón "Continuar"
        ImageView imageContinuar = (ImageView)view.findViewById(R.id.continuar);

        // Configurar el evento onClick del botón "Continuar"
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String ejerPa_3 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejerPa_3);
                }

                // The flags are cleared first so that the new timer's ticks are not treated as
                // paused.
                dotGifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador en el punto en que se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100: with duration 40, 10000 ms gives
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // After a resume, the end of the countdown loads the next screen without a
                    // whistle or spoken name.
                    public void onFinish() {
                        // Cargar el fragment correspondiente
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // The first countdown runs from startTime at a 100 interval as soon as the view is
        // created.
        new CountDownTimer(startTime, 100) {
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

                // The whistle and the spoken name depend on the "pito" and "voz" preferences, both
                // of which default to true.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String names = ejercicioName;
                    ttsManager.initQueue(names);
                }

                // The final tick may leave a small value; for example, 250 ms with duration 20
                // gives 250 / 200 = 1, so it is cleared here.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused keeps whatever value it had.
        dotGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        dotGifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        dotGifImageView.stopAnimation();
        // Going to the background stops the countdown at its next tick; it restarts only through
        // continue.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; it uses getActivity(), so it
     * must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager= getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
