/*
 * Runs a timed screen for the third exercise in a sequence stored in static fields of
 * M4_1Activity, showing its name and GIF and counting down timeSerie seconds. Timer callbacks, the
 * buttons and onPause coordinate through isPaused, isCanceled and timeRemaining. A tick that sees
 * either flag cancels its timer, otherwise it updates the text, the bar and timeRemaining so the
 * continue button can start a new timer from that point. On finish it whistles and speaks the next
 * exercise, each only if enabled in default preferences, then places P4 in content_main; the left
 * button loads P3 and the right button loads P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P4;

public class M3 extends Fragment {
    /**
     * Series length in seconds; the first timer runs duration*1000 ms and the bar divides by
     * duration*10.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Written by the pause, info, left and right buttons and onPause, and read on every tick,
     * where a set flag makes the timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before navigating; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Written only on ticks that are not paused, so it stays 0 until the first tick and then holds
     * the last shown remainder.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from M4_1Activity's static fields, which must be set before this fragment
        // builds its view.
        ejercicio = M4_1Activity.ejercicio03;
        desc = M4_1Activity.desc03;
        gif = M4_1Activity.gif03;
        video = M4_1Activity.video03;
        ejercicioNext = M4_1Activity.ejercicio04;

        String titulo = ejercicio;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String nom = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView imageView = view.findViewById(R.id.ejer3);
        int drawableId = R.drawable.ic_tool_8;
        imageView.setImageResource(drawableId);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is in pixels and is set on the params object before the first layout pass.
        layoutParams.height = 100;


        LinearLayout boton1 = view.findViewById(R.id.info);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail screen is shown; returning
                // does not restart it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nom);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                startActivity(intent);
            }
        });

        // "voz" controls spoken prompts and "pito" the whistle, defaulting to on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a positive integer string: non-numeric text makes parseInt throw, and zero would
        // zero the progress divisor.
        duration = Integer.parseInt(M4_1Activity.timeSerie);
        // Obtener el botón
        ImageView buttonContinue = view.findViewById(R.id.continuar);

// Establecer un OnClickListener en el botón
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una nueva instancia de tu CountDownTimer aquí y luego llamar a start()

                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before the new timer starts, otherwise its first tick would cancel it
                // immediately.
                isCanceled = false;

                // E.g. with a 20 second series paused at 8300 ms, the new timer runs 8300 ms and
                // the bar resumes at 8300 / 200 = 41.
                long duracionRestante = timeRemaining; // Duración restante del temporizador

                CountDownTimer temporizador = new CountDownTimer(duracionRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by one percent of the series in ms gives a value from 100
                            // down to 0; with duration 20, 20000 / 200 = 100 and 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown ends through the same handler and also moves to P4.
                        onCountdownFinish();
                    }
                };

                // Iniciar el nuevo temporizador
                temporizador.start();

                // Reproducir el sonido "weiter"
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Voz1);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);

        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Voz1);
                }
                // Takes effect on the running timer's next tick, which leaves timeRemaining at the
                // last displayed value.
                isPaused = true;

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer cancels itself on its next tick after
                // P3 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by this exercise's own name.
                    ttsManager.initQueue(Voz1+ejercicio);
                }
                P3 weiterFragment = new P3();
                loadFragment(weiterFragment);
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.pausa);
                    // Forward navigation announces the next exercise just as onCountdownFinish
                    // does.
                    ttsManager.initQueue(Voz1+ejercicioNext);
                }
                // Crear una instancia del Fragment que deseas cargar
                P4 weiterFragment = new P4();
                loadFragment(weiterFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners above read this field only when clicked, so creating it after attaching them
        // is enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar el CountDownTimer
        long millisInFuture = duration*1000;

        // Starts as soon as onCreateView runs; with 20 seconds millisInFuture is 20000 and the
        // interval argument is 100 ms.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes only from the continue button.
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
        // Leaving the screen stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; clears the bar, optionally whistles and announces the
     * next exercise, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String Voz1 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(Voz1+ejercicioNext);
        }

        P4 weiterFragment = new P4();
        loadFragment(weiterFragment);
    }

    /**
     * Swaps the given fragment into the activity's content_main container; requires the fragment
     * to be attached since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
