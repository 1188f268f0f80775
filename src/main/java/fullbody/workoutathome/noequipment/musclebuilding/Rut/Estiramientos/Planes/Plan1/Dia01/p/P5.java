/*
 * Runs the rest countdown shown before the fifth exercise of this day's plan. It fills the pause
 * layout from Dia01's fields for that exercise, then counts down Dia01.timePause seconds on a
 * progress bar and a seconds label before replacing itself with M5. The pause, continue, previous
 * and next buttons and the lifecycle callbacks steer the countdown through the shared isPaused and
 * isCanceled flags, which every tick checks. They also use timeRemaining, which ticks write and
 * the continue button reads to start a new timer. Spoken cues and the closing whistle are gated by
 * the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info and navigation buttons and by onPause; any running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the previous or next button, so the abandoned timer stops
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button starts a fresh timer from
     * this value, e.g. pausing with 12300 ms left resumes with 12300 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P5() {
        // Constructor público sin argumentos
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so the previous button can announce it.
        ejercicio0Name = Dia01.ejercicio04;
        ejercicioName = Dia01.ejercicio05;
        ejercicioDesc = Dia01.desc05;
        ejercicioGif = Dia01.gif05;
        ejercicioVideo= Dia01.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encontrar el GifImageView en el XML y cargar el GIF usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer5 icon is tinted red and given a height of 100 pixels to mark the current
        // position in the plan.
        ImageView eje = view.findViewById(R.id.ejer5);
        eje.setImageResource(R.drawable.ic_ejercicios);
        // Configura el color del icono
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = eje.getLayoutParams();
        layoutParams.height = 100;

        // Local copies that the anonymous info listener below captures.
        String titulo2= ejercicioName;
        String desc= ejercicioDesc;
        String gif= ejercicioGif;
        String video= ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the details pauses the animation and the countdown, then hands the title,
        // description, GIF and video values to DetailActCls as extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica cuando se hace clic en el LinearLayout
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la segunda Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Enviar datos (extras) al Intent
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la segunda Activity
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" switch that gates every spoken cue and the "pito" switch that gates the
        // closing whistle.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold whole seconds as text; a non-numeric value throws
        // NumberFormatException here and the view is never built.
        duration = Integer.parseInt((Dia01.timePause))  ;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. a timePause of "30" gives 30000.
        long DURATION = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the countdown stops at its next tick, leaving
        // timeRemaining as the resume point.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Goes back to M4 and announces the previous exercise; both flags are raised first so this
        // screen's timer stops.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Skips the rest and opens M5 at once, announcing the upcoming exercise.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView btnini = view.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining and clearing both flags so its ticks
        // update the view again.
        btnini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long DURATION = timeRemaining;

                new CountDownTimer(DURATION, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the main countdown, so a later pause stops this timer
                        // in turn.
                        if (!isPaused && !isCanceled){
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished/1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished  / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {

                            cancel(); // Detener el temporizador
                        }

                    }

                    public void onFinish() {

                        // A resumed countdown that runs out opens M5 without the whistle or the
                        // spoken name.
                        loadFragment(new M5());
                    }
                }.start();


            }
        });

        // Main countdown, started as soon as the view is built, with ticks requested every 100 ms.
        new CountDownTimer(DURATION, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished  / (duration * 10));
                    // Progress is the remaining percentage: with a 30 s rest, 15000 ms left gives
                    // 15000 / (30 * 10) = 50.
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    // Once either flag is set the timer cancels itself, so no tick after a pause
                    // touches the view or timeRemaining.
                    cancel(); // Detener el temporizador
                }

            }

            // Natural end of the rest: optional whistle, optional spoken name, an emptied bar,
            // then M5 replaces this fragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Finalización del temporizador
                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown is not resumed,
        // so the user must press continue.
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
        // Leaving the foreground, for example when the details screen opens, stops the countdown
        // at its next tick.
        isPaused= true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; getActivity() must be non-null, so this can only run
        // while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
