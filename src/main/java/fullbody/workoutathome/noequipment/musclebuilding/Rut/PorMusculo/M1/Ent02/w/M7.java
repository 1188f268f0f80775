/*
 * Runs the timed screen for the seventh exercise, with the eighth exercise's title kept for
 * announcements; all exercise data comes from static fields of M1_2Activity. A countdown ticks
 * every 100 ms, showing whole seconds, a bar value from 100 down to 0, and the milliseconds left
 * in timeRemaining. Pause, info, left, right and onPause never stop the timer themselves. They set
 * isPaused or isCanceled, and the timer cancels itself on the next tick that sees a flag.
 * continuar builds a new timer from timeRemaining, and the finish path plays the optional whistle
 * and voice prompt before the screen is replaced.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.pause.ExercisePauseEightFragment;

/**
 * Screen for the seventh exercise. It runs a countdown for timeSerie seconds, then moves on to ExercisePauseEightFragment.
 * The left button goes to P7.
 */
public class M7 extends Fragment {
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Checked by every timer on each tick, so stopping takes effect within one 100 ms tick rather
     * than immediately.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused, by left and right; continuar resets both to false.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an uncancelled tick, used as the length of the timer
     * continuar creates; it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must hold values before this fragment builds its view; the eighth
        // exercise's title is used for the forward announcement.
        ejercicio = M1_2Activity.ejercicio07;
        desc = M1_2Activity.desc07;
        gif = M1_2Activity.gif07;
        video = M1_2Activity.video07;
        ejercicioNext = M1_2Activity.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots for the info listener; later changes to the fields do not affect the extras it
        // sends.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = view.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The value is in raw pixels, not dp, written into the view's existing LayoutParams
        // object.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear un Intent para abrir la segunda actividad
                gifImageView.stopAnimation();
                // Pausing here lets the timer cancel itself while the detail screen is shown;
                // continuar resumes afterwards.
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

        // Seconds as text; parseInt throws NumberFormatException on a non-integer string, and 0
        // would make the progress division throw ArithmeticException.
        duration = Integer.parseInt(M1_2Activity.timeSerie); // Obtener la duración del parámetro

        // Configuración del disparador para el icono "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer's length is whatever the last unpaused tick saved. With
                // duration 45 and 9,000 ms saved, the bar resumes at 20 (9,000 / 450).
                long millisInFuture = timeRemaining;

                // Configuración del temporizador
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Same tick rule as the first timer: either flag cancels it, otherwise
                            // the text, bar and timeRemaining are updated.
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

                // "voz" is read with a default of true; the sn_weiter prompt follows the timer
                // start.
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
                // The countdown is stopped only indirectly, when its next tick sees isPaused, so
                // timeRemaining keeps the last value shown.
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
                // Both flags make any tick still pending from this fragment's timer cancel instead
                // of touching views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String textPause = resources.getString(R.string.pausa);
                    // Concatenated with no separator, so spacing has to come from the pausa
                    // resource.
                    String pronounce = textPause + ejercicio;

                    ttsManager.initQueue(pronounce);
                }
                loadFragment(new P7());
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
                    String pronounce = textPause + ejercicioNext;

                    ttsManager.initQueue(pronounce);
                }

                // Moves to ExercisePauseEightFragment and announces the next exercise, the same as when the countdown
                // finishes.
                loadFragment(new ExercisePauseEightFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Configurar y mostrar la cuenta regresiva y la barra de progreso con la GIF

        ttsManager = new TTSManager();
        // The listeners only dereference ttsManager when clicked, so creating it after them is
        // enough; the finish path below also depends on it.
        ttsManager.init(getContext());
        // Multiplied as int: 45 seconds becomes 45,000 ms.
        long millisInFuture = duration * 1000;

        // Configuración del temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each 100 ms tick shows truncated seconds, so 4,900 ms shows "4". Progress is
                // millisUntilFinished / (duration * 10); with duration 45 the divisor is 450, so
                // 22,500 ms gives 50 and a full 45,000 ms gives 100.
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
        // Only the GIF resumes; a countdown halted by onPause stays halted until continuar.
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
        // The background pause goes through the same flag and tick check as the pause button, with
        // no spoken prompt.
        isPaused = true;
    }

    /**
     * Clears the bar, plays the optional whistle and voice prompt, then replaces this screen with
     * ExercisePauseEightFragment.
     */
    private void onCountdownFinish() {
        // The final tick can leave a small nonzero value, for example 2 with 100 ms left at
        // duration 5, so the bar is cleared here.
        progressBar.setProgress(0);
        // "pito" defaults to true when the preference is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String textPause = resources.getString(R.string.pausa);
            String pronounce = textPause + ejercicioNext;
            ttsManager.initQueue(pronounce);
        }

        loadFragment(new ExercisePauseEightFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(). The replace is committed without
        // addToBackStack, so Back does not return to this screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
