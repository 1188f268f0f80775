/*
 * Runs the rest countdown shown before the exercise in Dia28's slot 08, timing it from the seconds
 * parsed out of Dia28.timePause. A CountDownTimer started in onCreateView ticks every 100 ms and
 * updates the seconds label, the progress bar and timeRemaining. The buttons and onPause never
 * cancel it directly: they set isPaused or isCanceled, and the timer calls cancel() on its next
 * tick. The continue button starts a new timer from timeRemaining. Reaching zero or pressing right
 * replaces content_main with M8, and pressing left goes back to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running; when true, that timer cancels itself on
     * its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a tick, which the continue button resumes from; it stays
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia28's static fields each time the view is created: slot 07 is the previous
        // exercise and slot 08 the one this rest leads into.
        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this exercise's indicator with the exercise icon tinted red and a height of
        // 100 pixels.
        ImageView img = (ImageView) v.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout l = (LinearLayout) v.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before opening the detail screen, which gets the exercise
                // under the titulo, desc, gif and video extras; coming back needs the continue
                // button.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView begin = (TextView) v.findViewById(R.id.textPausa);
        begin.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // Rotated so that the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Every spoken cue below goes through this helper's initQueue, and only while the voz
        // preference (default true) is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //COUNT DOWN TIMER

        final long total_pause = duration * 1000;

        //PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag, so the running timer cancels on its next tick and
                // timeRemaining keeps the last value it stored.
                gifImageView.stopAnimation();
                // Pause onTick
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //BOTON IZQUIERDA
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the old timer stops instead of running on
                // to onFinish and loading M8 over M7.
                isPaused = true; // Pause onTick

                // Then cancel countdown timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto0 = ejercicio0Name;
                    ttsManager.initQueue(texto0);
                }
                loadFragment(new M7());
            }
        });

        //BOTON DERECHO
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest with the same flag handling as the left button, then announces
                // this exercise and opens M8 at once.
                isPaused = true; // Pause onTick

                // Then cancel countdown timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicioName;
                    ttsManager.initQueue(texto2);
                }
                loadFragment(new M8());
            }
        });

        //CONTINUAR
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Construct a CountDownTimer object
                long millisInFuture = timeRemaining;
                // Uses a fresh timer because the old one cancelled itself; with 12,300 ms saved it
                // shows 12 and counts down from there.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Display remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Set progressBar progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Maps the remaining time onto 100..0: with duration 30, 30,000 ms
                            // gives 30000 / 300 = 100 and 15,000 ms gives 50.
                            progressBar.setProgress(progress);

                            // Get remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, reaching zero loads M8 without the whistle or the spoken
                        // name that the first timer gives.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts the full rest of duration * 1000 ms as soon as the view is built.
        new CountDownTimer(total_pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Display remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Set progressBar progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Get remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The whistle depends on the pito preference (default true), and then the next
                // exercise's name is spoken before moving on.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicioName;
                    ttsManager.initQueue(texto2);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused.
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
        // Leaving the foreground stops the countdown on its next tick, and only the continue
        // button resumes it.
        isPaused = true;
    }

    /**
     * Replaces content_main without adding to the back stack; getActivity() is used directly, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
