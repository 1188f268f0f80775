/*
 * Shows the rest screen before the next exercise. It reads that exercise's title, description, GIF
 * and video from static fields of Ent09Activity, then counts down Ent09Activity.timePause seconds
 * on the timer text and the progress bar. When the count ends it plays a whistle, speaks the
 * exercise name and replaces itself with M7. The running timer, the button listeners and the
 * lifecycle callbacks share isPaused, isCanceled and timeRemaining: once a listener sets a flag,
 * the timer cancels on its next tick, and the continue button starts a new timer from
 * timeRemaining. The left button goes back to ExerciseFragment6, and the right button skips
 * straight to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and navigation buttons and by onPause. A timer tick that finds either
     * flag true cancels that timer instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views, so the continue button can start
     * a new timer from where the count stopped.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken only by the left button before going back; the other four describe
     * the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent09Activity.ejercicio06;
        ejercicioName = Ent09Activity.ejercicio07;
        ejercicioDesc = Ent09Activity.desc07;
        ejercicioGif = Ent09Activity.gif07;
        ejercicioVideo = Ent09Activity.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icoEjer = root.findViewById(R.id.ejer7);
        icoEjer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icoEjer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        icoEjer.getLayoutParams().height = 100;

        // Copied into locals so the info listener below captures the values as they are at this
        // point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout layout = root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown while the detail screen is open. Coming
                // back does not restart it; only the continue button does.
                isPaused = true;;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPau = root.findViewById(R.id.textPausa);
        textPau.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds, as the multiplication by 1000 below shows. parseInt throws
        // NumberFormatException if timePause is not a plain decimal integer.
        duration = Integer.parseInt(Ent09Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as its progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        //ttsManager
        ttsManager = new TTSManager();
        // This single instance speaks every prompt from this screen.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, timePause "20" gives 20000.
        long millisRemaining = duration * 1000;

        ImageView icon1 = root.findViewById(R.id.pausa);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are spoken unless voice has
                // been turned off.
                boolean isLaut = sharedPref.getBoolean("voz", true);
                if (isLaut) {
                    String mens = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mens);
                }
            }
        });

        ImageView icon2 = root.findViewById(R.id.left);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer stops on its next tick rather than
                // reaching its own onFinish, which would load M7 over the fragment chosen here.
                isCanceled = true;
                boolean isLaut = sharedPref.getBoolean("voz", true);
                if (isLaut) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Steps back to the previous exercise's screen.
                loadFragment(new ExerciseFragment6());
            }
        });

        ImageView icon3 = root.findViewById(R.id.right);
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                boolean isLaut = sharedPref.getBoolean("voz", true);
                if (isLaut) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }
                // Skips the rest of the pause and moves straight to M7.
                loadFragment(new M7());
            }
        });

        ImageView icon4 = root.findViewById(R.id.continuar);
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isLaut = sharedPref.getBoolean("voz", true);
                if (isLaut) {
                    String mens = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mens);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, the last value shown. Unlike the first timer, this
                // timer's onFinish plays no whistle or voice prompt.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the pause in percent. With duration 20,
                            // 15000 ms left gives 15000 / 200 = 75, and the text shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();


            }
        });

        new CountDownTimer(millisRemaining, 100) {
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

            public void onFinish() {

                // The whistle preference "pito" also defaults to true.
                boolean isPito = sharedPref.getBoolean("pito", true);
                if (isPito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isLaut = sharedPref.getBoolean("voz", true);
                if (isLaut) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Cleared because the last tick can leave a small value; for example, 300 ms left
                // with duration 20 gives 1.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not resumed
        // here.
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
        // Leaving the foreground pauses the countdown, so the user must press continue to resume
        // it.
        isPaused = true;;
    }
    /**
     * Replaces whatever is in R.id.content_main of the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached. commit() schedules the
     * replacement for a later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
