/*
 * Drives a rest countdown from values held in static fields of Dia19. It speaks steps through
 * TTSManager and plays a whistle when the "voz" and "pito" preferences allow, and both default to
 * on. The two flags, isPaused and isCanceled, are shared by every click handler and timer, and
 * they are the only way a running countdown is stopped: handlers set them, and the timer's next
 * tick calls cancel(). Each live tick writes timeRemaining, so the continue button can start a
 * fresh timer from where the old one stopped. Every exit, by timer or button, goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M2;

/**
 * Rest screen shown before the second exercise of the day. Its countdown runs from the pause
 * length, then it moves on to M2, which is also the target of the next button. The previous button
 * goes back to ExerciseTimerFragment.
 */
public class P2 extends Fragment {
    /**
     * Filled from Dia19 in onCreateView. ejercicio0Name is the previous exercise, spoken when
     * going back; the other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it is also the base of the divisor for the progress
     * percentage.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and navigation buttons and by onPause; read on every tick of
     * whichever timer is running.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the previous and next buttons; the continue button clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; it stays 0 until the first such
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read each time the view is created, so the screen shows whatever Dia19 holds at that
        // moment.
        ejercicio0Name = Dia19.ejercicio01;
        ejercicioName = Dia19.ejercicio02;
        ejercicioDesc = Dia19.desc02;
        ejercicioGif = Dia19.gif02;
        ejercicioVideo = Dia19.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only supplies the GIF; the animation is started and stopped by the lifecycle
        // methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 marker red with SRC_IN so it marks this position; LayoutParams height is
        // in pixels, so 100 here is 100 px.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details activity halts the countdown; on return onStart restarts
                // only the GIF, so the user must press continue.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia19.timePause must be a plain decimal integer string, or parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar is drawn as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30000 ms.
        long mMillisInFuture = duration * 1000;

        /**
         * PAUSA
         */
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the running timer calls cancel() on its next tick,
                // and timeRemaining keeps the value that tick last stored.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resultString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resultString);
                }
            }
        });

        /**
         * PREVIO
         */
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the next tick of the countdown from
                // onCreateView cancels it instead of letting it run on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, since that is where this button leads.
                    String resultString = ejercicio0Name;
                    ttsManager.initQueue(resultString);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        /**
         * SIGUIENTE
         */
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that M2 is about to show.
                    String resultString = ejercicioName;
                    ttsManager.initQueue(resultString);
                }
                loadFragment(new M2());
            }
        });

        /**
         * CONTINUAR
         */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining, because the old one has already
                // called cancel().
                if (sharedPref.getBoolean("voz", true)) {
                    String resultString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resultString);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // Progress is a percentage of the full pause: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progreso = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progreso);

                            P2.this.timeRemaining = timeRemaining;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, reaching zero after a resume plays no whistle and
                    // speaks nothing before moving to M2.
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, and ticks are requested every
        // 100 ms.
        new CountDownTimer(mMillisInFuture, 100) {

            @Override
            public void onTick(long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 29900 ms shows as 29.
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    int progreso = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progreso);

                    P2.this.timeRemaining = timeRemaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String resultString = ejercicioName;
                    ttsManager.initQueue(resultString);
                }

                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;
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
        // Leaving the screen halts the countdown through the flag; only the continue button starts
        // it again.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment; getActivity() must be
     * non-null, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().
                replace(R.id.content_main, fragment);
        ft.commit();
    }
}
