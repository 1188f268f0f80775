/*
 * Runs the timed rest screen shown before the fifth exercise, using the routine data held in
 * M3_1Activity's static fields. It titles the page, loads that exercise's GIF, counts down
 * timePause seconds, and on expiry whistles, speaks the exercise name and replaces itself with M5.
 * Every click handler and both timers share two flags, isPaused and isCanceled, and a running
 * countdown cancels itself at the next tick that sees either one set. timeRemaining keeps the
 * value from the last tick that ran, so the continue button can start a fresh timer from that
 * point. The arrow buttons leave early for M4 or M5, and onPause sets isPaused so a countdown left
 * in the background stops.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M5;

public class P5 extends Fragment {

    /**
     * Names, description and media for exercise 5; ejercicio0Name holds exercise 4 so the back
     * arrow can announce it.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds; the tick handlers divide by duration * 10 to express milliseconds
     * left as a percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they leave this page.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // M3_1Activity must have filled these static fields before this fragment is created.
        ejercicio0Name = M3_1Activity.ejercicio04;
        ejercicioName = M3_1Activity.ejercicio05;
        ejercicioDesc = M3_1Activity.desc05;
        ejercicioGif = M3_1Activity.gif05;
        ejercicioVideo = M3_1Activity.video05;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer5 marker red and sets its height to 100 px, since LayoutParams sizes are
        // in pixels.
        ImageView exercise = view.findViewById(R.id.ejer5);
        exercise.setImageResource(R.drawable.ic_ejercicios);
        int colorRojo = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        exercise.setColorFilter(colorRojo, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = exercise.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous listener below capture these values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses, and on return only the continue button restarts
                // the countdown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = M3_1Activity.timePause;

        // timePause must be an integer string, or Integer.parseInt throws NumberFormatException.
        int seconds = Integer.parseInt(timePause);
        duration = seconds;

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One speech manager serves every announcement here, and each one plays only while the voz
        // preference (default true) is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 45 gives a 45000 ms first timer.
        long millis = (long) (seconds * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here, and the timer cancels itself on its next tick with
                // timeRemaining left at the last running value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(texto);

                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the running timer at its next tick rather than letting it count
                // on behind the replaced fragment.
                isPaused = true;
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                ttsManager.initQueue(texto);
                }

                // Back announces the name read from ejercicio04 and replaces this page with M4.
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                ttsManager.initQueue(texto);
                }

                // Skipping the rest goes to M5, the same fragment the countdown loads when it
                // finishes.
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, else its first tick would see
                // them set and cancel it at once.
                isPaused = false;
                isCanceled = false; // Reiniciar el CountDownTimer

                // Example: if the last running tick recorded 8300 ms, the new timer counts down
                // from 8300.
                long timeToResume = timeRemaining;

                CountDownTimer cronometro2 = new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer
                        }

                    }

                    // Unlike the first timer, a resumed countdown finishes without whistle or
                    // speech and goes straight to M5.
                    public void onFinish() {

                        Fragment fragment = new M5();
                        loadFragment(fragment);

                    }
                };

                cronometro2.start();
            }
        });

        // The first countdown starts as soon as the view is built.
        CountDownTimer cronometro = new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // While running, each tick shows whole seconds left (8999 ms shows 8) and the
                // percentage left: with duration 45, 9000 / 450 = 20.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer
                }

            }

            public void onFinish() {

                // The whistle is gated by the pito preference, default true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){

                    String texto = ejercicioName;
                        ttsManager.initQueue(texto);
                }

                // The bar is zeroed here because the last tick may have left it above 0.
                progressBar.setProgress(0);

                Fragment fragment = new M5();
                loadFragment(fragment);

            }
        };

        cronometro.start();

        return view;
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
        // Leaving the foreground stops the countdown at its next tick; the user resumes it with
        // continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the hosting activity's content_main without a back stack entry; the
     * fragment must still be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
