/*
 * Counts down a rest period before one exercise and shows that exercise's title and animated GIF,
 * with name, description, GIF, video and rest length read from static fields of Dia05ActTime.
 * onCreateView wires every control and starts the first timer, which ticks every 100 ms and
 * updates the seconds label, the progress bar and timeRemaining. A timer cancels itself on the
 * first tick that finds isPaused or isCanceled set. Pause, the info link and onPause only raise
 * isPaused; continue clears both flags and starts a fresh timer from timeRemaining. Moving to
 * another exercise always goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the fourth exercise of this day; left goes back to ExerciseFragment3, right and the
 * end of the countdown go on to ExerciseFragment4.
 */
public class P4 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left button; the other four
     * describe the upcoming exercise and are re-read from Dia05ActTime on every onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also scales the progress percentage in both timers.
     */
    private int duration;
    private ProgressBar progressBar;

    /**
     * Shared by every timer this fragment starts; a timer only looks at these flags on a tick, so
     * raising one stops it within about one 100 ms interval rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=(Dia05ActTime.ejercicio03);
        ejercicioName=(Dia05ActTime.ejercicio04);
        ejercicioDesc=(Dia05ActTime.desc04);
        ejercicioGif=(Dia05ActTime.gif04);
        ejercicioVideo = Dia05ActTime.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this exercise's slot (ejer4) with a red-tinted icon; SRC_IN keeps the icon's
        // shape and replaces its colour.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Height in pixels, written into the view's existing params object.
        params.height = 100;
        // Copied into locals so the anonymous click listener below can capture them, which Java
        // allows only for effectively final locals.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String gif=ejercicioGif;
        String video=ejercicioVideo;
        LinearLayout vermas = (LinearLayout)view.findViewById(R.id.info);

        // Raising isPaused halts the countdown, so the rest does not run out while the detail
        // activity is on top.
        vermas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intento11 = new Intent(getContext(), DetailActCls.class);
                intento11.putExtra("titulo", titu);
                intento11.putExtra("desc", des);
                intento11.putExtra("gif", gif);
                intento11.putExtra("video", video);
                startActivity(intento11);
            }
        });

        TextView tvPreparate = (TextView) view.findViewById(R.id.textPausa);
        tvPreparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer,
        // aborting view creation.
        duration=Integer.parseInt(Dia05ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill and drain from the opposite end.
        progressBar.setRotation(180);;
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives duration 30 and 30000 ms.
        long millis = (duration) * (1000);

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Only stops the GIF and raises isPaused; the running timer cancels on its next tick and
        // timeRemaining keeps the last value shown.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)){
                    String nextExe=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextExe);
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the switch so any running timer cancels itself on its
                // next tick instead of loading ExerciseFragment4 over ExerciseFragment3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    //ejercicio anterior
                    String next=ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new ExerciseFragment3());
            }
        });

        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest; the flags stop the running timer so its onFinish cannot load
                // ExerciseFragment4 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    //siguiente ejercicio
                    String next=ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new ExerciseFragment4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer for timeRemaining; earlier timers have already
        // cancelled themselves, so only this one drives the display.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)){
                    String next=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long continueMillis = timeRemaining;

                CountDownTimer continueCountDownTimer = new CountDownTimer(continueMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of rest left: with duration 30, 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this onFinish plays no whistle or voice and
                        // leaves the bar as it is.
                        ExerciseFragment4 NextExF = new ExerciseFragment4();
                        loadFragment(NextExF);
                    }
                };

                continueCountDownTimer.start();
            }
        });

        // The first countdown, started as soon as the view is built; it needs no press of
        // continue.
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 20 and 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            // Reached only if this timer was never cancelled, so the rest ran out with no pause or
            // navigation; "pito" and "voz" both default to on.
            @Override
            public void onFinish() {
                    if (sharedPref.getBoolean("pito",true)){
                        //pito
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz",true)){
                        //siguiente ejercicio-comentario
                        String next=ejercicioName;
                        ttsManager.initQueue(next);
                    }
                    progressBar.setProgress(0);
                ExerciseFragment4 NextExF = new ExerciseFragment4();
                loadFragment(NextExF);
            }
        };

        countDownTimer.start();

        return  view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF each time the fragment becomes visible; the countdown waits for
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
        // Raising isPaused stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached, so this must run while the fragment is on
        // screen; commit schedules the replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
