/*
 * Runs one timed exercise screen. It copies the fourteenth exercise's title, description, GIF and
 * video, plus the fifteenth's name, from static fields on Dia05, shows the GIF and counts down
 * Dia05.timeSerie seconds. Timers started in onCreateView and by each Continue press share
 * isPaused, isCanceled and timeRemaining, and each cancels itself when it sees a flag on a tick. A
 * finished countdown gives the optional whistle and spoken cue and loads P15; the arrows load P14
 * or P15 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause. A running timer stops on the next tick that
     * sees it, leaving timeRemaining at the last unpaused value.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before this screen is replaced, and lowered again by
     * Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; Continue resumes from here. It is 0 until the
     * first timer has ticked once.
     */
    private long timeRemaining = 0;
    /**
     * Countdown length in seconds. timeSerie must parse to a positive whole number: parseInt
     * throws otherwise, and zero would make duration * 10 a zero divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext is used only in the spoken cue before moving to the next exercise.
     */
    String gif, ejercicio, video, desc, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation; later changes to Dia05's fields are not seen here.
        ejercicio = Dia05.ejercicio14;
        desc = Dia05.desc14;
        gif = Dia05.gif14;
        video = Dia05.video14;
        ejercicioNext = Dia05.ejercicio15;


        TextView titleclase = view.findViewById(R.id.titulo);
        titleclase.setText(ejercicio);

// Obtén una instancia de GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener and sent as Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

// Configura el ImageView del ejercicio actual
        ImageView ejercicioImageView = view.findViewById(R.id.ejer14);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);


        // Establece la altura en píxeles
        int alturaEnPixeles = 100;
        ViewGroup.LayoutParams params = ejercicioImageView.getLayoutParams();
        // Raw pixels, not density-independent units, so the icon looks larger on low-density
        // screens.
        params.height = alturaEnPixeles;


        LinearLayout info = view.findViewById(R.id.info);

        // Opens the details with the countdown paused and no spoken cue; Continue resumes it
        // afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {

                //stop gif
                gifImageView.stopAnimation();

                // Pausar la cuenta regresiva y reproducción de GIF
                isPaused = true;

                // Iniciar la nueva actividad con datos adicionales
                Intent explicar = new Intent(getContext(), DetailActCls.class);

                explicar.putExtra("titulo", titu);
                explicar.putExtra("desc", des);
                explicar.putExtra("gif", g);
                explicar.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(explicar);

            }
        });


        // getBoolean runs at each cue, so changing voz or pito takes effect on the next one.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo por defecto
        duration = Integer.parseInt(Dia05.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start gif
                gifImageView.startAnimation();


                // Continuar la cuenta regresiva desde donde se dejó
                isPaused = false;
                // The new timer's first tick would cancel it if either flag were still set.
                isCanceled = false;

                // Iniciar el temporizador nuevamente utilizando el tiempo restante
                long finalTimeRemaining = timeRemaining;
                // Starts from timeRemaining: paused with 8200 ms left, the countdown resumes from
                // 8200 ms.
                new CountDownTimer(finalTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador si está pausado o cancelado
                        } else {
                            // Whole seconds, truncated: 999 ms left shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole duration on a 0..100 scale. With
                            // duration 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but a click can only arrive
                    // after that.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });


        // Setting the flag does not stop the timer directly; it cancels itself on its next tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //stop gif
                gifImageView.stopAnimation();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Pausar la cuenta regresiva y reproducción de GIF
                isPaused = true;


            }
        });


        // load the pause screen
        ImageView backExer = view.findViewById(R.id.left);
        backExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up so the running timer cancels itself on its next tick instead of
                // counting on once this screen is replaced.
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The qualifier reads the fragment's field; unqualified, the name would mean
                    // the local being declared, which does not compile.
                    String ejercicio = M14.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Back goes to P14, the pause screen numbered for this exercise; next and a
                // finished countdown go to P15.
                loadFragment(new P14());


            }
        });

        // load the pause screen
        ImageView nextExer = view.findViewById(R.id.right);
        nextExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M14.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }


                loadFragment(new P15());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are set; this is fine only because ttsManager is used solely
        // inside click and timer callbacks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Tiempo en milisegundos
        long milliseconds = duration * 1000;


        // Starts counting as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador si está pausado o cancelado
                } else {
                    // Convertir milisegundos a segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la ProgressBar (ahora en sentido inverso)
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts; the countdown stays paused until Continue.
        super.onStart();
        // Reproducir la animación del GIF cuando el usuario vuelve a la aplicación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el usuario deja la aplicación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // The flag stops the running timer on its next tick once the screen is left.
        super.onPause();
        // Detener la animación del GIF cuando la actividad está en pausa
        gifImageView.stopAnimation();
        // Pausar la cuenta regresiva y reproducción de GIF
        isPaused = true;
    }


    /**
     * Runs from the onFinish of whichever timer completes: clears the bar, plays the optional
     * whistle, speaks the next exercise if voz is on, then loads P15. Unsaved preferences count as
     * true.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando la cuenta regresiva termina
        progressBar.setProgress(0);


        // pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = M14.this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }


        // Pasar a la pausa antes del siguiente ejercicio
        loadFragment(new P15());
    }


    /**
     * Replaces the fragment in R.id.content_main of the host activity without adding to the back
     * stack; getActivity() must not be null, so this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }


}
