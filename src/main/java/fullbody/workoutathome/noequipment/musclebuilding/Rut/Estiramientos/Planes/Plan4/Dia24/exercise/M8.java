/*
 * Runs the countdown for the eighth exercise of the Dia24 day. The exercise's name, description,
 * GIF and video URLs, and the series length all come from static fields of Dia24. Each unpaused
 * tick updates the seconds label and the progress bar and stores the time left in timeRemaining.
 * The pause, info and arrow buttons and onPause only set isPaused or isCanceled, and the running
 * timer cancels itself on its next tick when it sees either flag. The continue button then starts
 * a fresh timer from timeRemaining. Spoken cues go through ttsManager whenever the "voz"
 * preference is on, which is the default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePauseFragment9;

/**
 * One timed exercise screen of the Dia24 sequence; the left arrow leads to ExercisePauseFragment8,
 * and the right arrow
 * and finishing the countdown both lead to ExercisePauseFragment9.
 */
public class M8 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. The continue button restarts from this
     * value, and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds. onTick divides by duration * 10, so it must be nonzero.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise's data and the next exercise's name are copied from Dia24.
        // ejercicioNext is used only in spoken cues.
        ejercicio = Dia24.ejercicio08;
        desc = Dia24.desc08;
        gif = Dia24.gif08;
        video = Dia24.video08;
        ejercicioNext = Dia24.ejercicio09;

        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info listener captures, holding the values as of this call.
        String titulo = ejercicio;
        String descr = desc;
        String gift = gif;
        String vid = video;

        ImageView image = v.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is in pixels, not dp.
        image.getLayoutParams().height = 100;

        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown stops while the detail screen is shown. The user resumes with the
                // continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gift);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Every click handler and onCountdownFinish read "voz" or "pito" from this, so it must be
        // set before any of them can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a whole number. For example,
        // "30" gives a duration of 30.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continueButton = v.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because a cancelled one is not resumed. It starts from the
                // time left at the last unpaused tick, for example 12400 ms if the user paused
                // with 12.4 s to go.
                long timeLeftToCompleteTimer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeftToCompleteTimer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time remaining. With duration 30 the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once either flag is set, this timer stops for good, and
                            // timeRemaining keeps its last value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "continue" cue is queued right after the timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });


        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer sees this flag on its next tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the current timer cancels itself on its next tick instead
                // of running on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // The prompt and the name are joined with no separator, so any spacing has to
                    // come from the pausa string.
                    String newString = speech + ejercicio;
                    ttsManager.initQueue(newString);
                }
                Fragment fragment = new ExercisePauseFragment8();
                loadFragment(fragment);

            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // The right arrow announces the upcoming exercise, while the left arrow
                    // repeats the current one.
                    String newString = speech + ejercicioNext;
                    ttsManager.initQueue(newString);
                }
                Fragment fragment = new ExercisePauseFragment9();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees. Its value is the percent of time remaining.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // ttsManager is created after the listeners are registered, but they read the field only
        // when clicked, which happens after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 30 s gives 30000 ms. This first timer starts as soon as the
        // view is created, without waiting for the continue button.
        int timeinMili = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeinMili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        countDownTimer.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started.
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
        // Leaving the screen pauses the countdown through the flag. It does not resume on its own
        // when the user returns, only through the continue button.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends unpaused: it plays the whistle if "pito" allows, announces the
     * next exercise and then moves to ExercisePauseFragment9.
     */
    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        //Finish
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String newString = speech + ejercicioNext;
            ttsManager.initQueue(newString);
        }
        Fragment fragment = new ExercisePauseFragment9();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // replace swaps out whatever sits in content_main, including this fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
