/*
 * Runs one timed exercise screen. onCreateView copies the ejercicio05, desc05, gif05 and video05
 * fields and the ejercicio06 name from Dia20, shows them, and starts a countdown of
 * Dia20.timeSerie seconds that ticks every 100 ms. Each tick updates the seconds label, updates
 * the progress bar and saves the time left in timeRemaining. The pause, info, left and right
 * handlers and onPause only set flags, and the running timer cancels itself when it next sees
 * them. continuar starts a fresh timer from timeRemaining, and a finished countdown speaks a cue
 * and swaps in P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P6;

/**
 * State lives in instance fields because the anonymous listeners and timers read and write it
 * after onCreateView has returned.
 */
public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; the listeners
     * only read it on a click, and a click comes after that assignment.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds, parsed from Dia20.timeSerie; it is also the base of the
     * progress divisor.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause; every tick of a running timer checks it and
     * cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before navigating and cleared by continuar; it stops
     * the timer the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar builds its timer from
     * this, so it stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;

    String gif;
    String video;
    String desc;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Configuracion ejercicio

        ejercicio = Dia20.ejercicio05;
        desc = Dia20.desc05;
        gif = Dia20.gif05;
        video = Dia20.video05;
        // Name of the following exercise, spoken by the right button and by onCountdownFinish.
        ejercicioNext= Dia20.ejercicio06;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads whatever path or URL string Dia20.gif05 holds into the animated view.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener to capture, holding the values assigned just above.
        final String finalejercicio = ejercicio;
        final String finaldesc =  desc;
        final String finalgif = gif;
        final String finalvideo= video;

        // imagen correspondiente al ejercicio

        ImageView ejer = (ImageView) v.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the height in pixels on the params object before the first layout, so it takes
        // effect when the view is measured.
        params.height = 100;

        // Cargar actividad de detalle
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown; on return the user resumes with
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo", finalejercicio);
                inte.putExtra("desc", finaldesc);
                inte.putExtra("gif", finalgif);
                inte.putExtra("video", finalvideo);

                startActivity(inte);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a decimal
        // integer, which aborts onCreateView.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Continuar con el ejercicio si se hubiera detenido con la pausa
        ImageView go = (ImageView) v.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing both flags lets the new timer's ticks run; a timer that already
                // cancelled itself stays stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time, not the full duration: with duration 30 and 12400
                // ms saved, the label restarts at 12 and the bar at 12400 / 300 = 41.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha presionado el botón de pausa
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Runs from 100 at the start down to 0, because the first value is
                            // duration * 1000 divided by duration * 10. For duration 30 the
                            // divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The spoken cue plays unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String onText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(onText);
                }
            }
        });

        // PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only stops the animation and sets the flag; the timer stops itself on its next
                // tick, and timeRemaining keeps its last value.
                gifImageView.stopAnimation();

                // Texto pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String onText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(onText);
                }

                // Marcar como pausado
                isPaused = true;
            }
        });

        // BOTÓN IZQUIERDA
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marcar como pausado
                isPaused = true;
                // Both flags are set so the current timer cancels on its next tick after this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onText = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Joins the "pausa" string with the current exercise name.
                    ttsManager.initQueue(onText+eje);
                }

                // Replaces this fragment in content_main with a new P5.
                loadFragment(new P5());

            }
        });

        // BOTÓN DERECHA
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marcar como pausado
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onText = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Announces the next exercise, the same cue onCountdownFinish gives.
                    ttsManager.initQueue(onText+eje);
                }

                loadFragment(new P6());
            }
        });

        // Progressbar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so that the fill, shrinking from 100 to 0, is anchored at the opposite end from
        // the default.
        progressBar.setRotation(180); // Rotar la progressbar 180 grados

        textView = (TextView) v.findViewById(R.id.timer);

        // segundero
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, so onCountdownFinish and the click handlers
        // find it ready.
        ttsManager.init(getContext());

        // First countdown runs duration * 1000 ms at a 100 ms interval; for duration 30 that is
        // 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado el botón de pausa
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador
                } else {
                    // Integer division truncates, so 14999 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Stored only on ticks that ran, so after a pause it holds the value from the
                    // last tick before the flag was seen.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Called when the helper timer reports that its time has run out.
                onCountdownFinish();
            }
        };
        countDownTimer.start();



        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again but not the countdown, which
        // needs continuar.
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
        // Leaving the screen marks it paused, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Resets the bar, then plays the whistle unless "pito" is stored false. It then speaks the
     * next exercise unless "voz" is stored false and moves on to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String onText = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(onText+eje);
        }

        loadFragment(new P6());

    }

    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment content_main holds; the transaction is not added to
        // the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
