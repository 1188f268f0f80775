/*
 * Runs the rest pause before Dia28's fifth exercise: it loads that exercise's name, description,
 * GIF and video, then counts Dia28.timePause seconds down on a timer text and a progress bar. When
 * the countdown ends it may whistle and announce the exercise, then swaps itself for M5. Click
 * handlers, lifecycle callbacks and timers all share the isPaused and isCanceled flags. A timer
 * that sees either flag on a tick cancels itself, and timeRemaining records the milliseconds left
 * so the continue button can start a new timer there. Left returns to M4 and right skips ahead to
 * M5 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M5;

public class P5 extends Fragment{

    /**
     * Built and initialised in onCreateView; the pause, continue and exercise-name announcements
     * all go through its initQueue.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise, spoken only when the left button returns to M4.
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
     * Checked on each timer tick. It is set by the pause, info, left and right buttons and by
     * onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, so any timer still alive cancels on its next tick
     * once this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran with both flags clear. It starts at 0 and
     * is where the continue button's timer begins.
     */
    private long timeRemaining = 0;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pause layout holds the title, GIF view, timer text, progress bar and the info,
        // pause, continue, left and right controls used below.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's opaque shape with color_rojo_dark. The height assigned next
        // is in pixels, as layout params are.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures for the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the GIF and sets isPaused, so the countdown cancels on its next tick. On
                // return it stays stopped, because onStart restarts only the animation.
                gifImageView.stopAnimation();

                // detener pause tiempo

                isPaused = true;

                // Extras titulo, desc, gif and video carry this exercise's details to the detail
                // activity.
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
        // A 180 degree rotation reverses the side toward which the bar shrinks as progress drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // para instanciar el objeto TTS
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech.
        ttsManager.init(getContext());

        int  milisegundos = 1000;
        // duration holds Dia28.timePause as whole seconds (non-numeric text makes Integer.parseInt
        // throw). The int product is widened to long, so 20 seconds gives 20000 ms.
        long tiempoProfesor = duration * milisegundos;

        ImageView boton_pausa = view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // detener

                isPaused = true;

                // "voz" defaults to true, so prompts are spoken unless the preference was saved as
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
                // Setting both flags first makes the live timer stop on its next tick instead of
                // updating views of the replaced fragment.
                isCanceled = true;

                boolean playVoice = sharedPref.getBoolean("voz", true);
                // sonido de voz en TTS
                if(playVoice) {
                    // Going back names the previous exercise, which M4 shows.
                    String toSpeak0 = ejercicio0Name;
                    ttsManager.initQueue(toSpeak0);
                }

                // cambiar el fragment al anterior ejercicio
                loadFragment(new M4());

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
                    // Going forward names this pause's exercise, the same text the finished
                    // countdown speaks.
                    String toSpeak0 = ejercicioName;
                    ttsManager.initQueue(toSpeak0);
                }

                // cambiar el fragment al próximo ejercicio
                loadFragment(new M5());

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

                // Clearing both flags lets the new timer tick. A timer that ticked while paused
                // has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining at 100 ms ticks, sharing the flags and timeRemaining
                // with the first timer, so pause halts it the same way.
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

                    // When a resumed countdown ends it moves straight to M5, skipping the whistle
                    // and spoken name that the first countdown plays.
                    public void onFinish() {
                        // Cambiar al siguiente fragment
                        loadFragment(new M5());
                    }
                }.start();

            }
        });



        // para animar el progressbar
        new CountDownTimer(tiempoProfesor, 100) { // Ajusta la cantidad de tiempo para el progressBar y la frecuencia de actualización

            // Every 100 ms, while both flags are clear, shows the whole seconds left, truncated
            // (19950 ms shows 19). The first tick that sees a flag set cancels the timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza progressBar
                    int progress = (int) (millisUntilFinished /(duration * 10));
                    // Maps the remaining time onto 100 down to 0. With duration 20 the divisor is
                    // 200, so 20000 ms gives 100, 10000 gives 50 and 199 gives 0.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador si isPaused o isCanceled es verdadero
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" defaults to true. When it is on, the whistle sounds before the exercise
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

                // The final tick can leave the bar above 0, so it is emptied here.
                progressBar.setProgress(0);

                // Cambiar al siguiente fragment
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. If isPaused was set, the countdown waits for continue.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick and
        // timeRemaining keeps the point continue resumes from.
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
