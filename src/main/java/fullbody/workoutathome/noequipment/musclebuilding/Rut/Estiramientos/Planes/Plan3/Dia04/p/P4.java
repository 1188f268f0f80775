/*
 * Runs the rest countdown shown before the exercise held in Dia04's ejercicio04, desc04, gif04 and
 * video04 fields, with its length in seconds taken from Dia04.timePause. onCreateView fills the
 * view, wires the buttons and starts a countdown that ticks every 100 ms. Every tick checks the
 * shared isPaused and isCanceled flags, so any button or lifecycle call that sets one makes the
 * running timer cancel itself on its next tick. The remaining time seen at the last tick is kept
 * in timeRemaining, and the continue button starts a new timer from it. When a timer finishes, or
 * next is pressed, M4 replaces this fragment; previous loads M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M4;

public class P4 extends Fragment {

    /**
     * Read for the "voz" key, which gates spoken prompts, and the "pito" key, which gates the
     * whistle; both count as on when the key is missing.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;

    String ejercicioName ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo ;
    /**
     * Copied from Dia04.ejercicio03 and spoken only by the previous button.
     */
    String ejercicio0Name ;

    private GifImageView gifImageView;
    private int duration;
    /**
     * Set by the pause, info, previous and next buttons and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; it stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are read once, when the view is created, so later changes to the Dia04
        // fields do not reach a view that is already showing.
        ejercicio0Name = Dia04.ejercicio03;
        ejercicioName = Dia04.ejercicio04;
        ejercicioDesc = Dia04.desc04;
        ejercicioGif = Dia04.gif04;
        ejercicioVideo = Dia04.video04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; onStart starts the animation and onStop stops it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoVideo = root.findViewById(R.id.ejer4);
        iconoVideo.setImageResource(R.drawable.ic_ejercicios);
        iconoVideo.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        iconoVideo.getLayoutParams().height = 100;

        // Final local copies let the anonymous click listener below capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnInfo = root.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details sets isPaused, so the countdown cancels itself; onStart
                // later restarts the GIF but not the countdown, and the user must press continue.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /**
         * Get the preference data *
         */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia04.timePause;

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned upside down, so it drains toward the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "30" gives 30000 ms and InFuture 300, so millisUntilFinished / 300
        // runs from 100 down to 0 as the rest passes.
        long millisInFuture = duration*1000;
        long InFuture = duration*10;
        long countDownInterval = 100;

        /** PAUSE **/
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause only sets the flag; the timer cancels itself on its next tick, at most
                // about 100 ms later, and leaves timeRemaining at that tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        /** PREV **/
        // Button previus
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick, so it does
                // not go on ticking against this replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M3());
            }
        });
        /** NEXT **/
        // Button next
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that comes next, before moving to M4.
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M4());
            }
        });

        ImageView cont= root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds are truncated, e.g. 12900 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (InFuture));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // This first countdown starts as soon as the view is built, before the fragment is
        // visible.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (InFuture));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // onFinish does not check isPaused or isCanceled.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Forces the bar to 0, since the last tick can leave a value above 0.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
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
        // Leaving the screen pauses the countdown; no lifecycle method clears isPaused again.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction is not added to the back stack, so Back does not return to this
        // countdown.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
