/*
 * Runs the rest countdown shown before exercise 9, filling the screen from Dia05ActTime's entries
 * for exercises 08 and 09. The inflate step sets the title, gif, icon and info link, then starts a
 * countdown whose length is parsed from Dia05ActTime.timePause. The button handlers, lifecycle
 * callbacks and timers communicate through isPaused, isCanceled and timeRemaining. A running timer
 * reads the flags on each tick and cancels itself once either is true. When it finishes, or on the
 * forward button, the screen is replaced by M9, and the back button replaces it with M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Written by handlers and lifecycle callbacks and read by the active countdown; a change is
     * seen only at that timer's next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last live tick's milliseconds left, used as the length of the resumed timer; stays 0 if no
     * tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Previous exercise's name, spoken on the way back to M8.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 08 is the exercise before this rest and entry 09 the one after it, matching the M8
        // and M9 targets.
        ejercicio0Name = Dia05ActTime.ejercicio08;
        ejercicioName = Dia05ActTime.ejercicio09;
        ejercicioDesc = Dia05ActTime.desc09;
        ejercicioGif = Dia05ActTime.gif09;
        ejercicioVideo = Dia05ActTime.video09;

        //title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // LOAD IMAGE FROM GLIDE
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ICON
        ImageView iconEjercicio = view.findViewById(R.id.ejer9);
        iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // A height of 100 pixels is written directly into the layout params before the view is
        // first laid out.
        iconEjercicio.getLayoutParams().height = 100;

        //INFO CLIC
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //pausar servicios
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick; it stays halted after coming back until
                // continue is tapped.
                isPaused = true;

                //navegar
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });

        TextView ejercicio = view.findViewById(R.id.textPausa);
        ejercicio.setText(R.string.preparate);

        // OBTENER LA OPCIÓN DE PITO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as text; anything that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end while the value counts down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds turned into milliseconds, such as 45 into 45000, for the first timer.
        long startTime = duration * 1000;

        //PAUSA
        ImageView continuar1 = view.findViewById(R.id.pausa);
        continuar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses without cancelling, so continue can pick up from timeRemaining.
                isPaused=true;

                //SONIDO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        // EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the old timer cancels at its next tick rather than firing
                // onFinish and loading M9 over the screen just chosen.
                isCanceled=true;

                //SONIDO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                // Going back reopens M8, the exercise before this rest.
                loadFragment(new M8());
            }
        });

        // EJERCICIO SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;

                //SONIDO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M9());
            }
        });


        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SONIDO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

                //REANUDAR SERVICIOS
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer from cancelling on its opening
                // tick.
                isPaused = false;
                isCanceled=false;

                // Inner startTime hides the outer one; a pause at 8300 ms left gives an 8300 ms
                // timer.
                long startTime = timeRemaining; // Tiempo restante anterior
                // This resumed timer's finish skips the whistle and the spoken name that the first
                // timer plays.
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar la cuenta regresiva
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left against the full pause to 0–100: with duration 20,
                            // 10000 / 200 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Opens exercise 9 when the resumed countdown runs out.
                        loadFragment(new M9()); // EMPIEZA EJERCICIO
                    }
                }.start();
            }

        });

        // CUENTA REGRESIVA DE LA PAUSA

        CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or cancelled, the tick only cancels the timer, leaving the text, bar
                // and timeRemaining at their last live values.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                //SONIDO PITO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //SONIDO VOZ
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Clears whatever the final tick left on the bar before switching screens.
                progressBar.setProgress(0);

                loadFragment(new M9()); // EMPIEZA EJERCICIO
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el gif
        gifImageView.stopAnimation();
        // Pausing the fragment, for example by opening the detail activity, also halts the
        // countdown through this flag.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main container with the given fragment, with no back
     * stack entry.
     */
    public void loadFragment(Fragment f1) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f1);
        fragmentTransaction.commit();
    }
}
