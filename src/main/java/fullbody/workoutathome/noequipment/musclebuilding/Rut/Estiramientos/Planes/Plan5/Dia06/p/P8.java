/*
 * Builds a rest countdown for one stretching step from the static Dia06 fields, then hands the
 * screen to the next exercise timer when time runs out or the user skips. Two flags, isPaused and
 * isCanceled, are shared by every click handler and timer: handlers only set or clear them, and
 * each running timer reads them on its next tick and cancels itself. timeRemaining is saved on
 * each tick so the continue button can start a fresh timer from where the last one stopped. Voice
 * and whistle cues depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer.M8;

/**
 * Rest screen shown before exercise 8 of Dia06. It counts down Dia06.timePause seconds, then
 * replaces itself with M8; the left arrow goes back to ExerciseTimerFragment7.
 */
public class P8 extends Fragment {

    /**
     * Assigned in onCreateView before any listener or timer can read it.
     */
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, spoken when the user steps back.
     */
    String ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, also the base of the progress percentage.
     */
    private int duration;
    /**
     * Set by pause, info, navigation and onPause; any running timer cancels itself on its next
     * tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from Dia06 statics, so this screen shows whatever those hold when the
        // view is inflated.
        ejercicio0Name = Dia06.ejercicio07;
        ejercicioName = Dia06.ejercicio08;
        ejercicioDesc = Dia06.desc08;
        ejercicioGif = Dia06.gif08;
        ejercicioVideo = Dia06.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 icon with a red tint; the height is set in raw pixels before the first
        // layout pass.
        ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies let the anonymous listener pass the values captured now to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the rest countdown; it resumes only through the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06.timePause);


        /** Cronómetro **/

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 30 gives 30000 ms here.
        long milliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag; the timer stops itself on its next tick, about 100 ms
                // later at most.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the running timer stops at its next
                // tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Steps back to the previous exercise's timer.
                loadFragment(new ExerciseTimerFragment7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before starting so the new timer's ticks are not
                // cancelled at once.
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                // Starts from timeRemaining; unlike the first timer, its onFinish plays no whistle
                // or voice cue.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntil) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntil / 1000));
                            // Percentage of rest left: with duration 30 the divisor is 300, so
                            // 15000 ms left gives progress 50.
                            int progress = (int) (millisUntil / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntil;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Empezar el Timer
        // y al finalizar vamos al siguiente fragment
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 100 ms; this check is how pausing or leaving stops the timer from
                // inside its own callback.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // End of rest: optional whistle, spoken exercise name, empty bar, then the
                // exercise timer M8.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        // Started as soon as the view is built, so the countdown is already running when onStart
        // fires.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment is visible again, but the countdown does
        // not; a paused timer waits for the continue button.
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
        // Leaving the foreground pauses the countdown too, not only the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces everything in content_main; commit is asynchronous, so the swap happens after
        // the current callback returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
