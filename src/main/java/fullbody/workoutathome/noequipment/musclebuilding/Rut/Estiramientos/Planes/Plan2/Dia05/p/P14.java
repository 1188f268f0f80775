/*
 * Runs the rest countdown shown before exercise 14 of this day, then moves on to that exercise's
 * screen. onCreateView copies the exercise's name, description, gif and video from static fields
 * of Dia05 and fills the layout. It then starts a countdown of Dia05.timePause seconds that
 * updates a number and a progress bar every 100 ms. The flags isPaused and isCanceled and the
 * field timeRemaining are shared by the timers and the buttons: pausing or navigating sets a flag
 * so the running timer cancels itself on its next tick, and continuing starts a fresh timer from
 * the saved time. A finished countdown or the forward arrow swaps in M14 through loadFragment; the
 * back arrow swaps in M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M14;

public class P14 extends Fragment {

    /**
     * Data for the upcoming exercise, copied from Dia05 in onCreateView; ejercicio0Name holds the
     * previous exercise's name, which is spoken when the user goes back.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel and onPause; a running timer checks it on each tick
     * and cancels itself while it is true, so the countdown freezes until continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through either arrow, so the running timer stops instead of ticking
     * on after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts the countdown
     * from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0L;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia05.timePause; it is also the divisor that
     * scales the progress bar.
     */
    private int duration;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 13 is the previous exercise and slot 14 is the one this rest leads into.
        ejercicio0Name = Dia05.ejercicio13;
        ejercicioName = Dia05.ejercicio14;
        ejercicioDesc = Dia05.desc14;
        ejercicioGif = Dia05.gif14;
        ejercicioVideo = Dia05.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source stored in Dia05 into the view; its animation is started and
        // stopped separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks this exercise's place in the sequence by tinting its icon red and setting its
        // layout height to 100 pixels.
        ImageView imgView = view.findViewById(R.id.ejer14);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen stops the gif and pauses the countdown. On return onStart
        // restarts only the gif, so the countdown stays paused until continuar is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent =
                        new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default shared preferences hold the switches read below: voz for spoken cues and pito
        // for the whistle, each treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a decimal integer.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite end from its default direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Spoken cues for pause, continue, navigation and the end of the rest are all queued
        // through this helper.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //CountDownTimer
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the running timer sees it on its next tick, at most 100 ms
        // later, and cancels itself, leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back arrow: stops the countdown through both flags, speaks the previous exercise's name
        // and returns to M13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                M13 nextFrag = new M13();
                loadFragment(nextFrag);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward arrow skips what is left of the rest: it stops the countdown, announces the
        // upcoming exercise and opens M14 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                M14 nextFrag = new M14();
                loadFragment(nextFrag);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining, because the old
        // timer cancelled itself. This timer's onFinish goes straight to M14, without the whistle
        // or spoken name that the first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is set the timer cancels itself instead of updating, so
                        // the shown seconds and timeRemaining freeze at the last unpaused tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the rest still left on a 0 to 100 scale:
                            // with duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragmento aquí
                        M14 nextFrag = new M14();
                        loadFragment(nextFrag);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, runs duration * 1000 ms in 100 ms
        // ticks; a timePause of 30 runs 30000 ms. Each unpaused tick shows whole seconds left,
        // rounded down, and records timeRemaining for a later resume.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the rest runs out, the whistle and the exercise name play if their
                // preferences allow, the bar is emptied, and M14 replaces this fragment.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);

                // Cargar el siguiente fragmento aquí
                M14 nextFrag = new M14();
                loadFragment(nextFrag);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Leaving the foreground also pauses the countdown, so the rest does not keep running
        // unseen; the user resumes it with continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container; getActivity()
        // returns null once the fragment is detached, so this only works while it is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
