/*
 * Counts down a rest period before the exercise stored in M4_5Activity's static fields (index 02),
 * showing its title and animated GIF, then replaces the fragment in content_main with a new M2
 * when time runs out. The countdown timers and all buttons share the isPaused and isCanceled
 * flags. A timer updates the view only while both flags are false, and it cancels itself on the
 * first tick after either one is set. Pausing keeps the last remaining milliseconds in
 * timeRemaining, and the continue button starts a fresh timer from that value. Spoken cues follow
 * the "voz" preference and the end whistle follows "pito"; both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds ejercicio01 and is spoken only when the left button is pressed; the
     * other four fields describe the index 02 exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * The rest length in whole seconds, parsed from M4_5Activity.timePause. It sets both the timer
     * length and the progress scale.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * The pause, info and navigation buttons and onPause set these flags. A running timer checks
     * them on every tick and cancels itself, so setting a flag is how any timer is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last tick that updated the view; continue restarts from this
     * value. It stays 0 until the first such tick, so pressing continue before then passes 0 to
     * the new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once, when the view is created, so later changes to the activity's
        // fields do not reach this fragment.
        ejercicio0Name = M4_5Activity.ejercicio01;
        ejercicioName = M4_5Activity.ejercicio02;
        ejercicioDesc = M4_5Activity.desc02;
        ejercicioGif = M4_5Activity.gif02;
        ejercicioVideo = M4_5Activity.video02;

        /** Setting Titulo Ejercicio */
        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /** Setting Imagem Ejercicio */
        ImageView tagImage = rootView.findViewById(R.id.ejer2);
        tagImage.setImageResource(R.drawable.ic_ejercicios);
        tagImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written directly into the layout params, so it is in pixels, not dp.
        tagImage.getLayoutParams().height = 100;

        /** Setting Descripción Ejercicio */
        final String title01 = ejercicioName;
        final String desc01 = ejercicioDesc;
        final String gif01 = ejercicioGif;
        final String video01 = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opening the details stops the GIF and pauses, so the countdown cancels on its
                // next tick; after returning, the user must press continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailClass = new Intent(getContext(), DetailActCls.class);
                detailClass.putExtra("titulo", title01);
                detailClass.putExtra("desc", desc01);
                detailClass.putExtra("gif", gif01);
                detailClass.putExtra("video", video01);

                startActivity(detailClass);
            }
        });

        final TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M4_5Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains toward the opposite side.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        /** INICIO VOZ */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /** FIN VOZ */

        long milisegundos;
        // Converts seconds to milliseconds: a timePause of "30" gives 30000.
        milisegundos = duration * 1000;

        ImageView btnNext = rootView.findViewById(R.id.pausa);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, leaving its last value in timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPausa);
                }
            }

        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the old timer stops updating and cancels on its next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Left replaces this fragment with a new M1, first speaking ejercicio0Name if
                // voice is on.
                loadFragment(new M1());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Right skips the rest of the countdown and loads a new M2, the same target the
                // timers reach when they finish.
                loadFragment(new M2());
            }
        });

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continue speaks the resume cue, restarts the GIF and clears both flags before
                // creating a new timer, because the previous timer has already cancelled itself.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozReanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozReanudar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer runs only for the saved timeRemaining and keeps updating it the
                // same way. Its onFinish loads M2 without the whistle or the spoken name that the
                // first timer uses.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished divided by duration*10 maps the full rest to 100
                            // and the end to 0; with a duration of 30, 15000 ms left gives
                            // 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        /** TIMER */
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // The main countdown covers the whole rest. Each accepted tick shows whole seconds
                // left (12900 ms shows 12) and records timeRemaining.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished  / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // At the natural end it whistles and speaks the exercise name as the preferences
                // allow, empties the bar, then shows M2.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF; the countdown stays paused until continue is pressed.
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
        // Leaving the screen sets isPaused, which makes the running timer cancel at its next tick.
        isPaused = true;
    }

    /** Load Fragment */
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. It needs a non-null getActivity(), so it
        // works only while this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
