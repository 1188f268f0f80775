/*
 * Shows a countdown screen for the exercise whose name, description, gif and video come from
 * Dia01's 06 fields, using the pause layout. It counts down Dia01.timePause seconds on a text view
 * and a progress bar, then whistles, speaks the exercise name and swaps in M6. The click handlers
 * and the countdowns share isPaused, isCanceled and timeRemaining. Handlers set the flags, and
 * each tick of the running timer checks them and cancels itself, leaving timeRemaining at the last
 * tick; continue starts a fresh timer from that value. Left and right leave early for M5 or M6,
 * and onPause stops the count the same way.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M6;

public class P6 extends Fragment {
    /**
     * Filled from static Dia01 fields in onCreateView; ejercicio0Name holds the 05 exercise name
     * and is spoken only when the left button is pressed.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of the running countdown; setting either one makes that timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only while counting, so after any stop it holds the last shown value, which continue
     * uses as the new timer's length.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //INICIO GIF---------------------------------------------------------------------------------
        ejercicio0Name = Dia01.ejercicio05;
        ejercicioName = Dia01.ejercicio06;
        ejercicioDesc = Dia01.desc06;
        ejercicioGif = Dia01.gif06;
        ejercicioVideo = Dia01.video06;
        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif named by ejercicioGif; the animation is started and stopped by the
        // clicks and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer6 indicator with a red-tinted icon; SRC_IN keeps only the icon's shape,
        // and the height is forced to 100 pixels.
        ImageView img = rootView.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Captured by the info listener so the detail screen receives the values read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout moreinfo = rootView.findViewById(R.id.info);
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening details pauses the count, which remains stopped after returning until
                // continue is pressed.
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif", g);
                mainIntent.putExtra("video", v);
                startActivity(mainIntent);

            }
        });
        //FIN GIF------------------------------------------------------------------------------------

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds as a string; a non-numeric value makes parseInt throw
        // NumberFormatException and the view is never built.
        String t = Dia01.timePause;
        duration = Integer.parseInt(t);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int then widened; 20 seconds gives 20000 ms.
        long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only isPaused is set; the timer cancels itself on the next tick and
                // timeRemaining keeps the value shown.
                isPaused = true;
                // "voz" is read with a default of true, so speech is on unless the user stored
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeakPause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel instead of finishing and
                // loading M6 after M5 is already shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakName = ejercicio0Name;
                    ttsManager.initQueue(toSpeakName);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves immediately for M6, the same target the countdown would reach, after
                // speaking the 06 name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakName = ejercicioName;
                    ttsManager.initQueue(toSpeakName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeakPause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeakPause);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cannot be resumed, so a new one runs for what was left; stopped at
                // 8300 ms, the new timer counts 8300 ms.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000L)));
                            // Progress is a percentage of the full time; with duration 20, 20000 /
                            // 200 = 100 and 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                            return;
                        }
                    }

                    // Unlike the first timer, finishing here loads M6 without the whistle or the
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created, with a 100 ms tick over the
        // full time.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division, so 19990 ms shows 19 and the final second shows 0.
                    textView.setText(String.valueOf((millisUntilFinished / 1000L)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                    return;
                }
            }

            public void onFinish() {
                // "pito" defaults to true; the whistle plays, the name is spoken, then the bar is
                // zeroed and M6 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is still flagged as paused and waits for continue.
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
        // Stops the count whenever the fragment loses the foreground, such as when DetailActCls is
        // opened.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main; commit queues the change, and getActivity()
     * requires this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
