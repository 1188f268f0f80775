/*
 * Runs the timed rest screen shown before one exercise of a warm-up sequence, reading that
 * exercise's name, description, GIF and video, plus the rest length in seconds, from static
 * WaEnt07 fields. onCreateView starts a countdown that ticks every 100 ms, writes the whole
 * seconds left to a text view and the share remaining to a progress bar, and stores the last value
 * in timeRemaining. The isPaused and isCanceled flags are shared by the click handlers, the
 * lifecycle callbacks and each timer, and a set flag makes the next tick cancel its timer.
 * Continue starts a new timer from timeRemaining. Reaching zero or tapping an arrow replaces the
 * content_main container with another fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M6;

public class P6 extends Fragment {

    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when the user goes back; the
     * other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; timers read it on
     * every tick rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow; like isPaused, it makes the next tick cancel the
     * timer.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, so it stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from the WaEnt07.timePause string; Integer.parseInt throws
     * NumberFormatException if that string is not an integer.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt07.ejercicio05;
        ejercicioName = WaEnt07.ejercicio06;
        ejercicioDesc = WaEnt07.desc06;
        ejercicioGif = WaEnt07.gif06;
        ejercicioVideo = WaEnt07.video06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from the ejercicioGif string; the buttons and lifecycle callbacks
        // below start and stop the view's animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = root.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 indicator dark red and sets its layout height to 100 pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // The final copies let the anonymous listener pass these values, as captured here, to the
        // detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout screenInfo = root.findViewById(R.id.info);
        screenInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens DetailActCls with the exercise data under the keys titulo, desc, gif and
                // video; the rest timer stays paused afterwards until continue is tapped.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the shrinking progress value drains in the
        // opposite direction.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds for the timer; for example, a timePause of "20" gives 20000.
        final long duration1 = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so spoken prompts play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    final String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick; the arrows set isCanceled as
                // well, while pause sets only isPaused.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the preceding exercise's name and opens M5; the right
                    // arrow below announces this exercise and opens M6, skipping the rest of the
                    // pause.
                    final String result = ejercicio0Name;
                    ttsManager.initQueue(result);
                }

                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String result = ejercicioName;
                    ttsManager.initQueue(result);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String resum = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resum);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                //CountDownTimer with the remaining time
                long time = timeRemaining;
                // Resumes from the stored milliseconds, for example 7400 after pausing with 7.4 s
                // left; this timer's finish loads M6 without the whistle or the spoken name that
                // the first timer uses.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        //parar se estiver pausado ou cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the pause left is milliseconds divided by duration*10:
                            // with a 20 s pause and 7400 ms left, 7400 / 200 = 37, so the value
                            // falls from 100 toward 0.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //CountDownTimer for the full pause duration
        long time = duration1;
        // This first timer covers the full pause and starts when the view is created, not in
        // onStart.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                //parar se estiver pausado ou cancelado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //Pito final do descanso
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Funcão do TTS Locução do nome do próximo exercício
                if (sharedPref.getBoolean("voz", true)) {
                    final String result = ejercicioName;
                    ttsManager.initQueue(result);
                }

                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF, including after returning from the detail screen, but leaves isPaused
        // unchanged, so the countdown stays stopped until continue.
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
        // Marking the screen paused when it leaves the foreground makes the running timer cancel
        // itself on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment and
     * does not add the change to the back stack; getActivity() is only non-null while the fragment
     * is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
