/*
 * Runs a timed rest screen for the Ent12 routine. It reads the rest length and the title,
 * description, gif and video of the next exercise from static fields of Ent12Activity, shows them,
 * and counts down with a progress bar and a seconds label. Timers stop only from inside their own
 * onTick, which checks the shared flags isPaused and isCanceled and cancels itself. timeRemaining
 * carries the last ticked value, so the continue button can start a fresh timer from it. When a
 * timer finishes, or left or right is tapped, loadFragment swaps in the next screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M3;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent12Activity.timePause. It sets both the timer length
     * and the progress divisor, so it must be non-zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Filled from Ent12Activity's static fields in onCreateView. ejercicio0Name is only spoken
     * when going left; the other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by pause, info, left, right and onPause. The running timer reads it on every tick and
     * cancels itself, so no reference to the timer needs to be kept.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so the timer still ticking after this screen is replaced cancels
     * itself at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, and continuar restarts from it. It stays 0
     * until the first tick, so continuar pressed before then starts a timer of zero length.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 02 name goes with left, which loads M2. The 03 fields go with right and with the
        // finish, which load M3.
        ejercicio0Name = Ent12Activity.ejercicio02;
        ejercicioName = Ent12Activity.ejercicio03;
        ejercicioDesc = Ent12Activity.desc03;
        ejercicioGif = Ent12Activity.gif03;
        ejercicioVideo = Ent12Activity.video03;


        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);



        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif into the GifImageView. Its animation is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView gifImageView1 = rootView.findViewById(R.id.ejer3);

        // Cambia la imagen del ImageView
        gifImageView1.setImageResource(R.drawable.ic_ejercicios);
        gifImageView1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajusta la altura del ImageView a 100 píxeles
        int desiredHeightInPixels = 100;
        ViewGroup.LayoutParams layoutParams = gifImageView1.getLayoutParams();
        layoutParams.height = desiredHeightInPixels;


        // Snapshots captured by the info listener, so the detail screen gets the values as they
        // were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the countdown through isPaused. After coming back, the
                // user must tap continuar to resume.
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


        TextView textView1 = rootView.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Ent12Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so as progress falls the bar empties from the opposite side to an
        // unrotated bar.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "30" gives 30000 ms.
        final long timeInMilliseconds = duration * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts play unless the preference "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the old timer cancel itself at its next tick instead of running
                // on after M2 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M2());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead cancels the countdown the same way, then announces the coming
                // exercise.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built on every tap from timeRemaining; the cancelled one is never
                // reused.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Same percentage as in the first timer, measured against the full
                            // rest, so a resumed bar carries on from where it stopped.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before loading M3.
                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });


        // Starts as soon as the view is created. onStart only restarts the gif, not this timer.
        new CountDownTimer(timeInMilliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar UI con el tiempo restante
                    textView.setText("" + millisUntilFinished / 1000);
                    // Percent of the full rest still left. With duration 30, 30000 ms gives 100,
                    // 15000 gives 50 and anything under 300 gives 0. The label shows whole
                    // seconds, so 29950 ms shows 29.
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                int progressValue = 0;
                // Forces the bar empty, since the last tick may have left it above 0.
                progressBar.setProgress(progressValue);

                loadFragment(new M3());

            }
        }.start();


        return rootView;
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
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the flag, and nothing restarts it when
        // the fragment resumes.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so call this only while attached. commit schedules the
        // replacement of whatever sits in R.id.content_main rather than running it at once.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }

}
