/*
 * Runs one timed stretch step as a fragment. It reads the tenth exercise's title, description, GIF
 * and video from static fields of Dia11, shows them, and counts down Dia11.timeSerie seconds on a
 * text label and a progress bar. The shared flags isPaused and isCanceled make a running
 * CountDownTimer cancel itself on its next tick, and timeRemaining lets the continue button start
 * a fresh timer where the last one stopped. When a timer ends, onCountdownFinish may whistle and
 * speak, depending on preferences, then swaps in a P11; the left and right buttons swap in P10 or
 * P11 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P11;

public class M10 extends Fragment {

    /**
     * ejercicio is spoken by the left button, and ejercicioNext by the right button and at the end
     * of the countdown; desc and video are only passed on to the detail screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Step length in whole seconds, parsed in onCreateView; also the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built near the end of onCreateView, after the listeners that use it are registered but
     * before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause; a running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another fragment; continuar clears both before
     * starting a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these Dia11 fields do not reach this
        // screen.
        ejercicio = Dia11.ejercicio10;
        desc = Dia11.desc10;
        gif = Dia11.gif10;
        video = Dia11.video10;
        ejercicioNext = Dia11.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; the animation is then driven by startAnimation
        // and stopAnimation calls on the view.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener below capture the values as read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;

        // Layout params heights are in pixels, so this 100 is not scaled for screen density.
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The countdown is paused before the detail screen opens; the next tick
                        // cancels the timer and leaves timeRemaining for continuar.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        // A receiver has to use these exact keys to read the four extras.
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the exception leaves onCreateView.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its ticks pass the check
                // below.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds rounded down: 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50 and 299 gives 0; it is always scaled to the full
                            // length, so a resumed bar continues where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens here, inside the tick, since the handlers only set
                            // the flags.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech is on unless the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView actual = view.findViewById(R.id.left);
        actual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching so this fragment's timer stops instead of
                // reaching onCountdownFinish after it has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The R.string.pausa text and the exercise name are joined with no separator
                    // added here.
                    String text = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Same swap as onCountdownFinish, without the whistle.
                loadFragment(new P11());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set 180 degree rotation
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built: timeSerie "30" gives 30000 ms,
        // ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the GIF comes back when the fragment starts again; the countdown stays paused until
     * continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF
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

        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and nothing in onStart resumes it.
        isPaused = true;
    }

    /**
     * Called when a timer ends without being paused: empties the bar, whistles if "pito" (default
     * true) allows, announces the next exercise if "voz" allows, then moves on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity; commit schedules the change
     * rather than applying it at once, and getActivity() returns null if the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
