/*
 * Runs a rest countdown before exercise 13 of the Dia03 list, taking its name, description, GIF
 * and video from static Dia03 fields and the rest seconds from Dia03.timePause. onCreateView
 * builds the screen and starts a timer that refreshes a seconds label and a progress bar every 100
 * ms. If the timer ends uninterrupted, it whistles, speaks the exercise name and swaps in M13. The
 * listeners, onPause and both timers share isPaused, isCanceled and timeRemaining: a set flag
 * cancels the running timer on its next tick, and continuar starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name comes from Dia03.ejercicio12 and is only spoken by the left button; the
     * remaining four describe exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, also used as the scale when turning milliseconds left into a
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Timers check these only inside onTick, so a set flag takes effect on the next tick, within
     * about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each tick that is not cancelled; continuar starts its timer from the last value
     * stored here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Load Screen
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Get name, description, gif and video from list
        ejercicio0Name = Dia03.ejercicio12;
        ejercicioName = Dia03.ejercicio13;
        ejercicioDesc = Dia03.desc13;
        ejercicioGif = Dia03.gif13;
        ejercicioVideo = Dia03.video13;

        //Set Text to View
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the Dia03.gif13 string; playback is then controlled through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjercicio = vista.findViewById(R.id.ejer13);

        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the ejer13 icon's shape but paints it color_rojo_dark; the height set next
        // is in pixels.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjercicio.getLayoutParams().height = 100;
        // Captured by the anonymous info listener, which needs effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        final LinearLayout dialogLayoutHola = vista.findViewById(R.id.info);
        dialogLayoutHola.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //stop Gif
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown; only continuar resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a non-integer timePause, and the value must be
        // above zero since each tick divides by duration * 10; for example 20 gives a 20000 ms
        // countdown.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite side as the value drops.
        progressBar.setRotation(180);

        textView = vista.findViewById(R.id.timer);

        //text to speech
        ttsManager = new TTSManager();
        // Must be ready before any listener or timer calls initQueue.
        ttsManager.init(getContext());
        //End text to speech

        long millisInFuture = duration * 1000;

        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels on its next tick, leaving timeRemaining
                // for continuar. The spoken prompt needs "voz" true or unset.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself before the fragment is
                // swapped.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left button, but it speaks the exercise 13 name and goes forward to
                // M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // The flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long restMillis = timeRemaining;
                // Resumes from timeRemaining, so a rest paused with 8300 ms left continues at 8300
                // ms; progress still scales by duration, so the bar picks up where it stopped.
                new CountDownTimer(restMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 999 ms shows as 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives 0 to 100: ms left * 100 / (duration * 1000). With duration 20,
                            // 20000 / 200 is 100 at the start, 10000 / 200 is 50 and 0 at the end.
                            int proValor = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(proValor);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle or speech here, unlike the first timer's finish; it only
                        // moves to M13.
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started directly from onCreateView with the full length; no other code restarts it from
        // the beginning.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int proValor = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(proValor);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" are treated as true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //text to speech
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Cleared to 0 since the final tick may leave a small value on the bar.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; isPaused stays set after onPause, so the countdown waits for
        // continuar.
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
        // The countdown stops on its next tick whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity in place of the current
     * one; this needs an attached fragment so getActivity() is non-null, and commit() only
     * schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
