/*
 * Runs the timed first exercise of Dia08: it shows that exercise's title and GIF, counts down
 * Dia08.timeSerie seconds on a number and a progress bar, and hands over to PauseExercise2Fragment
 * when time runs out or the user skips ahead. Pausing works through flags: the buttons and onPause
 * set isPaused or isCanceled, and the running timer cancels itself on its next tick after having
 * saved the time left in timeRemaining. The continue button starts a new timer from that saved
 * time. A whistle and spoken cues follow the "pito" and "voz" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause.PauseExercise2Fragment;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise 01 data copied from Dia08 in onCreateView; ejercicioNext is used only in the spoken
     * cue when moving on to the pause screen.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Series length in seconds parsed from Dia08.timeSerie; it is also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick; once either flag is true the running timer cancels itself. isCanceled is
     * set only by the skip arrow and cleared again by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; continue restarts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio01;
        desc = Dia08.desc01;
        gif = Dia08.gif01;
        video = Dia08.video01;
        ejercicioNext = Dia08.ejercicio02;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies made at view creation for the info listener, so the detail screen always gets
        // exercise 01.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Altura deseada de la imagen (en píxeles)
        imageView.getLayoutParams().height= 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown just like the pause button, so
                // the user resumes with continue after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent  = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer; for example
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The flags are cleared before the new timer starts so that its first tick does
                // not cancel it at once.
                long remaining = timeRemaining;

                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same update as the first timer, so the bar continues from the point
                            // where it was paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Voice is on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true) ) {
                    String rep1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rep1);
                }


            }
        });


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) ) {
                    String rep1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rep1);
                }
                isPaused = true;


            }
        });

        ImageView retroceder = (ImageView) rootView.findViewById(R.id.left);

        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The left arrow does the same as pause: it stops the GIF, speaks the pause cue
                // and flags the timer; it loads no earlier exercise.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) ) {
                    String rep1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rep1);
                }
                isPaused = true;
            }
        });

        ImageView avanzar = (ImageView) rootView.findViewById(R.id.right);

        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Both flags make the running timer cancel itself at its next tick, as this
                // fragment is about to be replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    String rep = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    // The spoken text is the pausa string directly followed by the next exercise's
                    // name, with nothing added between them.
                    ttsManager.initQueue(rep + next);
                }
                loadFragment(new PauseExercise2Fragment());

            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the other end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created before the timer starts; the click handlers call initQueue on it, and they can
        // only run after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example a duration of 30 gives 30000 ms.
        long millisInFuture = duration * 1000; // Convierte a milisegundos
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the time left to the share of the full series: with duration 30 the
                    // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts right away at view creation, without waiting for onStart.
        timer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GifImageView y cancelar el temporizador
        gifImageView.stopAnimation();
        // Only the flag is set; the timer cancels on its next tick with timeRemaining kept, and
        // onStart does not resume it, so the user must press continue.
        isPaused = true;
    }


    /**
     * Runs when the timer reaches its end; it empties the bar, plays the optional whistle and
     * voice cue, then replaces this fragment with the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) ) {
            String rep = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(rep + next);
        }

        loadFragment(new PauseExercise2Fragment());
    }


    /**
     * Replaces this very fragment in the host's content_main; it relies on getActivity, so the
     * fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        //crear Transaccion Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        //Añadir fragment
        transaction.replace(R.id.content_main, fragment);

        //Ejecutar Transaccion
        transaction.commit();


    }



}
