/*
 * Shows the rest screen before the second exercise of the Ent08 routine. It takes that exercise's
 * name, description, GIF and video from static fields of Ent08Activity, plays the GIF, and counts
 * down Ent08Activity.timePause seconds on a text view and a reversed progress bar before replacing
 * itself with M2. The countdown and the pause, continue, back and forward buttons share isPaused,
 * isCanceled and timeRemaining. A flag set by a button makes the running timer cancel at its next
 * tick, and continue starts a fresh timer from the saved remaining time. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M2;

public class P2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Rest length in seconds, parsed from Ent08Activity.timePause and reused as the progress
     * divisor base.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, back, forward and onPause, and lowered only by continue; each tick
     * checks it and cancels its own timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, which navigate away, so the running timer stops instead of
     * finishing on its own.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its timer from here.
     */
    private long timeRemaining = 0;

    String ejercicioDesc;

    /**
     * Name of the first exercise, spoken when back returns to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent08Activity.ejercicio01;

        ejercicioName  = Ent08Activity.ejercicio02;
        ejercicioDesc  = Ent08Activity.desc02;
        ejercicioGif   = Ent08Activity.gif02;
        ejercicioVideo = Ent08Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        final ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The 100-pixel height goes into the existing layout params and applies at the next layout
        // pass.
        icon.getLayoutParams().height = 100;

        // Values fixed at view creation, which the info listener passes to the detail screen as
        // Intent extras.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif  = ejercicioGif;
        final String videos = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown through isPaused; onStart
                // restarts the GIF on return, but the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Ent08Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir la progressBar

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int and then widened: 20 becomes 20000.
        long duracion = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not stopped directly; it cancels on its next tick, and
                // timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);

                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the running timer so it does not later load M2 over the new
                // screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);

                }

                // Goes back to M1 immediately.
                loadFragment(new M1());

            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);

                }

                // Skips the remaining rest and opens M2.
                loadFragment(new M2());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String continues = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continues);

                };

                // Clearing the flags lets the new timer tick; the previous timer has already
                // cancelled itself.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining; its onFinish just loads M2, without the whistle or
                // spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in percent: with duration 20 and 5000 ms left, 5000 /
                            // 200 = 25.
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {

                        loadFragment(new M2());

                    }
                };

                timer.start();

            }
        });

        // Runs once per view creation for the full rest, updating every 100 ms.
        new CountDownTimer(duracion, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {

                    // Seconds shown are truncated: 4999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    // Saved so continue can resume from this point.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            public void onFinish() {

                // A natural finish plays the whistle, speaks the next exercise name, empties the
                // bar and then opens M2.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);

                }

                progressBar.setProgress(0);

                loadFragment(new M2());


            }

        }.start();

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
        // Leaving the foreground, such as opening the detail activity, stops the countdown through
        // this flag.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main with the given one and commits; all navigation to M1
     * and M2 uses it.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
