/*
 * Runs the countdown rest screen shown before the ninth exercise of this day's plan, with that
 * exercise's title and animation on display, and when Dia19.timePause seconds have passed it hands
 * over to M9. All texts come from static Dia19 fields read in onCreateView, which also sets up the
 * buttons and launches the first timer. The timers and listeners coordinate only through isPaused,
 * isCanceled and timeRemaining: a set flag makes a timer cancel itself on its next tick, and
 * continue starts a new timer from the stored remainder. Voice cues obey the "voz" preference and
 * the end whistle obeys "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.M9;

public class P9 extends Fragment {

    /**
     * Display data copied from Dia19; ejercicio0Name is the name of the exercise before this rest
     * and is only spoken by the back button.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick; isPaused is set by pause, details, navigation and
     * onPause, while isCanceled is set only by navigation and cleared again by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each unpaused tick, used as the starting length of the timer
     * that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio08 is the preceding exercise, announced when the user goes back to M8.
        ejercicio0Name = Dia19.ejercicio08;
        ejercicioName = Dia19.ejercicio09;
        ejercicioDesc = Dia19.desc09;
        ejercicioGif = Dia19.gif09;
        ejercicioVideo = Dia19.video09;

        ///Ejercicio
        final TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        ///Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ///Icon
        ImageView icone = view.findViewById(R.id.ejer9);
        icone.setImageResource(R.drawable.ic_ejercicios);
        icone.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Highlights this step's icon, ejer9, with the red tint and a height of 100 pixels.
        icone.getLayoutParams().height = 100;

        ///Detalle
        final LinearLayout detail = view.findViewById(R.id.info);
        // Final copies so the listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video= ejercicioVideo;
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details freezes both the animation and the countdown; the countdown
                // resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ///Text Pausa
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        ///Shared
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ///Tiempo
        duration = Integer.parseInt (Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ////Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Contador
        long count = duration * 1000;


        ////////////////////////////////////////////////////////////////////Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here directly; the flag makes it cancel itself on
                // its next tick, keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ///Desplazar ejercicios
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer so it cannot load M9 after the user has
                // navigated away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Back returns to M8, the previous exercise, speaking its name.
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Forward skips the rest immediately and opens M9, speaking the upcoming
                // exercise's name.
                loadFragment(new M9());
            }
        });


        ///////////////////////////////////////////////////////////////////Continuar
        ImageView deten = view.findViewById(R.id.continuar);
        deten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has cancelled itself, so a fresh one counts down from the
                // saved remainder. When it finishes it loads M9 directly, without the whistle or
                // voice cue of the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 100..0, e.g. duration 20 with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });


        ///////////////////////////////////Contador Tiempo
        new CountDownTimer(count, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same mapping, e.g. duration 40 with 36000 ms left gives 36000 / 400 = 90.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Reached only by an uninterrupted countdown: it plays the whistle if allowed,
                // announces the exercise, zeroes the bar and moves to M9.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; a countdown stopped by onPause still waits for continue.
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
        // The pause flag makes the countdown cancel itself while the screen is not in the
        // foreground.
        isPaused = true;
    }

    ///////////////////////////////////// Próximo Ejercicio
    public void loadFragment(Fragment fragment) {
        // Uses the activity's fragment manager, so it requires an attached fragment; the new
        // fragment replaces the content_main contents, discarding this rest screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
