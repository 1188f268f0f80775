/*
 * Shows a timed rest screen before the exercise stored under index 08 in Dia02, then hands over to
 * the M8 fragment. onCreateView reads the exercise texts and the pause length, wires the buttons
 * and starts a countdown that ticks every 100 ms. The listeners and timers share isPaused,
 * isCanceled and timeRemaining. Pausing only sets a flag, the running timer cancels itself on its
 * next tick, and play starts a fresh timer from the last saved remaining time. Left goes back to
 * M7; right, or the end of the countdown, goes on to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w.M8;

public class P8 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia02.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * Name of the preceding exercise (index 07), spoken when the user steps back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, navigation and onPause; every timer tick checks it and cancels its own
     * timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a timer stops once the fragment has been
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; play resumes from it, so it stays 0 if no
     * tick ran before pausing.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia02 values must be filled before this fragment is created; they feed the
        // title, the GIF and the info screen.
        ejercicio0Name = Dia02.ejercicio07;
        ejercicioName = Dia02.ejercicio08;
        ejercicioDesc = Dia02.desc08;
        ejercicioGif = Dia02.gif08;
        ejercicioVideo = Dia02.video08;

        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        // Copied into locals so the info click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF from the string in ejercicioGif; the animation is then
        // started and stopped separately through gifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView image = rootView.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // After tinting the ejer8 icon, sets its height in pixels directly on the existing layout
        // params.
        image.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen freezes the animation and the countdown; nothing here
                // resumes them, so the user presses play on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia02.timePause;
        // Throws NumberFormatException if timePause is not a plain integer, before the progress
        // bar, timer text or buttons are set up.
        duration = Integer.parseInt(timePause);


        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador de cuenta regresiva
        long totalDur = duration * 1000;

        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not stopped here directly; isPaused makes it cancel itself
                // within one 100 ms tick, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so voice cues play unless turned off.
                if (sharedPref.getBoolean("voz", true)){
                    String resumeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer stops
                // updating this view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the previous exercise name before going back to M7.
                    String nextEj = ejercicio0Name;
                    ttsManager.initQueue(nextEj);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the upcoming exercise name before skipping the rest of the pause.
                    String nextEj = ejercicioName;
                    ttsManager.initQueue(nextEj);
                }
                loadFragment(new M8());
            }
        });
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Se reanuda la cuenta regresiva desde el tiempo restante guardado
                long remainingTime = timeRemaining;
                // Starts a new timer from the saved time; with 4300 ms saved it runs about 4.3 s
                // more.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale of the full pause: with duration
                            // 10 the divisor is 100, so 7500 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here moves to M8 without the whistle
                        // or the spoken name.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Se crea un nuevo contador para el progreso de cuenta regresiva
        new CountDownTimer(totalDur, 100) {
            // Ticks of the initial countdown, which runs duration*1000 ms (a pause of 10 gives
            // 10000 ms) from the moment the view is built.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = ejercicioName;
                    ttsManager.initQueue(resumeText);
                }
                // Clears the bar so it shows empty once the pause ends.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown stays paused until play is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so the timer
        // cancels itself on its next tick instead of running in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; it needs the fragment
     * still attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
