/*
 * Runs the timed rest screen before exercise 14 of Dia28. It shows that exercise's name and
 * animated GIF, counts down the pause length from Dia28.timePause, and then swaps itself for M14.
 * A countdown started in onCreateView ticks every 100 ms and writes whole seconds to the timer
 * text, a percentage to the progress bar and the milliseconds left to timeRemaining. Pause, info,
 * onPause and the arrows set flags that make the next tick cancel it; the continue button clears
 * them and starts a new countdown from timeRemaining. The left arrow goes back to M13 and the
 * right arrow skips ahead to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds. It sets the first countdown's length and is also the base of the
     * progress divisor.
     */
    private int duration;


    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, onPause and both arrows. Any tick that sees it
     * cancels its countdown, so timeRemaining keeps its last value.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows. The continue button clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick. It stays 0 if continue is pressed before any
     * tick has stored a value, which gives a zero-length countdown.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the previous exercise (13) for the left-arrow announcement and exercise 14's
        // details from static fields of Dia28, once per view creation.
        ejercicio0Name = Dia28.ejercicio13;
        ejercicioName = Dia28.ejercicio14;
        ejercicioDesc = Dia28.desc14;
        ejercicioGif = Dia28.gif14;
        ejercicioVideo = Dia28.video14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's icon, id ejer14, by drawing ic_ejercicios tinted color_rojo_dark
        // and fixing its height at 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final local copies let the anonymous click listener capture the four values as they are
        // at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details stops the GIF and sets isPaused, so the countdown halts on
                // its next tick. After the user returns, only the continue button resumes it.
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
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string. A value of 0 would make the divisor duration * 10 zero in every tick.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it drains toward the opposite end as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // TTS is initialised here, before any click handler or timer can queue speech through it.
        ttsManager.init(getContext());
        // For example, a timePause of 20 gives 20000 ms. The product is computed as an int before
        // it is widened to long.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless it has been
                // set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of running to its own onFinish navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, then returns to M13.
                    String play = ejercicio0Name;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces this exercise's name and opens M14 without waiting for
                // the pause to end.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String play = ejercicioName;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M14());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(play);
                }
                // Resuming does not restart the old timer, which has already cancelled itself. It
                // builds a new CountDownTimer whose length is whatever timeRemaining held.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // porcentaje de tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the milliseconds left divided by duration * 10, which is
                            // the percentage of the whole pause still to go. For example, with
                            // duration 20, 15000 ms gives 15000 / 200 = 75. A resumed timer keeps
                            // this scale, so the bar continues from where it stopped.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When a resumed countdown ends, it goes straight to M14 with no whistle,
                        // no spoken name and no progress reset.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });
        // temporizador de la pausa
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text shows truncated whole seconds, so 4999 ms shows 4. timeRemaining only
                // advances while neither flag is set.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick means a pause takes effect at the next 100
                    // ms tick, not at the click.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference also defaults to true, so the end whistle plays unless it
                // is turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String play = ejercicioName;
                    ttsManager.initQueue(play);
                }
                // The progress bar is emptied before M14 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped after onPause until continue is
        // pressed.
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
        // Setting isPaused stops the countdown on its next tick, so no timer keeps navigating
        // while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container. getActivity() must be
     * non-null, so the fragment must still be attached when a click or timer calls this.
     */
    public void loadFragment(Fragment fragment) {
        // iniciamos la transaccion de fragmentos.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // remplazamos el fragment
        transaction.replace(R.id.content_main, fragment);
        // finalizamos la transaccion
        transaction.commit();
    }
}
