/*
 * Controls the timed screen for the exercise in Ent07Act's fields ending in 06. It loads the GIF
 * with Glide and runs a countdown whose state sits in isPaused, isCanceled and timeRemaining.
 * Every tick checks the two flags and cancels its timer once either is set. Pause, info, back,
 * next and onPause set them, and continue clears them and starts a new timer from timeRemaining.
 * When a countdown ends, onCountdownFinish uses the "pito" and "voz" preferences for sound and
 * speech before navigating. Unlike the preceding screens, both the end of the countdown and the
 * next button lead to ExercisePauseFragment7 rather than another exercise screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.pause.ExercisePauseFragment7;

/**
 * One timed exercise step of the Ent07 routine. It shows exercise 06, counts down the series time,
 * and then moves on to ExercisePauseFragment7. The back button leads to P6.
 */
public class M6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Seconds per run from Ent07Act.timeSerie. It is used as duration * 1000 for the first timer
     * and duration * 10 as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by all timers created in this fragment: a tick that finds either flag true cancels
     * that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio, gif, desc, video, ejercicioNext;
    /**
     * Holds the milliseconds left after the latest unpaused tick, and continue restarts from it.
     * It is 0 until a tick has stored something.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields of Ent07Act that must be set before this view is created. ejercicio07 is
        // used only for the spoken name of what comes next.
        ejercicio = Ent07Act.ejercicio06;
        desc = Ent07Act.desc06;
        gif = Ent07Act.gif06;
        video = Ent07Act.video06;
        ejercicioNext = Ent07Act.ejercicio07;

        TextView exercise = view.findViewById(R.id.titulo);
        String exercisesText = ejercicio;
        exercise.setText(exercisesText);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below, with the values read at creation time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // ejer6 gets the ic_tool_8 drawable and a height of 100 pixels written into its existing
        // LayoutParams.
        ImageView ejerIt2 = view.findViewById(R.id.ejer6);

        int equals = R.drawable.ic_tool_8;
        int intExtra = equals;
        ejerIt2.setImageResource(intExtra);

        ViewGroup.LayoutParams l = ejerIt2.getLayoutParams();
        l.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pauses while DetailActCls is shown: the timer cancels on its next tick and
                // timeRemaining keeps the time left.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timeSerie is not an integer string. For "40", the
        // first timer runs 40000 ms.
        duration = Integer.parseInt(Ent07Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are reset before the new timer starts; otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Inicie o CountDownTimer com o tempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts milliseconds left into percent. With duration 40 and 10000
                            // ms left, 10000 / 400 = 25, so the bar shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Atualize o tempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The first tick after any flag is set cancels here, and timeRemaining
                            // stays at its last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default, because a missing "voz" reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Sets only isPaused; the running timer stops itself on its next tick.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled also stops the timer, so onFinish cannot load ExercisePauseFragment7 after this fragment
                // has been replaced by P6.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    // The phrase is the pausa string with the current exercise name appended
                    // directly.
                    ttsManager.initQueue(text + ex);
                }
                loadFragment(new P6());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps this fragment's timer from also reaching
                // onCountdownFinish, which would load a second ExercisePauseFragment7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Names the following exercise, ejercicio07, in the announcement.
                    String ex = ejercicioNext;
                    ttsManager.initQueue(text + ex);
                }
                loadFragment(new ExercisePauseFragment7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar appears mirrored as progress drops toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The handlers call ttsManager, but no click can reach them before the view is returned,
        // by which time this is set.
        ttsManager.init(getContext());
        // The first countdown starts when the view is built: duration seconds as milliseconds,
        // with a 100 ms interval argument.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifique isCanceled aqui
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Salve o tempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela o CountDownTimer aqui se isCanceled for verdadeiro
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. isPaused keeps its value, so the timer resumes only through
        // continue.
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
        // Moving out of the foreground stops the countdown on its next tick and keeps
        // timeRemaining for later.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero without being paused or cancelled. It whistles
     * unless "pito" is false, announces the next exercise, and then advances to ExercisePauseFragment7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(text + ex);
        }
        loadFragment(new ExercisePauseFragment7());
    }

    /**
     * Replaces the fragment in R.id.content_main without a back-stack entry. getActivity() must be
     * non-null, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
