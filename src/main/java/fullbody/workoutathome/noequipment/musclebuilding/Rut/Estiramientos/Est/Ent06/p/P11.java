/*
 * Counts down the rest period before exercise 11 of the WEnt06 routine and then moves on to M11.
 * The exercise's name, description, gif and video, and the pause length in seconds, come from
 * static fields of WEnt06. A timer ticking every 100 ms refreshes the seconds text and progress
 * bar and records timeRemaining. Every button and lifecycle callback stops it only by setting
 * isPaused or isCanceled, which the timer checks on each tick before cancelling itself. Continuar
 * launches a new timer from timeRemaining; the "voz" and "pito" preferences control speech and the
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M11;

public class P11 extends Fragment {

    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked on every tick of the running countdown. isPaused allows a later resume, while
     * isCanceled is also raised when navigating to another exercise.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; stays 0 before any tick and is the
     * starting point for Continuar.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //----Ej anterior----
        ejercicio0Name = WEnt06.ejercicio10;
        {
            //---Data Ej
            ejercicioName = WEnt06.ejercicio11;
            ejercicioDesc = WEnt06.desc11;
            ejercicioGif = WEnt06.gif11;
            ejercicioVideo = WEnt06.video11;
            ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
            gifImageView = view.findViewById(R.id.gifImageView);
            Glide.with(this).load(ejercicioGif).into(gifImageView);
            // Marks the ejer11 indicator of the shared layout with the exercise icon, a dark red
            // SRC_IN tint and a 100 pixel height.
            ImageView imageView = view.findViewById(R.id.ejer11);
            imageView.setImageResource(R.drawable.ic_ejercicios);
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            imageView.getLayoutParams().height = 100;
            // Final copies for the info listener, so the detail screen gets this exercise's title,
            // description, gif and video.
            final String t = ejercicioName, d = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
            LinearLayout linearLayout = view.findViewById(R.id.info);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Viewing details stops the gif and pauses the countdown; only Continuar
                    // restarts it.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", t);
                    intent.putExtra("desc", d);
                    intent.putExtra("gif", g);
                    intent.putExtra("video", v);
                    startActivity(intent);
                }
            });
        }
        //----Temp Pausa----
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is a numeric string of seconds; a value of "15" yields a dur of 15000 ms
        // below.
        duration = Integer.parseInt(WEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar appears flipped while it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long dur = duration * 1000;

        //---Botones
        // --Pausa
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default and is skipped only when "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        //Anterior
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick, so it stops
                // counting once this fragment is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, taken from WEnt06.ejercicio10.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M10());
            }
        });

        // Siguiente
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new M11());
            }
        });

        // Continuar
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off. If 7200 ms remained, the new timer runs for
                // 7200 ms.
                long durationLeft = timeRemaining;
                new CountDownTimer(durationLeft, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. With a 15 s pause, duration*10
                            // is 150, so 7500 ms left gives 7500 / 150 = 50.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, this timer ends itself; a resume always
                            // builds a new timer.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Loads M11 directly, without the whistle, spoken name or progress reset
                        // done by the first timer's onFinish.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });
        //----Cuenta regresiva-----
        new CountDownTimer(dur, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to begin.
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Clears the bar, because the last tick leaves whatever value it computed.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown waits for Continuar.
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
        // Marks the countdown paused when the fragment leaves the foreground. The timer then
        // cancels on its next tick, and timeRemaining holds the resume point.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; the given fragment replaces the content_main container's
        // current fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
