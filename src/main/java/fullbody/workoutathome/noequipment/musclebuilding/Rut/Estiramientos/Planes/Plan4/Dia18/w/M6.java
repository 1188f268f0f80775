/*
 * Shows the sixth exercise of the Dia18 stretching session with a countdown and moves on to the
 * next screen when it ends. onCreateView reads the exercise from static Dia18 fields, wires the
 * buttons and starts a timer that ticks every 100 ms, updating the text, the progress bar and
 * timeRemaining. Pausing, opening details, lifecycle pause and navigation only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. Play builds a new timer from
 * the saved remainder, and onCountdownFinish plays a whistle, announces the next exercise and
 * loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are polled on each tick rather than cancelling the timer directly, so a flagged
     * timer ends within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remainder from the last unpaused tick and is 0 before any tick has run. Play
     * restarts from this value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 06 holds this exercise and slot 07 names the following one for voice prompts.
        ejercicio=Dia18.ejercicio06;
        desc         =Dia18.desc06;
        gif          =Dia18.gif06;
        video        =Dia18.video06;
        ejercicioNext=Dia18.ejercicio07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals give the info listener fixed copies of the values read just above.
        String titu        = ejercicio;
        String des         = desc;
        String g           = gif;
        String v           = video;

        //MARCA EL EJERCICIO ACTUAL
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // Marks position six in the layout's exercise markers. The height of 100 is raw pixels and
        // applies at the first layout because the view is not yet attached.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        //CAMBIA HEIGHT
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // The timer stays paused after the detail activity closes, because onStart
                // restarts only the animation.
                isPaused = true; // Pause the countdown timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The series time is in seconds. A value that is not an integer throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia18.timeSerie);

        // Find the play button and set its onClick listener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation(); // Start GIF
                // Both flags must be false before the new timer's first tick, or that tick would
                // cancel it at once.
                isPaused = false;

                isCanceled = false;
                long timeToResume = timeRemaining;

                new CountDownTimer(timeToResume, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress runs from 100 down to 0. For example, with duration 40 the
                            // divisor is 400, so 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel(); // If isPaused is true or isCanceled is true, cancel the timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }
                        .start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set isPaused to true
                // Without isCanceled the old timer could still finish and load P7 after P6 was
                // shown.
                isCanceled = true; // Cancel the running timer

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    // The resource text and exercise name are joined directly, with no space
                    // added.
                    ttsManager.initQueue(textToSpeak + texto);
                }

                P6 nextExercise = new P6();
                loadFragment(nextExercise);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set isPaused to true
                isCanceled = true; // Cancel the running timer

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String texto = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + texto);
                }

                P7 nextExercise = new P7();
                loadFragment(nextExercise);
            }
        });



        // Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees turns the bar so it empties toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager must exist before any timer can reach onCountdownFinish, and it is
        // created just before the first timer starts.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts right away. duration*1000 is int arithmetic, so 40 seconds
        // becomes 40000 ms.
        CountDownTimer cTimer = new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {
                // Check isPaused in onTick instead of through cancellation
                if(!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // If isPaused is true or isCanceled is true, cancel the timer
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        cTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. Play is needed to resume counting.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause GIF
        // The running timer sees this flag on its next tick, cancels itself and keeps the last
        // timeRemaining.
        isPaused = true; // Pause the countdown timer
    }

    private void onCountdownFinish() {
        // The final tick may leave a nonzero value, so the bar is reset before leaving. Both sound
        // preferences default to on when unset.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(textToSpeak + texto);
        }
        P7 nextExercise = new P7();
        loadFragment(nextExercise);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached for getActivity() to be non-null. The asynchronous
        // commit replaces this fragment in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
