/*
 * Counts down a rest before the fifteenth Dia16 entry, showing that entry's title and GIF and then
 * swapping in M15 through the content_main container once Dia16.timePause seconds have run out.
 * Both timers, the first one and any started by continue, test isPaused and isCanceled on every
 * tick and cancel themselves when either is set. timeRemaining stores the last ticked value as the
 * resume point. The left button returns to M14 and the right skips ahead to M15, each optionally
 * speaking a name through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M15;

public class P15 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info and onPause; it halts the countdown at the running timer's next tick
     * without losing timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away so that the abandoned timer never fires onFinish; continue
     * lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by an accepted tick; remains 0 before the first tick,
     * giving a zero-length timer if continue is pressed that early.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Each view creation reads these five values from Dia16's static fields; ejercicio0Name
        // holds the earlier entry spoken when going back.
        ejercicio0Name = Dia16.ejercicio14;
        ejercicioName = Dia16.ejercicio15;
        ejercicioDesc = Dia16.desc15;
        ejercicioGif = Dia16.gif15;
        ejercicioVideo = Dia16.video15;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer15Image = view.findViewById(R.id.ejer15);

        ejer15Image.setImageResource(R.drawable.ic_ejercicios);

        ejer15Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The 100 is in pixels, because layout params height uses pixels, so the size varies by
        // device density.
        ejer15Image.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening DetailActCls pauses the countdown first, and nothing restarts it on
                // return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Context c = getContext();
                Intent intent = new Intent(c, DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer number of seconds; non-numeric text throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia16.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it empty toward the other end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech engine is set up before any listener or timer can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "20" yields 20000 ms, ticked every 100 ms.
        long millisInFuture = 1000 * duration;
        long countDowninterval = 100;


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; its next tick sees the flag and cancels
                // itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPausa);
                }
            }
        });
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags ensures the running timer cancels itself and cannot later
                // load M15 on top of M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M14());
            }
        });
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Jumps straight to M15, skipping the rest of the countdown and the whistle.
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sWeiter);
                }

                gifImageView.startAnimation();
                // The flags are reset before start() so the new timer's first tick does not cancel
                // it immediately.
                isPaused = false;
                isCanceled = false;

                long data = timeRemaining;
                new CountDownTimer(data, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is milliseconds per percent: with duration 20 and 5000
                            // ms left, 5000 / 200 = 25, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only swaps in M15; it does not whistle, speak, or reset the
                        // bar as the first timer's finish does.
                        loadFragment(new M15());
                    }
                }.start();

            }
        });


        new CountDownTimer(millisInFuture, countDowninterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After cancel this timer object is finished; resuming creates a new one from
                    // timeRemaining.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle ("pito") and the spoken name ("voz") are separate preferences, each
                // on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        // Only the animation resumes here; the countdown stays paused until continue is tapped.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation and pause the countdown
        gifImageView.stopAnimation();
        // Pausing on leave reuses the flag that the pause button sets.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Valid only while attached, since getActivity() is otherwise null; commit() queues the
        // replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
