/*
 * Runs the eighth timed exercise of the sequence: onCreateView reads the exercise name,
 * description, GIF, video and set length from static fields of M1_2Activity, wires the buttons and
 * starts a countdown of timeSerie seconds. Every countdown reads and writes the same isPaused,
 * isCanceled and timeRemaining fields. Pausing only sets a flag, which the running timer checks on
 * each tick before cancelling itself, while continuing starts a fresh timer from the last recorded
 * timeRemaining. When the countdown finishes, or the right button is pressed, the next exercise is
 * announced and ExercisePauseNineFragment replaces this one through loadFragment; the left button
 * goes to ExercisePauseEightFragment instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.pause.ExercisePauseEightFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.pause.ExercisePauseNineFragment;

/**
 * One timed exercise step in the sequence. Shows the eighth exercise and moves back to ExercisePauseEightFragment or on to
 * ExercisePauseNineFragment.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; each timer checks it on every
     * 100 ms tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before the fragment is replaced; the continue
     * button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, stored by both timers; it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Copies of the M1_2Activity fields for exercise 8, with ejercicioNext holding exercise 9's
     * name for the voice prompts.
     */
    String ejercicio, desc, gif, ejercicioNext, video;

    public M8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled by M1_2Activity before this fragment is created; they
        // are read once here and not refreshed.
        ejercicio = M1_2Activity.ejercicio08;
        desc = M1_2Activity.desc08;
        gif = M1_2Activity.gif08;
        video = M1_2Activity.video08;
        ejercicioNext = M1_2Activity.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these local copies as the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the user resumes it with the
                // continue button.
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
        // timeSerie holds the set length in seconds as text; parseInt throws NumberFormatException
        // on non-numeric text, and a value of 0 would make the divisor duration * 10 in onTick
        // zero.
        duration = Integer.parseInt(M1_2Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full duration, with the same 100 ms
                // tick and progress arithmetic as the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration * 10 is one hundredth of the set length in milliseconds, so
                            // the value is a percentage: for duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, falling from 100 toward 0.
                            int secs = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(secs);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // "voz" defaults to true, so prompts are spoken unless the preference has been
                // saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                // The timer sees this flag on its next tick and cancels, leaving timeRemaining at
                // the last ticked value for the continue button.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer from updating views of a screen that is being
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String salir = getResources().getString(R.string.pausa);
                    // The spoken text announces the current exercise again, because the step goes
                    // back to its own ExercisePauseEightFragment screen.
                    ttsManager.initQueue(salir + ejercicio);
                }

                loadFragment(new ExercisePauseEightFragment());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String salir = getResources().getString(R.string.pausa);
                    // The spoken text announces the next exercise, because the step moves forward
                    // to ExercisePauseNineFragment.
                    ttsManager.initQueue(salir + ejercicioNext);
                }

                loadFragment(new ExercisePauseNineFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above use ttsManager only when clicked, after onCreateView has returned,
        // so creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer covers the full set, duration seconds converted to milliseconds.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int secs = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(secs);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until the
        // continue button is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, without
        // the voice prompt.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ticks come in 100 ms steps and need not land on 0, so the bar is cleared explicitly.
        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle plays unless switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String salir = getResources().getString(R.string.pausa);
            ttsManager.initQueue(salir + ejercicioNext);

        }

        loadFragment(new ExercisePauseNineFragment());
    }

    /**
     * Swaps the fragment in the host activity's content_main container; getActivity() must be
     * non-null, so this only works while the fragment is attached, and commit applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
