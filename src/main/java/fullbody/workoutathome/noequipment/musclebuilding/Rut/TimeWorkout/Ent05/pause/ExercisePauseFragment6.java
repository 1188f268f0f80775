/*
 * Runs the rest interval between exercise five and exercise six of Time05Act. The sixth exercise's
 * details and the shared pause length come from Time05Act's static fields. A countdown with 100 ms
 * ticks updates the seconds label and the progress bar, and when it ends M6 goes into
 * content_main. Pause, info, the arrow buttons and onPause reach the timers only through the
 * isPaused and isCanceled fields, which every tick checks first. timeRemaining carries the time
 * left from a stopped timer to the new one that the resume button creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M6;

/**
 * Pause screen before the sixth exercise: same flow as ExercisePauseFragment5, but left goes back
 * to M5 and the countdown ends in M6.
 */
public class ExercisePauseFragment6 extends Fragment {

    /**
     * Seconds of rest, parsed from Time05Act.timePause and shared by the timer length and the
     * progress formula.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should stop. Each onTick calls cancel() when it sees this flag,
     * so resuming needs a fresh timer.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when an arrow button leaves this screen. A later tick of the
     * old timer then cancels instead of running onFinish.
     */
    private boolean isCanceled = false;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    private GifImageView gifImageView;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Last tick's remaining milliseconds, and the starting length of any timer created by the
     * resume button.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The fifth exercise's name is spoken only when the left arrow goes back to M5.
        ejercicio0Name =Time05Act.ejercicio05;
        ejercicioName = Time05Act.ejercicio06;
        ejercicioDesc = Time05Act.desc06;
        ejercicioGif = Time05Act.gif06;
        ejercicioVideo = Time05Act.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights slot six: the icon is tinted red with SRC_IN and its height is fixed at 100
        // pixels.
        ImageView ejer1 = rootView.findViewById(R.id.ejer6);
        ejer1.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer1.getLayoutParams().height = 100;

        final String li  = ejercicioName;
        final String lii  = ejercicioDesc;
        final String liii  = ejercicioGif;
        final String liv  = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details also pauses the countdown. After returning, the resume
                // button restarts it from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", li);
                intent.putExtra("desc", lii);
                intent.putExtra("gif", liii);
                intent.putExtra("video", liv);
                startActivity(intent);
            }
        });
        TextView proximo =rootView.findViewById(R.id.textPausa);
        proximo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not an integer string makes parseInt throw during view
        // creation.
        duration = Integer.parseInt(Time05Act.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned upside down, so its fill shrinks toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole seconds to milliseconds: 15 becomes 15000.
        final long startTime = duration * 1000;

        ImageView pausa =rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not touched here. Its next tick sees the flag and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsText);
                }
            }
        });

        ImageView td1 = rootView.findViewById(R.id.left);
        td1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well keeps the old timer from reaching onFinish and
                // loading M6 over M5.
                isCanceled = true; 
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Navegar al fragmento anterior
                loadFragment(new M5());
            }
        });

        ImageView td2 = rootView.findViewById(R.id.right);
        td2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Announces the sixth exercise and jumps straight to M6, skipping the rest of the
                // pause and the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });


        ImageView resume =rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsText);
                }
                gifImageView.startAnimation();
                // Cleared before the new timer starts, since its first tick would otherwise cancel
                // it immediately.
                isPaused = false;
                isCanceled = false;

                long timeRemainingic = timeRemaining;
                // The new timer runs for what was left, e.g. 7400 ms after a pause at that tick.
                // It shows the same label and bar updates, and its onFinish loads M6 with no
                // sound.
                new CountDownTimer(timeRemainingic, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration times 10, so the result is a percentage of
                            // the full pause: with duration 20, 8000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Iniciar temporizador
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so the label shows 0 during the last second.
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
                // The "pito" preference controls the whistle and "voz" controls speech. Both are
                // on unless set otherwise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Forces the bar to empty, since the last tick may have left a value just above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again when the fragment is shown, but isPaused is left as it was.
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
        // Going to the background pauses the countdown, and only the resume button restarts it.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main with the given one. This needs an attached fragment,
     * because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
