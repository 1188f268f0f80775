/*
 * Runs one timed exercise step of the Dia25 plan. It shows the exercise held in Dia25's
 * ejercicio08 fields with its GIF and counts down Dia25.timeSerie seconds on a text label and a
 * progress bar. When the count ends it can play a whistle and speak the next exercise's name, then
 * replaces itself with ExercisePauseNineFragment. The buttons, the lifecycle callbacks and the
 * timers share isPaused, isCanceled and timeRemaining: each timer checks the two flags on every
 * tick, and continue starts a new timer from timeRemaining. Voice prompts depend on the "voz"
 * preference and the whistle on "pito"; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.pause.ExercisePauseEightFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.pause.ExercisePauseNineFragment;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView; every listener that speaks runs later, after this
     * assignment.
     */
    private TTSManager ttsManager = null;
    String ejercicio,desc, gif, video,ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Checked by each timer's onTick; once true, the next tick cancels that timer instead of
     * updating the views, so a pause takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the back and next buttons before this screen is replaced; only
     * the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the views; it stays 0 until the first
     * such tick, and continue starts its timer from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Loads this step's data from static fields of Dia25, plus the next step's name, which is
        // used by the forward announcements.
        ejercicio = Dia25.ejercicio08;
        desc = Dia25.desc08;
        gif = Dia25.gif08;
        video = Dia25.video08;
        ejercicioNext = Dia25.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source in gif into the view asynchronously.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots of the fields taken at view creation; the info listener captures them and
        // passes them to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        final ImageView item = view.findViewById(R.id.ejer8);
        item.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // The height is in pixels and is set on the layout params object of the ejer8 icon.
        layoutParams.height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and sets isPaused, so the running timer
                // cancels on its next tick and the user resumes with continue.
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
        // Step length in seconds; parseInt throws NumberFormatException if Dia25.timeSerie is not
        // a decimal integer.
        duration = Integer.parseInt(Dia25.timeSerie);

        final ImageView rest = view.findViewById(R.id.continuar);
        rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Both flags are cleared first so the new timer's ticks are not cancelled at once;
                // it counts only the time recorded at the last update, not the full duration.
                long timeToCount = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Converts the time left into a percentage of the full step: with
                            // duration 30, 15000 ms left gives 15000 / (30 * 10) = 50.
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
                if(sharedPref.getBoolean("voz", true)){
                    String rest =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rest);
                }
            }
        });

        final ImageView imr = view.findViewById(R.id.pausa);
        imr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stops the GIF and sets the flag; the timer cancels itself on its next tick,
                // and timeRemaining keeps its value for continue.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        final ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so this screen's timer cancels itself on
                // its next tick and stops touching these views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    // Back announces the current exercise's name after the pause string, while
                    // next and the finish path announce ejercicioNext.
                    ttsManager.initQueue(pause+ejercicio);
                }
                // Going back leads to ExercisePauseEightFragment; forward and a finished count
                // both lead to ExercisePauseNineFragment.
                loadFragment(new ExercisePauseEightFragment());
            }
        });

        final ImageView ne = view.findViewById(R.id.right);
        ne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                loadFragment(new ExercisePauseNineFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The value falls from full toward 0 as time runs out, and the 180 degree rotation makes
        // the bar shrink toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The timer starts only after textView and progressBar are assigned, because onTick uses
        // both. Labels show whole seconds, so 29999 ms reads 29.
        final long timeToCount = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeToCount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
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


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not restarted here, so after onPause the user
        // resumes with the continue button.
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
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Set the pause flag
        isPaused = true;
    }

    /**
     * Shared end of both the first and the resumed timers: it empties the bar, plays the optional
     * whistle, announces the next exercise and moves on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pause =  getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause+ejercicioNext);
        }
        loadFragment(new ExercisePauseNineFragment());
    }

    /**
     * Replaces whatever fragment is in content_main and commits. getActivity() must return an
     * activity, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
