/*
 * Runs one timed exercise screen. onCreateView copies the ejercicio06, desc06, gif06 and video06
 * fields and the ejercicio07 name from Dia20, shows them, and starts a countdown of
 * Dia20.timeSerie seconds that ticks every 100 ms. Each tick updates the seconds label, updates
 * the progress bar and records the time left in timeRemaining. The pause, info, left and right
 * handlers and onPause only raise flags, and the running timer cancels itself when it next sees
 * one. continuar starts a new timer from timeRemaining, and a finished countdown speaks a cue and
 * swaps in P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P7;

/**
 * Fields hold the shared state because the anonymous listeners and timers use it after
 * onCreateView has returned.
 */
public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView, after the listeners are set up; they only dereference it on a
     * click, and a click comes after that assignment.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Countdown length in whole seconds from Dia20.timeSerie, also used to scale the progress
     * value.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Raised by pause, info, left, right and onPause; each tick of a running timer checks it and
     * cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before leaving and cleared by continuar; any running
     * timer treats it like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continuar's timer starts from it, so it is 0
     * until the first tick writes it.
     */
    private long timeRemaining = 0;

    String gif;
    String video;
    String desc;
    String ejercicio;
    /**
     * Name of the following exercise, used in the cue from the right button and from
     * onCountdownFinish.
     */
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Configuracion ejercicio

        ejercicio = Dia20.ejercicio06;
        desc = Dia20.desc06;
        gif = Dia20.gif06;
        video = Dia20.video06;
        ejercicioNext= Dia20.ejercicio07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads whatever path or URL string Dia20.gif06 holds into the animated view.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, holding the values just assigned.
        final String finalejercicio = ejercicio;
        final String finaldesc =  desc;
        final String finalgif = gif;
        final String finalvideo= video;

        // imagen correspondiente al ejercicio

        ImageView ejer = (ImageView) v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Sets the height in pixels on the params before the first layout, so it applies when the
        // view is measured.
        params.height = 100;

        // Cargar actividad de detalle
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Going to the detail screen pauses the countdown; continuar resumes it on return.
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
        // Throws NumberFormatException if timeSerie is null or not a decimal integer, aborting
        // onCreateView.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Continuar con el ejercicio si se hubiera detenido con la pausa
        ImageView go = (ImageView) v.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared so the new timer's ticks run; a timer that already
                // cancelled itself stays stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time left: with duration 30 and 9000 ms saved, the label
                // shows 9 and the bar 9000 / 300 = 30.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha presionado el botón de pausa
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Goes from 100 at the start down to 0, since duration * 1000 divided
                            // by duration * 10 is 100. With duration 20, 5000 ms left gives 5000 /
                            // 200 = 25.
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

                // The spoken cue plays unless "voz" is stored as false.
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

                // Only stops the animation and raises the flag; the timer halts on its next tick,
                // and timeRemaining keeps its last value.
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
                // Both flags are raised so the current timer cancels on its next tick after this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String onText = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // Joins the "pausa" string with the current exercise name.
                    ttsManager.initQueue(onText+eje);
                }

                // Replaces this fragment in content_main with a new P6.
                loadFragment(new P6());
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

                loadFragment(new P7());
            }
        });

        // Progressbar
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so that the fill, shrinking toward 0, sits at the opposite end from the default.
        progressBar.setRotation(180); // Rotar la progressbar 180 grados

        textView = (TextView) v.findViewById(R.id.timer);

        // segundero
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, so onCountdownFinish and the handlers can use
        // it.
        ttsManager.init(getContext());

        // First countdown runs duration * 1000 ms at a 100 ms interval; for duration 45 that is
        // 45000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha presionado el botón de pausa
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador
                } else {
                    // Whole seconds by truncation: 9900 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    // Written only on ticks that ran, so after a pause it keeps the value from
                    // before the flag was seen.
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
        // Restarts the GIF on becoming visible, but not the countdown, which needs continuar.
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
        // Leaving the screen raises the pause flag, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Resets the bar, then whistles unless "pito" is stored false. It then speaks the next
     * exercise unless "voz" is stored false and moves on to P7.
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

        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps out the fragment in content_main; the transaction is not added to the back
        // stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
