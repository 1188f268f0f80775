/*
 * Shows the countdown pause before exercise 15 of Dia28, using the same flow as the exercise 14
 * screen but shifted by one. The name, GIF, description and video of exercise 15 come from Dia28
 * statics, and the pause length comes from Dia28.timePause. A 100 ms countdown drives the seconds
 * label, the progress bar and timeRemaining until it moves to M15. Flags shared with every click
 * handler and with onPause stop that countdown on its next tick; continue starts a new one from
 * the stored milliseconds. The left arrow leads back to M14 and the right arrow forward to M15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest. This value both sizes the first countdown and scales the progress
     * percentage.
     */
    private int duration;


    private TTSManager ttsManager = null;
    /**
     * Becomes true on pause, info, onPause or either arrow. A tick that reads it true cancels the
     * countdown that owns it.
     */
    private boolean isPaused = false;
    /**
     * Only navigation away sets this. Pressing continue resets it and isPaused together.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by an active tick, and the starting length for a
     * resumed countdown. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14's name is kept for the left-arrow announcement; everything else describes
        // exercise 15.
        ejercicio0Name = Dia28.ejercicio14;
        ejercicioName = Dia28.ejercicio15;
        ejercicioDesc = Dia28.desc15;
        ejercicioGif = Dia28.gif15;
        ejercicioVideo = Dia28.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the icon with id ejer15 in red and forces its height to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These finals snapshot the exercise strings so the anonymous listener below can pass them
        // as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the animation and pauses the countdown; it does
                // not resume by itself when the user comes back.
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
        // timePause must parse as an integer. Zero would make the progress division by duration *
        // 10 fail with an ArithmeticException on the first tick.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the other side as the remaining percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech engine must be set up here, because every handler and timer below queues text
        // through this instance.
        ttsManager.init(getContext());
        // For example, a 30 second pause means a first countdown of 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech cues are on by default; they are silent only when "voz" is stored as
                // false.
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
                // Both flags are raised so the live countdown cancels on its next tick rather than
                // later loading M15 on top of the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks exercise 14's name before going back to M14.
                    String play = ejercicio0Name;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M14());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause, announcing exercise 15 and opening M15 straight
                // away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String play = ejercicioName;
                    ttsManager.initQueue(play);
                }
                loadFragment(new M15());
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
                // Continue builds a new countdown from timeRemaining; the earlier one is not
                // reused once it has cancelled itself.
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
                            // The value is millisUntilFinished / (duration * 10). With duration 30
                            // and 12000 ms left this gives 12000 / 300 = 40 percent, measured
                            // against the full pause even after a resume.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The end of a resumed countdown only loads M15; the whistle, voice cue
                        // and bar reset belong to the first countdown's finish.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        // temporizador de la pausa
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds rounded down, so 2500 ms reads 2.
                    // timeRemaining only moves while the countdown is running unpaused.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje de tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Because cancellation happens inside a tick, pausing lags the click by up to
                    // one 100 ms interval.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle when "pito" is unset or true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String play = ejercicioName;
                    ttsManager.initQueue(play);
                }
                // Progress is set to zero before the move to M15.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause needs the continue button.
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
        // Marking the screen paused makes the next tick cancel the countdown while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main. This requires getActivity() to be non-null at the
     * moment a click or timer calls it.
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
