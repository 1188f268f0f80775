/*
 * Counts down the rest before the exercise in Dia28's slot 09 and then moves on to M9. The
 * countdown starts in onCreateView and lasts Dia28.timePause seconds. Each 100 ms tick refreshes
 * the seconds label, the progress bar and timeRemaining, unless isPaused or isCanceled is set, in
 * which case the tick cancels its own timer. Pause, info and onPause only set isPaused. Continue
 * clears both flags and starts a new timer from timeRemaining. Left returns to M8, and right, like
 * either timer reaching zero, swaps in M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared flag polled by each tick; setting it stops the running timer on its next tick rather
     * than at once.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when navigating away; only the continue button resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick, used as the start of a resumed timer; 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The previous exercise's name, spoken when the left button goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia28's static fields when the view is built: slot 08 is the exercise before
        // this rest, slot 09 the one after.
        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer9 indicator gets the tinted exercise icon and a fixed 100-pixel height to show
        // the current position.
        ImageView img = (ImageView) v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;


        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout l = (LinearLayout) v.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the timer first; the extras titulo, desc, gif and video
                // carry the exercise to DetailActCls.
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
        // Seconds of rest; a non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        // The 180-degree rotation reverses the side the bar empties toward.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // Spoken cues below are sent to this helper's queue only when the voz preference, true by
        // default, is enabled.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //COUNT DOWN TIMER

        final long total_pause = duration * 1000;

        //PAUSA
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops on its next tick, with timeRemaining holding the time left
                // for the continue button.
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
                // Flags go up before loading M8 so the abandoned timer cancels itself instead of
                // later firing onFinish and loading M9.
                isPaused = true; // Pause onTick

                // Then cancel countdown timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String texto0 = ejercicio0Name;
                    ttsManager.initQueue(texto0);
                }
                loadFragment(new M8());
            }
        });

        //BOTON DERECHO
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: the flags stop the timer, and the upcoming exercise is
                // announced and opened right away.
                isPaused = true; // Pause onTick

                // Then cancel countdown timer
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicioName;
                    ttsManager.initQueue(texto2);
                }
                loadFragment(new M9());
            }
        });

        //CONTINUAR
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are reset first, or the new timer would cancel itself on its first
                // tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Construct a CountDownTimer object
                long millisInFuture = timeRemaining;
                // A new timer replaces the one that cancelled itself, so resuming with 8,900 ms
                // saved shows 8 and continues from there.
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
                            // Scales the remaining time to 100..0: with duration 20, 20,000 ms
                            // gives 20000 / 200 = 100 and 5,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Get remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest ends by loading M9 directly, with no whistle or
                        // announcement.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The first countdown, for the full duration * 1000 ms, starts as soon as the view is
        // created.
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

                // The whistle plays only if the pito preference (default true) is on, and then the
                // next exercise is named before the swap.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    final String texto2 = ejercicioName;
                    ttsManager.initQueue(texto2);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when visible again; the countdown does not restart on its own.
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
        // Pausing the fragment stops the countdown via the shared flag; the user must press
        // continue to resume.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back-stack entry; it needs an attached
     * activity because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
