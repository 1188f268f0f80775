/*
 * Runs one timed step of a stretching day: it loads the exercise's title, animation, description
 * and video from static fields of Dia04, shows a seconds countdown with a draining progress bar,
 * and hands over to another step fragment when time runs out or the user skips. Pausing is
 * cooperative: the pause, info and skip buttons and onPause only set the isPaused/isCanceled
 * flags, and a running countdown checks them on each tick and cancels itself. The remaining
 * milliseconds are saved on every tick, so the continue button can start a fresh countdown from
 * that point. Voice prompts are gated by the "voz" preference and the closing whistle by "pito",
 * both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P11;

/**
 * Timer screen for exercise 10 of Dia04. Counts down Dia04.timeSerie seconds, then replaces itself
 * with P11 in R.id.content_main.
 */
public class ExerciseTimerFragment10 extends Fragment {

    /**
     * Full length of the step in whole seconds, parsed from Dia04.timeSerie; it is never shortened
     * by pauses, so the progress formula always divides by the original total.
     */
    private int duration;

    private TextView textView;
    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and skip buttons and by onPause, and read by each running countdown,
     * which stops itself when either flag is true; only the continue button clears them.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Milliseconds left as of the last tick; starts at 0 and is the length of the countdown the
     * continue button builds.
     */
    private long timeRemaining=0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Exercise data is read from Dia04's static fields, not from fragment arguments;
        // ejercicioNext is used only in the spoken announcement of the following step.
        ejercicio= Dia04.ejercicio10;
        desc= Dia04.desc10;
        gif= Dia04.gif10;
        video= Dia04.video10;
        ejercicioNext= Dia04.ejercicio11;

        TextView tvEjer = view.findViewById(R.id.titulo);
        tvEjer.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the anonymous info listener, holding the values loaded just above.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are raw pixels, so this is a fixed 100 px whatever the screen
        // density.
        imageView.getLayoutParams().height = 100;


        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both animation and countdown; on return onStart
                // restarts the GIF, but the countdown stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which would abort creating the view.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new countdown from timeRemaining instead of restarting the old
                // one, which stops itself once it sees a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the field, which keeps the full length in seconds for the
                // progress formula below.
                long duration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            // If the timer is paused or canceled, cancel it
                            this.cancel();
                            return;
                        }

                        // Update the text
                        textView.setText(String.valueOf(millisUntilFinished/1000));

                        // Update the progress
                        int progress = (int) (millisUntilFinished / (ExerciseTimerFragment10.this.duration * 10));
                        // The progress value is the remaining milliseconds divided by seconds ×
                        // 10, the percentage of the whole step still left: a 30 s step with 15000
                        // ms left gives 15000 / 300 = 50.
                        progressBar.setProgress(progress);


                        // Recorded on every tick, so after a pause the continue button resumes
                        // from within one 100 ms tick of where counting stopped.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The "resume" cue is queued after the timer starts, so speech and countdown run
                // together.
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
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pause only raises the flag; the countdown cancels itself on its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running countdown stops before this fragment is
                // replaced; left reloads P10 and announces the current exercise, while right loads
                // P11 and announces the next one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment currentFragment = new P10();
                loadFragment(currentFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment currentFragment = new P11();
                loadFragment(currentFragment);
            }
        });


        // Setup the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Both the bar and this text view must be found before the timer starts, because the first
        // tick writes to them.
        textView = view.findViewById(R.id.timer);



        // Created after the listeners are registered; they read the field only when clicked, so it
        // is set by then, and onCountdownFinish relies on it too.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start the countdown timer

        long duration = this.duration * 1000;
        // The first countdown covers the whole step, seconds × 1000 ticking every 100 ms: a
        // timeSerie of 30 gives 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    // If the timer is paused or canceled, cancel it
                    this.cancel();
                    return;
                }


                // Update the text
                textView.setText(String.valueOf(millisUntilFinished/1000));

                // Update the progress
                int progress = (int) (millisUntilFinished / (ExerciseTimerFragment10.this.duration * 10));
                progressBar.setProgress(progress);


                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, such as on return from the
        // detail screen; the countdown is not restarted here.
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
        // Leaving the screen pauses the countdown through the flag; only the continue button
        // starts it again.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The last tick comes before 0 ms, so the bar is emptied explicitly here.
        progressBar.setProgress(0);

        // Whistle and announcement each depend on their own preference, and both default to true
        // when the key is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Advances automatically to P11, the same destination as the right button.
        Fragment currentFragment = new P11();
        loadFragment(currentFragment);



    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever is in R.id.content_main through the host activity's fragment manager, so
        // the fragment must still be attached; nothing is added to the back stack, so Back does
        // not return to this step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
