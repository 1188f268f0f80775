/*
 * Presents exercise 07 as a timed screen: its title, GIF and detail data come from Dia22's static
 * fields, and the countdown length comes from Dia22.timeSerie. onCreateView starts the first
 * CountDownTimer, whose ticks update the seconds text, the progress bar and timeRemaining. Pause,
 * info, the arrows and onPause set isPaused or isCanceled, and the next tick then cancels that
 * timer. continuar starts a replacement timer for the saved remaining time. When time runs out, or
 * on the right arrow, P8 replaces this screen, and the left arrow shows PauseExerciseFragment7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause.PauseExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P8;

public class M7 extends Fragment {
    /**
     * Assigned from Dia22 in onCreateView; ejercicioNext names the exercise shown after this one.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Checked on every tick: if either is true the running timer calls cancel() rather than
     * updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved by each unpaused tick so that continuar can resume from it; it starts at 0.
     */
    private long timeRemaining = 0;


    public M7() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia22's static fields must be set before this view is created.
        ejercicio = Dia22.ejercicio07;
        desc = Dia22.desc07;
        gif = Dia22.gif07;
        video = Dia22.video07;
        ejercicioNext = Dia22.ejercicio08;


        TextView mTitle = rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot for the info listener, taken when the view is built.
        String title = ejercicio;
        String descripcion = desc;
        String link = gif;
        String video_ = video;

        ImageView imageView = rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Changes the params object already attached to the view, making the height 100 pixels
        // from the next layout.
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the detail activity is shown, the countdown halts on its next tick and
                // waits for continuar.
                isPaused = true;
                Intent pantalla = new Intent(getContext(), DetailActCls.class);
                pantalla.putExtra("titulo", title);
                pantalla.putExtra("desc", descripcion);
                pantalla.putExtra("gif", link);
                pantalla.putExtra("video", video_);
                startActivity(pantalla);

            }
        });

        // Read for "voz" and "pito", both defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds as a string; a value that is not an integer throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView ok = rootView.findViewById(R.id.continuar); //continuar
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it. Example: paused at 5,600 ms, the timer resumes from 5,600 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long currentTimeRemaining = timeRemaining;

                new CountDownTimer(currentTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a percentage of the full run: millis / (duration * 10).
                            // With duration 20 and 18,000 ms left, 18,000 / 200 = 90.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Mantener un seguimiento del tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The sn_weiter cue is spoken only if "voz" is not false.
                if (sharedPref.getBoolean("voz", true)) {
                    String destres = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(destres);
                }

            }
        });

        ImageView stop = rootView.findViewById(R.id.pausa); //pausa
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String destres = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(destres);
                }
                // Setting the flag stops the timer on its next tick and keeps timeRemaining at the
                // last shown value.
                isPaused = true;
            }
        });
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops updating this screen's views once
                // its next tick runs.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String destres = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Speaks the pausa string followed directly by this exercise's name.
                    ttsManager.initQueue(destres + exercise);
                }

                // Going back shows PauseExerciseFragment7.
                loadFragment(new PauseExerciseFragment7());
            }
        });
        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String destres = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(destres + exercise);
                }

                // Forward navigation goes to P8, the same screen a finished countdown opens.
                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Listeners resolve ttsManager when clicked, so creating it here still makes it available
        // to them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 20 gives 20,000 ms with 100 ms ticks.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // Actualiza el progreso cada 100 milisegundos

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Mantener un seguimiento del tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Starting the fragment restarts the GIF even if the countdown is paused.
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
        // A paused fragment pauses the countdown, and only continuar resumes it.
        isPaused = true;

    }

    /**
     * Runs when a timer reaches zero: it empties the bar, whistles if "pito" allows, announces
     * ejercicioNext if "voz" allows, then shows P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String destres = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(destres + exercise);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main without a back-stack entry; the fragment must be attached so that
        // getActivity() returns an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
