/*
 * Runs the rest countdown between the routine's entries 03 and 04, which onCreateView reads from
 * the static fields of M6_2Activity. The screen shows the upcoming entry's title and GIF and
 * starts a CountDownTimer that ticks every 100 ms. The flags isPaused and isCanceled are shared by
 * the button handlers, onPause and both timers; a tick that finds either flag set cancels its own
 * timer and leaves the last remaining time in timeRemaining. The continue button starts a fresh
 * timer from that stored value. Every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M4;

/**
 * Rest screen shown before exercise 4 of the M6_2Activity routine. A countdown of timePause
 * seconds runs, then it moves on to M4; the arrows jump to the previous or next
 * exercise instead.
 */
public class ExercisePauseFragment4 extends Fragment {

    /**
     * ejercicio0Name holds the previous entry (ejercicio03) and is spoken when the left arrow is
     * pressed; the other four describe entry 04 and are also passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds, parsed from M6_2Activity.timePause; both timers also use it as
     * the base for the progress bar.
     */
    private int duration;
    /**
     * These flags are stop signals that take effect on the next 100 ms tick through cancel(). Only
     * the arrows set isCanceled, and only the continue button clears both flags.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the continue button
     * restarts from here. It stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    public ExercisePauseFragment4() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once when the view is built and are not refreshed
        // afterwards, so they must be filled before this fragment is created.
        ejercicio0Name = M6_2Activity.ejercicio03;
        ejercicioName = M6_2Activity.ejercicio04;
        ejercicioDesc = M6_2Activity.desc04;
        ejercicioGif = M6_2Activity.gif04;
        ejercicioVideo = M6_2Activity.video04;

        TextView nombreEjercicio = rootView.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = rootView.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so this is 100 px and not 100 dp.
        ejercicioImage.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown. Nothing restarts a timer on return, so
        // the countdown resumes only through the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not an integer string; for
        // example, "30" gives 30 seconds and a totalTime of 30000 ms.
        duration = Integer.parseInt(M6_2Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so its falling progress appears mirrored.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long totalTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are gated by the "voz" preference, which counts as on when it is
                // unset.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView swIzquierdo = rootView.findViewById(R.id.left);
        swIzquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so that the running timer cancels on its
                // next tick and does not reach onFinish, which would load M4 after this screen has
                // been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView swDerecho = rootView.findViewById(R.id.right);
        swDerecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                long duration = timeRemaining;
                // The local duration, in milliseconds, shadows the field. That is why the progress
                // formula below names ExercisePauseFragment4.this.duration to reach the value in
                // seconds.
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long milisUntilActivity) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText(String.valueOf(milisUntilActivity / 1000));
                                int progreso = (int) (milisUntilActivity / (ExercisePauseFragment4.this.duration * 10));
                                progressBar.setProgress(progreso);
                                timeRemaining = milisUntilActivity;
                            }
                            else {
                                cancel();
                            }
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This timer's finish goes straight to M4, without the whistle or the
                        // spoken name that the first timer plays in its onFinish.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long milisUntilActivity) {
                if (!isPaused) {
                    if (!isCanceled) {
                        textView.setText(String.valueOf(milisUntilActivity / 1000));
                        // Dividing the remaining milliseconds by duration*10 gives a percentage.
                        // With duration 30 and 15000 ms left, 15000/300 = 50, and the label shows
                        // 15000/1000 = 15.
                        int progreso = (int) (milisUntilActivity / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = milisUntilActivity;
                    }
                    else {
                        cancel();
                    }
                }
                else {
                    // Because the timer cancels itself inside onTick, onFinish never runs for a
                    // paused or canceled timer, so no navigation comes from it.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // TERMINA DESCANSO ==> VUELVE A EJERCICIO
                if (sharedPref.getBoolean("pito", true)){    SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can fire with up to 100 ms still left, so the bar is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // The running timer sees this flag on its next tick and cancels itself, so the countdown
        // does not keep going while the fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity with the given fragment.
     * The fragment must still be attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
