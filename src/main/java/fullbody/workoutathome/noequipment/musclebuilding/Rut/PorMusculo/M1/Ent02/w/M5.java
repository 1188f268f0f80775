/*
 * Drives one timed exercise screen. It reads the fifth exercise's title, description, GIF and
 * video, plus the sixth exercise's title, from static fields of M1_2Activity, shows the GIF, and
 * counts down timeSerie seconds in 100 ms ticks. Each tick writes whole seconds to the timer text,
 * a value from 100 down to 0 to the rotated progress bar, and the remaining milliseconds to
 * timeRemaining. The pause, info, left and right buttons and onPause do not stop the timer
 * directly. They set isPaused or isCanceled, the timer sees the flag on its next tick and cancels
 * itself, and continuar starts a new timer from timeRemaining. A finished countdown whistles,
 * announces the next exercise and swaps in P6; left swaps in P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P6;

public class M5 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause; every timer checks it at each tick, so a stop
     * takes effect within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, always together with isPaused; continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continuar resumes from this
     * value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of M1_2Activity must already hold values when the view is built;
        // exercise 6's title is kept for the announcement when moving forward.
        ejercicio = M1_2Activity.ejercicio05;
        desc = M1_2Activity.desc05;
        gif = M1_2Activity.gif05;
        video = M1_2Activity.video05;
        ejercicioNext = M1_2Activity.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots taken at view creation; the info listener sends these values, not whatever the
        // fields hold later.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The height is in raw pixels, not dp, and is set by changing the view's current
        // LayoutParams object in place.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear un Intent para abrir la segunda actividad
                gifImageView.stopAnimation();
                // Setting isPaused before the detail screen opens makes the running timer cancel
                // itself, so the user resumes with continuar on return.
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                // Agregar datos adicionales al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la segunda actividad usando el Intent
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds the exercise length in seconds as text; parseInt throws
        // NumberFormatException for a non-integer string, and 0 would make the tick's progress
        // division throw ArithmeticException.
        duration = Integer.parseInt(M1_2Activity.timeSerie); // Obtener la duración del parámetro

        // Configuración del disparador para el icono "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built whose length is timeRemaining. Pausing with 12,340 ms left
                // resumes a 12,340 ms countdown, and with duration 30 the bar continues from 41
                // (12,340 / 300).
                long millisInFuture = timeRemaining;

                // Configuración del temporizador
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Uses the same tick rule as the first timer: cancel if either flag is
                            // set, otherwise refresh the text, the bar and timeRemaining.
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                // Actualizar el temporizador en segundos
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Calcular el progreso de la cuenta regresiva
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                // Actualizar el tiempo restante
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                };
                // Iniciar el temporizador
                countDownTimer.start();

                // The "voz" preference defaults to true when unset. The sn_weiter prompt is queued
                // after the timer has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textWeiter = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        // Configuración del disparador para el icono "pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer keeps running here until its next tick sees isPaused, so timeRemaining
                // keeps the last value shown.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.sn_pause);

                    ttsManager.initQueue(textPause);
                }
                isPaused = true;
            }
        });

        // Configuración del disparador para el icono "left"
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a tick from this fragment's timer that
                // still runs cancels it instead of updating views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.pausa);
                    // The pausa string and the exercise name are joined with no separator, so any
                    // spacing must come from the string resource.
                    String pronounce = textPause + ejercicio;

                    ttsManager.initQueue(pronounce);
                }
                loadFragment(new P5());
            }
        });

        // Configuración del disparador para el icono "right"
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.pausa);
                    // Announces the next exercise's title, as onCountdownFinish does, then opens
                    // the same screen, P6.
                    String pronounce = textPause + ejercicioNext;

                    ttsManager.initQueue(pronounce);
                }

                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties as its value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Configurar y mostrar la cuenta regresiva y la barra de progreso con la GIF

        ttsManager = new TTSManager();
        // The listeners read the ttsManager field only when clicked, so creating it here still
        // works for them; it must exist before the timer below can reach onCountdownFinish.
        ttsManager.init(getContext());
        // This is an int multiply, so 30 seconds gives 30,000 ms.
        long millisInFuture = duration * 1000;

        // Configuración del temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms. Seconds are truncated, so 2,950 ms shows "2". Progress is
                // millisUntilFinished / (duration * 10), which runs from 100 to 0; with duration
                // 30 the divisor is 300, so 15,000 ms gives 50.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el temporizador en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso de la cuenta regresiva
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; after onPause the countdown stays stopped until
        // continuar is pressed.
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
        // Leaving the foreground stops the countdown through the tick check, as the pause button
        // does, but with no spoken prompt.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, for example at 2 with 100 ms left when
        // duration is 5, so it is cleared explicitly.
        progressBar.setProgress(0);
        // The "pito" preference defaults to true, so the whistle plays unless it is set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String textPause = resources.getString(R.string.pausa);
            String pronounce = textPause + ejercicioNext;
            ttsManager.initQueue(pronounce);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() supplies the manager. replace swaps
        // out whatever is in content_main, and because addToBackStack is not called, Back does not
        // return to this screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
