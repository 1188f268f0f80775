/*
 * Runs the rest countdown that comes before the index 03 exercise from M4_5Activity, showing its
 * title and GIF, then replaces the fragment in content_main with a new M3. It shares the same flag
 * protocol as the index 02 rest: isPaused and isCanceled make any running timer cancel itself on
 * its next tick. timeRemaining carries the time left from a paused timer to the timer that
 * continue creates. The left button returns to a new M2 and the right button jumps ahead to M3.
 * The "voz" and "pito" preferences, both defaulting to true, control speech and the final whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name takes ejercicio02 and is announced by the left button; the other fields hold
     * the index 03 name, description, GIF and video.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Whole seconds of rest from timePause, used both for the timer length and as the divisor in
     * the progress formula.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Any code that wants to stop the countdown sets one of these; the timers check them on every
     * tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every accepted tick; it is 0 before the first tick, so continue would then start
     * its timer with 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once in onCreateView from the activity's static fields; nothing here refreshes
        // them later.
        ejercicio0Name = M4_5Activity.ejercicio02;
        ejercicioName = M4_5Activity.ejercicio03;
        ejercicioDesc = M4_5Activity.desc03;
        ejercicioGif = M4_5Activity.gif03;
        ejercicioVideo = M4_5Activity.video03;

        /** Setting Titulo Ejercicio */
        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        /** Setting Imagem Ejercicio */
        ImageView tagImage = rootView.findViewById(R.id.ejer3);
        tagImage.setImageResource(R.drawable.ic_ejercicios);
        tagImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Assigning height on the layout params uses pixels.
        tagImage.getLayoutParams().height = 100;

        /** Setting Descripción Ejercicio */
        final String title01 = ejercicioName;
        final String desc01 = ejercicioDesc;
        final String gif01 = ejercicioGif;
        final String video01 = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Showing the details pauses the countdown so it does not finish while
                // DetailActCls is in front; it stays paused until continue is tapped.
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
        // A timePause value that is not a plain integer makes parseInt throw here, before any view
        // is wired up.
        duration = Integer.parseInt(M4_5Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        /** INICIO VOZ */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /** FIN VOZ */

        long milisegundos;
        // For example, a duration of 45 gives a 45000 ms countdown.
        milisegundos = duration * 1000;

        ImageView btnNext = rootView.findViewById(R.id.pausa);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing sets only isPaused; the timer stops itself on the next tick, keeping
                // timeRemaining at its last update.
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

                // Setting both flags makes the current timer stop updating and cancel on its next
                // tick before navigation.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Left loads a new M2 and announces ejercicio0Name if voice is enabled.
                loadFragment(new M2());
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

                // Right ends this rest early and loads a new M3, the same screen the timers reach
                // on their own.
                loadFragment(new M3());
            }
        });

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continue clears both flags only after the old timer has cancelled, then counts
                // down from timeRemaining with a new timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozReanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozReanudar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer follows the same flag check and timeRemaining updates; when
                // it finishes it loads M3 with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress runs from 100 down to 0; with a duration of 45, 9000 ms
                            // left gives 9000/450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        /** TIMER */
        new CountDownTimer(milisegundos, 100) {

            public void onTick(long millisUntilFinished) {
                // Each accepted tick of the full-length timer shows the whole seconds left (44500
                // ms shows 44) and saves the remainder.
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
                // The natural end plays the whistle and speaks the index 03 name according to the
                // preferences, clears the bar, and moves on to M3.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only restarts the GIF animation; a countdown paused by onPause resumes only
        // through continue.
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
        // Setting isPaused when the fragment pauses makes the timer cancel itself on its next
        // tick.
        isPaused = true;
    }

    /** Load Fragment */
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment held by content_main; getActivity() is non-null only while this
        // fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
