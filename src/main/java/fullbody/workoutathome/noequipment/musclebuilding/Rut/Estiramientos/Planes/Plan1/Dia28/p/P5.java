/*
 * Drives the timed rest before the fifth Dia28 exercise. onCreateView reads exercise 05 from
 * Dia28's static fields, starts a countdown, then sets handlers for info, pause, resume, back and
 * skip that work through the shared isPaused, isCanceled and timeRemaining fields. A timer never
 * stops directly from a click; it checks the flags on its next tick and cancels itself, otherwise
 * recording the milliseconds left. Leaving the screen, by button or by a timer's onFinish, always
 * calls loadFragment, and speech and the whistle depend on the voz and pito preferences, which
 * default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise.StretchStep4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M5;

/**
 * Rest screen shown before exercise 5 of Dia28: counts down Dia28.timePause seconds, then replaces
 * itself with M5. The left button goes back to StretchStep4Fragment and the right button skips
 * straight to M5.
 */
public class P5 extends Fragment {
    /**
     * Holds Dia28.ejercicio04, the name spoken when the left button goes back.
     */
    String ejercicio0Name;
    /**
     * Upcoming exercise data from Dia28's 05 fields; the title is shown, the GIF is loaded, and
     * all four go to DetailActCls from the info panel.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Dia28.timePause; used for the timer length and in the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, back, skip and onPause, and lowered only by continuar; a timer that
     * sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving by the left or right button, and lowered again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; it is 0 before any tick and is the length
     * of the timer continuar creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Everything shown comes from static Dia28 fields, not from fragment arguments or saved
        // state.
        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);



        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth slot of the position strip with a tinted icon and a height of 100
        // pixels, set before the first layout pass.
        ImageView posicion = root.findViewById(R.id.ejer5);
        posicion.setImageResource(R.drawable.ic_ejercicios);
        posicion.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        posicion.getLayoutParams().height = 100;


        // Snapshots of the exercise data captured by the anonymous info listener.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout clickableLayout = root.findViewById(R.id.info);
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open and stays paused
                // afterwards until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw and view creation
        // fails.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar drains the other way as the value drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        // The speech helper is set up once here; later handlers only queue phrases on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "30" gives 30000 ms.
        long durationInMillis = duration * 1000; // convertir la duración a milisegundos

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this flag on its next tick and cancels, leaving timeRemaining
                // at the previous tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToBeSpoken);
                }
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled as well keeps the countdown from loading M5 on its own after
                // this screen has been left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = ejercicio0Name;
                    ttsManager.initQueue(textToBeSpoken);
                }

                loadFragment(new StretchStep4Fragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags go up before the switch, so the countdown cannot call loadFragment a
                // second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = ejercicioName;
                    ttsManager.initQueue(textToBeSpoken);
                }

                loadFragment(new M5());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToBeSpoken);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer is started, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;


                // Resumes from the last recorded value, so time already counted is not repeated.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 12000 ms left, progress is 12000 / 300 = 40,
                            // the percent of the pause remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Ends only with the fragment switch; no whistle, speech or progress reset as
                    // in the first timer.
                    @Override
                    public void onFinish() {
                        // cargar el ejercicio siguiente
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();
            }
        });

        // Runs the full pause from view creation; the flags decide on each tick whether it keeps
        // going.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // lógica para actualizar la vista
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 29900 ms shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and the upcoming exercise name are queued before the switch, each only
                // if its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToBeSpoken = ejercicioName;
                    ttsManager.initQueue(textToBeSpoken);
                }
                progressBar.setProgress(0);

                // cargar el ejercicio siguiente
                loadFragment(new M5());
            }
        };
        countDownTimer.start();
        return root;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation only; the countdown stays halted after onPause until continuar.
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
        // Stops the countdown at its next tick once the fragment leaves the foreground, so the
        // timer cannot switch screens while hidden.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into R.id.content_main through the host activity's fragment
     * manager; the fragment must still be attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // CARGAR FRAGMENT

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so system back does not come back to this rest screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
