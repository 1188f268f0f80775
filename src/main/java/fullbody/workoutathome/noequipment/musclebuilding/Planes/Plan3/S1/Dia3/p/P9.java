/*
 * Runs the rest countdown shown before the exercise stored in Dia03ActTime.ejercicio09, reading
 * its title, description, GIF, video and the preceding exercise name from Dia03ActTime, plus the
 * rest length in seconds from timePause. A CountDownTimer with 100 ms ticks refreshes the seconds
 * label and progress bar and saves the time left in timeRemaining. Pause, info, the two arrows and
 * onPause raise the shared isPaused or isCanceled flags, and a running timer cancels itself when
 * it next sees them; continue creates a new timer from timeRemaining. Completion or the right
 * arrow swaps in M9, the left arrow swaps in M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {
    /**
     * Holds ejercicio08, the exercise before this one, spoken when the left arrow goes back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    /**
     * Seconds of rest; divided into milliseconds on each tick to get a 0–100 progress value.
     */
    private int duration;

    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private boolean isPaused = false; // Variable para controlar si el cronómetro está en pausa
    private boolean isCanceled = false; // Variable para controlar si el cronómetro está cancelado
    /**
     * Time left at the most recent displayed tick, the starting point for continue; it is 0 until
     * a tick has been shown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once in onCreateView, so this screen keeps these values even if Dia03ActTime
        // changes later.
        ejercicio0Name = Dia03ActTime.ejercicio08;
        ejercicioName = Dia03ActTime.ejercicio09;
        ejercicioDesc = Dia03ActTime.desc09;
        ejercicioGif = Dia03ActTime.gif09;
        ejercicioVideo = Dia03ActTime.video09;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjercicio = view.findViewById(R.id.ejer9);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios); // Establecer el recurso de dibujo real
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color
        // This height is in raw pixels, not density-independent units.
        imgEjercicio.getLayoutParams().height = 100;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout link = view.findViewById(R.id.info);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused while details are shown and only restarts through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the shrinking progress run from the other end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // Obtén una referencia al botón de imagen
        final ImageView pausaButton = view.findViewById(R.id.pausa);

        // Agrega un OnClickListener al botón de imagen
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it reads isPaused on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                isPaused = true;

                // Voice cues are on by default if "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer at its next tick, so it cannot fire
                // onFinish after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Names the previous exercise, matching the M8 screen being loaded.
                    String getText = ejercicio0Name;
                    ttsManager.initQueue(getText);
                }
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
                    // Announces this screen's exercise before jumping straight to it.
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }
                loadFragment(new M9());
            }
        });

        // Obtén una referencia al botón de imagen
        final ImageView continuarButton = view.findViewById(R.id.continuar);

        // Agrega un OnClickListener al botón de imagen
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }

                gifImageView.startAnimation();
                // Clearing the flags before creating the timer keeps it from cancelling on its
                // first tick.
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left; with 7,800 ms remaining at pause, the new timer
                // runs 7,800 ms.
                long durationMillis = timeRemaining;

                // Crea una nueva instancia de CountDownTimer para reanudar el cronómetro desde el tiempo en el que se pausó
                CountDownTimer timer = new CountDownTimer(durationMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detener el CountDownTimer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 30 s rest, 21,650 ms left gives label "21" and progress 21650
                            // / 300 = 72, a percentage of the full rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to M9, skipping the whistle, voice cue
                        // and progress reset of the first timer.
                        loadFragment(new M9());
                    }
                };

                // Inicia el CountDownTimer
                timer.start();

            }
        });

        // Crea una nueva instancia de CountDownTimer para la duración especificada
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Polling the flags each tick is the only way this timer is stopped, so a pause
                // lands within about 100 ms.
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el CountDownTimer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle unless "pito" has been stored as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String getText = ejercicioName;
                    ttsManager.initQueue(getText);
                }

                // Forces the bar empty, since the final tick usually leaves a small remainder.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        };

        // Inicia el CountDownTimer
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown waits for continue.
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
        // Pausing on leave keeps the countdown from completing and loading M9 while the screen is
        // hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity, without a back stack
        // entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
