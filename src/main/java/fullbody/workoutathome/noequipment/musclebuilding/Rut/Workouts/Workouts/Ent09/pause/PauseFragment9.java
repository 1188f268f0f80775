package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M9;

/**
 * Rest screen shown before the ninth exercise of the Ent09 routine. A countdown of
 * Ent09Activity.timePause seconds runs, then M9 replaces this fragment. The left
 * arrow goes back to M8 and the right arrow skips ahead.
 */
public class PauseFragment9 extends Fragment {
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Both countdown timers read these flags on every tick. Once either flag is true, the running
     * timer cancels itself on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds still left on the last live tick. The continue button starts its new timer from
     * this value. It stays 0 if no tick has run yet, and a timer started from 0 finishes at once.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 08 is the exercise before this rest and index 09 the one after it. The left arrow
        // announces the first and the right arrow and timer announce the second.
        ejercicio0Name = Ent09Activity.ejercicio08;
        ejercicioName = Ent09Activity.ejercicio09;
        ejercicioDesc = Ent09Activity.desc09;
        ejercicioGif = Ent09Activity.gif09;
        ejercicioVideo = Ent09Activity.video09;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer9 = root.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Final locals so the info click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info =  root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. Only the continue button
                // restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // TEXTO PAUSA
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // TIEMPO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number. A value of 0 makes the
        // progress divisor below zero.
        duration = Integer.parseInt(Ent09Activity.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly shrinks from the other end as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init( getContext());

        // Seconds to milliseconds, for example 10 s becomes 10000 ms. The multiply is done in int,
        // so it only overflows past about 2.1 million seconds.
        long Duration = duration * 1000;

        ImageView pausa =  root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                boolean sound01 = sharedPref.getBoolean("voz", true);
                if (sound01) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the fragment is swapped. The countdown then cancels on
                // its next tick instead of firing onFinish and loading M9 over the
                // new fragment.
                isPaused = true;
                isCanceled = true;

                boolean sound01 = sharedPref.getBoolean("voz", true);
                String nombre = ejercicio0Name;
                if (sound01) {
                    ttsManager.initQueue(nombre);
                }

                // Goes back to the previous exercise, not to another rest screen.
                loadFragment(new M8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean sound01 = sharedPref.getBoolean("voz", true);
                String nombre = ejercicioName;
                if (sound01) {
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String exer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exer);
                }

                // Each press creates a new timer without cancelling any earlier one. That is why
                // isPaused and isCanceled, not a timer handle, decide which timer keeps running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick's remaining time, not from the full duration. The 100
                // ms interval and the progress formula match the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining ms to 0-100: ms / (duration*10) = ms*100 /
                            // (duration*1000). For example, 7000 ms left of a 10 s pause gives
                            // 7000/100 = 70. It divides by zero when duration is 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and says no
                        // name. The flags are not rechecked here, so a stale timer that reaches
                        // its end still replaces the fragment.
                        loadFragment(new M9());

                    }
                }.start();

            }
        });

        // TIMER
        CountDownTimer mCountDownTimer = new CountDownTimer(Duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Even while paused, a tick cancels this timer instead of just skipping the
                // update. Resuming therefore always depends on the continue button creating a new
                // timer.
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

                // The whistle and the name are each on by default when their setting has never
                // been saved.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito){
                    SoundPool.playWhistle(getContext());
                }

                boolean sound01 = sharedPref.getBoolean("voz", true);
                String seri = ejercicioName;
                if (sound01) {
                    ttsManager.initQueue(seri);
                }

                // Timer finished, move to the next exercise fragment
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        };
        mCountDownTimer.start();

        return root;
    }



    @Override
    public void onStart() {
        super.onStart();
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
        // isPaused is set here but nothing clears it when the fragment resumes. After returning,
        // the countdown stays stopped until the continue button is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Replaces whatever is in content_main, meaning this fragment itself. Calling it after the
     * fragment is detached makes getActivity() null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
