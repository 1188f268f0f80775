/*
 * Shows the rest pause before Dia28's fifth exercise, using Dia28's fifth name, description, GIF
 * and video, and counts Dia28.timePause seconds down on a text view and a progress bar. When the
 * countdown runs out it may whistle and speak the exercise name, then it replaces itself with M4.
 * The isPaused and isCanceled flags are shared by every click handler, lifecycle callback and
 * timer. Setting either flag makes the running timer cancel itself on its next tick, and
 * timeRemaining keeps the milliseconds left so the continue button can start a new timer from that
 * point. The left and right buttons jump straight to M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M4;

public class P4 extends Fragment{

    /**
     * Created and initialised in onCreateView; every spoken prompt (pause, continue and exercise
     * names) is queued through initQueue on it.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this pause, spoken only when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Read on every timer tick. The pause, info, left and right buttons and onPause set it, and
     * only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer still running cancels itself on its next
     * tick after this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It starts at 0 and is the
     * start value for the timer the continue button creates.
     */
    private long timeRemaining = 0;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pause layout supplies the title, GIF view, timer text, progress bar and the info,
        // pause, continue, left and right controls looked up below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio03;
        ejercicioName = Dia28.ejercicio04;
        ejercicioDesc = Dia28.desc04;
        ejercicioGif = Dia28.gif04;
        ejercicioVideo = Dia28.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with color_rojo_dark. The height set
        // just below is in pixels, because layout params are in pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture the detail values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and sets isPaused, so the countdown cancels itself on its next
                // tick. It stays stopped after returning from the detail screen, because onStart
                // restarts only the animation.
                gifImageView.stopAnimation();

                // detener pause tiempo

                isPaused = true;

                // The detail activity gets the title, description, GIF and video under the keys
                // titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // obtiene shared preferences - voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duración de la pausa en segundos
        duration = Integer.parseInt(Dia28.timePause);

        // inicialización de variables
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips the direction in which it empties as the progress
        // value falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // para instanciar el objeto TTS
        ttsManager = new TTSManager();
        // TTS is set up here, before any handler or timer can queue speech.
        ttsManager.init(getContext());

        int  milisegundos = 1000;
        // duration is Dia28.timePause in whole seconds (Integer.parseInt throws on non-numeric
        // text). The int product is widened to long, so 30 seconds gives 30000 ms.
        long tiempoProfesor = duration * milisegundos;

        ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // detener

                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    String toSpeak0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak0);
                }


            }
        });

        ImageView boton_left = view.findViewById(R.id.left);
        boton_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // detener
                isPaused = true;
                // Both flags are set before switching, so the running timer stops on its next tick
                // instead of updating views of the replaced fragment.
                isCanceled = true;

                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    // Going back announces the previous exercise, the one M3 shows.
                    String toSpeak0 = ejercicio0Name;
                    ttsManager.initQueue(toSpeak0);
                }

                // cambiar el fragment al anterior ejercicio
                loadFragment(new M3());

            }
        });

        ImageView boton_right = view.findViewById(R.id.right);
        boton_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // detener
                isPaused = true;
                isCanceled = true;

                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    // Going forward announces this pause's exercise, the same name the finished
                    // countdown speaks.
                    String toSpeak0 = ejercicioName;
                    ttsManager.initQueue(toSpeak0);
                }

                // cambiar el fragment al próximo ejercicio
                loadFragment(new M4());

            }
        });

        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // cuando le damos continuar
                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    String tosSpeak0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tosSpeak0);
                }

                // Clearing both flags lets the new timer's ticks run. An older timer that ticked
                // while paused has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with 100 ms ticks, sharing the flags and
                // timeRemaining with the first timer, so pause stops it the same way.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza progressBar
                            int progress = (int) (millisUntilFinished /(duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador si isPaused o isCanceled es verdadero
                            cancel();
                        }
                    }

                    // A resumed countdown that runs out goes straight to M4, without the whistle
                    // or spoken name the first countdown plays.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });



        // para animar el progressbar
        new CountDownTimer(tiempoProfesor, 100) { // Ajusta la cantidad de tiempo para el progressBar y la frecuencia de actualización

            // Runs every 100 ms. While both flags are clear it shows the whole seconds left,
            // truncated (29950 ms shows 29). The first tick after either flag is set cancels the
            // timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza progressBar
                    int progress = (int) (millisUntilFinished /(duration * 10));
                    // Scales the remaining time to 100 down to 0. With duration 30 the divisor is
                    // 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador si isPaused o isCanceled es verdadero
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" defaults to true. When it is on, the whistle plays before the exercise
                // name is queued.
                boolean playSound = sharedPref.getBoolean("pito", true);
                if (playSound)
                {
                    // se reproduce el pito de final
                    SoundPool.playWhistle(getContext());
                }

                // se reproduce el nombre del ejercicio
                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    String toSpeak0 = ejercicioName;
                    ttsManager.initQueue(toSpeak0);
                }

                // Empties the bar, since the last tick can leave it above 0.
                progressBar.setProgress(0);

                // Cambiar al siguiente fragment
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by isPaused stays halted until continue is
        // pressed.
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
        // Leaving the screen sets isPaused, so the timer cancels itself on its next tick and
        // timeRemaining holds the point to continue from.
        gifImageView.stopAnimation();

        // detener pause tiempo

        isPaused = true;


    }

    // Cambiar el fragment actual a otro
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar una transacción
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el fragment anterior con el nuevo
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
