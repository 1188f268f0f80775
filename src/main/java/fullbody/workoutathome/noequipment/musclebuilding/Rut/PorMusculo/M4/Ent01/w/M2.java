/*
 * Runs a timed screen for the second exercise in a sequence held in static fields of M4_1Activity,
 * showing its name and GIF and counting down timeSerie seconds. The countdown callbacks, the
 * buttons and onPause share three fields. A tick that finds isPaused or isCanceled set cancels its
 * own timer, and timeRemaining keeps the last ticked value so the continue button can start a
 * fresh timer from there. When a countdown finishes it whistles and speaks the next exercise name,
 * each if enabled in default preferences, then swaps P3 into content_main; the left and right
 * buttons jump to P2 or P3 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P3;

public class M2 extends Fragment {
    /**
     * Length of the series in seconds; both the first timer's length (duration*1000 ms) and the
     * progress divisor come from it.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; a running timer sees it on
     * its next tick and cancels itself, so a pause takes effect between ticks.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; the continue button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled when this fragment is created; they are read
        // once here and never refreshed.
        ejercicio = M4_1Activity.ejercicio02;
        desc = M4_1Activity.desc02;
        gif = M4_1Activity.gif02;
        video = M4_1Activity.video02;
        ejercicioNext = M4_1Activity.ejercicio03;

        String titulo = ejercicio;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener to capture, fixed at their values as of view
        // creation.
        final String nom = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView imageView = view.findViewById(R.id.ejer2);
        int drawableId = R.drawable.ic_tool_8;
        imageView.setImageResource(drawableId);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is changed on the existing params object, in pixels, before the view is first
        // laid out.
        layoutParams.height = 100;


        LinearLayout boton1 = view.findViewById(R.id.info);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open, and
                // nothing resumes it on return, so the user must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nom);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                startActivity(intent);
            }
        });

        // "voz" gates every spoken prompt and "pito" gates the whistle; both count as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a whole number of seconds: parseInt throws NumberFormatException
        // otherwise, and zero would make the tick code divide by zero.
        duration = Integer.parseInt(M4_1Activity.timeSerie);
        // Obtener el botón
        ImageView buttonContinue = view.findViewById(R.id.continuar);

// Establecer un OnClickListener en el botón
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una nueva instancia de tu CountDownTimer aquí y luego llamar a start()

                gifImageView.startAnimation();
                // Both flags are cleared first so the new timer's first tick does not cancel it at
                // once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value, e.g. a 30 second series paused at 12400 ms
                // restarts with 12400 ms and the bar at 12400 / 300 = 41.
                long duracionRestante = timeRemaining; // Duración restante del temporizador

                CountDownTimer temporizador = new CountDownTimer(duracionRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the series in milliseconds, so the bar
                            // value falls from 100 to 0; with duration 30, 30000 / 300 = 100 and
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Finishing after a resume goes through the same onCountdownFinish, so it
                        // also moves on to P3.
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
                // The running timer cancels on its next tick, leaving timeRemaining at the last
                // value shown.
                isPaused = true;

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after P2 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Voz1+ejercicio);
                }
                P2 weiterFragment = new P2();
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
                    // Moving forward announces the pausa string followed by the next exercise
                    // name, the same prompt onCountdownFinish gives.
                    ttsManager.initQueue(Voz1+ejercicioNext);
                }
            // Crear una instancia del Fragment que deseas cargar
            P3 weiterFragment = new P3();
                loadFragment(weiterFragment);
        }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, which is enough because they read the field
        // only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar el CountDownTimer
        long millisInFuture = duration*1000;

        // This first timer starts as soon as the view is built; 30 seconds gives millisInFuture
        // 30000 ticked every 100 ms.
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
        // Only the animation restarts here; the countdown restarts only from the continue button.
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
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: zeroes the bar, whistles if "pito" is on, announces the
     * next exercise if "voz" is on, then loads P3.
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

        P3 weiterFragment = new P3();
        loadFragment(weiterFragment);

    }

    /**
     * Replaces the content of the hosting activity's content_main container; getActivity() returns
     * null once detached, so this needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
