/*
 * Runs a timed screen for the fourth exercise of a sequence kept in static fields of M4_1Activity,
 * showing its title and GIF and counting down timeSerie seconds. Every timer tick checks the
 * shared isPaused and isCanceled flags and cancels itself if either is set. Otherwise the tick
 * updates the remaining seconds, the bar and timeRemaining, which the continue button uses as the
 * length of a new timer. When time runs out it whistles and announces the next exercise, each only
 * if enabled in default preferences, and puts P5 into content_main; the left button loads P4 and
 * the right button loads P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P5;

public class M4 extends Fragment {
    /**
     * Seconds per series from M4_1Activity.timeSerie; sets the first timer's length and the
     * progress scale.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; each tick of a live timer reads it and cancels
     * that timer when true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons raise it; continue lowers it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last unpaused tick's remainder, or 0 before any tick, and is the starting length
     * for a continue press.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Snapshot of M4_1Activity's static fields, which must be populated before this fragment
        // is created.
        ejercicio = M4_1Activity.ejercicio04;
        desc = M4_1Activity.desc04;
        gif = M4_1Activity.gif04;
        video = M4_1Activity.video04;
        ejercicioNext = M4_1Activity.ejercicio05;

        String titulo = ejercicio;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String nom = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView imageView = view.findViewById(R.id.ejer4);
        int drawableId = R.drawable.ic_tool_8;
        imageView.setImageResource(drawableId);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixel height set on the existing params object before the view is first laid out.
        layoutParams.height = 100;


        LinearLayout boton1 = view.findViewById(R.id.info);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while details are shown; coming back does
                // not resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nom);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                startActivity(intent);
            }
        });

        // "voz" enables spoken prompts and "pito" the whistle, both treated as on when not stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on non-integer text, and a value of zero would
        // make the tick code divide by zero.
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
                // Cleared before the new timer exists so it is not cancelled on its first tick.
                isCanceled = false;

                // E.g. for a 40 second series paused at 22100 ms, the new timer runs 22100 ms and
                // the bar resumes at 22100 / 400 = 55.
                long duracionRestante = timeRemaining; // Duración restante del temporizador

                CountDownTimer temporizador = new CountDownTimer(duracionRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is one percent of the series in ms, so the value runs
                            // from 100 to 0; with 40 seconds, 40000 / 400 = 100 and 20000 / 400 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The resumed timer ends in the same handler and so also loads P5.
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
                // The live timer cancels on its next tick, keeping timeRemaining at the value last
                // displayed.
                isPaused = true;

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself on its next tick once
                // P4 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String Voz1 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(Voz1+ejercicio);
                }
                P4 weiterFragment = new P4();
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
                    // Announces the pausa string plus the next exercise name, matching
                    // onCountdownFinish.
                    ttsManager.initQueue(Voz1+ejercicioNext);
                }
            // Crear una instancia del Fragment que deseas cargar
            P5 weiterFragment = new P5();
                loadFragment(weiterFragment);
        }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners read this field at click time, so it only has to exist before the first click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar el CountDownTimer
        long millisInFuture = duration*1000;

        // Starts while the view is being built; 40 seconds gives millisInFuture 40000 with 100 ms
        // passed as the interval.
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
        // Restarts the animation only; the countdown waits for the continue button.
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
        // Pausing the fragment also pauses the countdown via the shared flag.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish: empties the bar, optionally whistles and speaks the next
     * exercise, then loads P5.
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

        P5 weiterFragment = new P5();
        loadFragment(weiterFragment);
    }

    /**
     * Puts the given fragment into content_main of the hosting activity; getActivity() must not be
     * null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
