/*
 * Shows the timed rest screen that comes before exercise 05 of Dia25, then swaps in M5 when the
 * time runs out. onCreateView reads the exercise data from Dia25's static fields, sets up the
 * views and button listeners, and starts a countdown of Dia25.timePause seconds. Ticks refresh the
 * seconds label and the progress bar and record the remaining milliseconds in timeRemaining.
 * Pausing, opening details, skipping and onPause only raise isPaused or isCanceled, and the live
 * timer cancels itself when it next ticks. The continue button lowers both flags and launches a
 * new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M5;

public class PauseExerciseFragment5 extends Fragment {
    /**
     * ejercicio0Name is the previous exercise's name (04), announced when going back to M4. The
     * remaining fields belong to the upcoming exercise 05.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Every countdown instance reads these flags on each tick. If either is true, that instance
     * cancels instead of updating the screen.
     */
    private boolean isPaused = false, isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Remaining milliseconds recorded by the last unpaused tick. It is 0 before any tick runs, so
     * an early continue passes 0 to the new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio04;
        ejercicioName = Dia25.ejercicio05;
        ejercicioDesc = Dia25.desc05;
        ejercicioGif = Dia25.gif05;
        ejercicioVideo = Dia25.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // CLASE EJERCICIO=========================
        ImageView imageView = view.findViewById(R.id.ejer5);

        // Tints the ejer5 icon red with SRC_IN, so the icon keeps its shape but takes the tint
        // colour.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the icon's height in raw pixels, so its on-screen size depends on screen density.
        layoutParams.height = 100;

        // Effectively final locals that the info click listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses both the GIF and the countdown. The timer restarts
                // only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // Código que se ejecuta cuando se hace clic en el elemento
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds, parsed from a string. A non-numeric value throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A single TTS engine per view handles every spoken prompt in this fragment.
        ttsManager.init(getContext());

        // CUENTA REGRESIVA
        long duracion = duration * 1000;  // 1000 = 1 sec, 1000 x 60 = 1 min
        ImageView close = view.findViewById(R.id.pausa);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only pauses: the timer cancels on its next tick, and timeRemaining keeps the
                // value that continue resumes from.
                isPaused = true;
                // Voice prompts default to on and are skipped only when "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer, so it never reaches onFinish and
                // loads M5 after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Returns to the previous exercise's screen after announcing its name.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Ends the pause early and opens the upcoming exercise.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // TTS==
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears both flags first, so the new timer's ticks are not cancelled straight
                // away.
                gifImageView.startAnimation(); // Reanuda el GIF
                isPaused = false; // Regresa el estado de la pausa
                isCanceled = false; // Regresa el estado de la pausa
                // Reanuda el temporizador desde el tiempo restante
                long tiempoRestante = timeRemaining;
                // Creates a fresh timer from timeRemaining, since the first one cancelled itself
                // when a flag was set.
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Maps the remaining ms onto 0 to 100 by dividing by duration*10. For
                            // example, duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This onFinish skips the whistle and the spoken name that the first
                        // timer's onFinish gives.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts the full-length countdown as soon as the view is created.
        new CountDownTimer(duracion, 100) {  // 1000 = 1 sec, 1000 x 60 = 1 min
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer, so both keep the label, bar and
                // timeRemaining in step.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless "pito" is saved as false, which defaults to on.
                    SoundPool.playWhistle(getContext());
                }
                // TTS CUENTA REGRESIVA
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears whatever small progress the last tick may have left before switching
                // screens.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment becomes visible, but the timer stays paused until
        // continue is tapped.
        gifImageView.startAnimation(); // INICIA EL GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // DETIENE EL GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // DETIENE EL GIF cuando se incia otra app
        // The countdown pauses when the screen is left, and nothing here or in onStart resumes it
        // automatically.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main through the host activity's fragment manager, which requires the
        // fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
