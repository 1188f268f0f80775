/*
 * Runs one timed exercise step. It loads the fifth exercise's name, GIF, description and video
 * from static fields of Dia01ActTime, shows them, and counts down Dia01ActTime.timeSerie seconds
 * on a progress bar and a seconds label. Every countdown shares the isPaused and isCanceled flags
 * and writes the milliseconds left into timeRemaining, so pausing stops a timer at its next tick
 * and the continue button starts a fresh timer from that point. A timer reaching zero and the
 * right button both replace the fragment in R.id.content_main with P6, and the left button
 * replaces it with P5. The "voz" and "pito" preferences switch the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExerciseFragment5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
/**
 * ejercicioNext holds the following exercise's name, which is spoken only when leaving towards P6.
 */
String ejercicio, desc,gif,video,ejercicioNext;
    /**
     * Series length in whole seconds. It is also the base of the progress divisor, so the bar
     * always measures against the full series, even after a resume.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Every timer reads both flags on each tick and cancels itself once either is true; cancel()
     * is called nowhere else, so these flags are the only way a countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are read once here, so later changes to the static fields do not reach a view
        // that is already built.
        ejercicio = Dia01ActTime.ejercicio05;
        desc = Dia01ActTime.desc05;
        gif = Dia01ActTime.gif05;
        video = Dia01ActTime.video05;
        ejercicioNext = Dia01ActTime.ejercicio06;
        String titu, des,g,v;

        TextView ttl = view.findViewById(R.id.titulo);
        ttl.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are assigned once, which makes them effectively final so the anonymous info
        // listener can capture them.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView ejerc = (ImageView) view.findViewById(R.id.ejer5);
        ejerc.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerc.getLayoutParams();
        params.height = 100;

        LinearLayout nfo = view.findViewById(R.id.info);
        // Opening the detail screen stops the animation and pauses the countdown at once. On
        // return, onStart restarts only the GIF, and isPaused stays true until continue is tapped.
        nfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain whole number, and that
        // exception aborts creation of the whole view.
        int timeInt = Integer.parseInt(Dia01ActTime.timeSerie);
        duration = timeInt;

        ImageView btnCon = view.findViewById(R.id.continuar);
        btnCon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // This local shadows the field, which is why the progress line below names
                // ExerciseFragment5.this.duration to get the series length in seconds instead of
                // the milliseconds remaining.
                long duration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage still to go. With a 30-second series the
                            // divisor is 300, so 15000 ms left gives 50 and 29950 ms gives 99.
                            int progress = (int) (millisUntilFinished / (ExerciseFragment5.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true, so spoken cues stay on until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String repetitionsText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repetitionsText);
                }
            }
        });
        ImageView btnPa = view.findViewById(R.id.pausa);
        btnPa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String repetitionsText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(repetitionsText);
                }

                // Only the flag is set here. The running timer sees it within about 100 ms and
                // cancels itself, and timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels at its next
                // tick instead of reaching onFinish and loading P6 over P5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String repetitionsText = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(repetitionsText+ejer);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String repetitionsText = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(repetitionsText+ejer);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);

            }
        });

        // Establecer la rotacion del ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the filled part of the bar shrink from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The manager is created after the listeners are attached but before any of them can run,
        // so it is non-null by the time a button is tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Crear un CountDownTimer para la cuenta regresiva y actualizar la barra de progreso
        long durationInMillis = duration * 1000;
        // The first timer starts as soon as the view is built. progressBar and textView are
        // assigned just above because its first tick writes to them.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The label shows whole seconds, truncated, so 2999 ms shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the animation restarts here; the countdown stays as the flags left it.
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
        // This pauses the countdown whenever the fragment leaves the foreground. Nothing resumes
        // it automatically.
        isPaused=true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle plays unless it is switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String repetitionsText = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(repetitionsText+ejer);
        }

        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host activity, so this needs an attached fragment. commit
        // schedules the replace instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
