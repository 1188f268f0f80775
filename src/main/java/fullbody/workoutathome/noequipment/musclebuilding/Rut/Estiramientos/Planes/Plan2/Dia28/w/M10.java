/*
 * Runs a timed countdown for one exercise, reading its name, description, GIF and video from
 * static fields on Dia28 and showing them in the shared exercise layout. onCreateView wires the
 * buttons and starts a countdown of Dia28.timeSerie seconds, and each 100 ms tick writes the
 * remaining seconds, a progress percentage and timeRemaining. Pausing never stops a timer
 * directly: handlers set isPaused or isCanceled and the running timer cancels itself on its next
 * tick, while continue starts a new timer from timeRemaining. When the countdown ends or the right
 * button is pressed, the fragment is replaced by P11; the left button replaces it with P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P11;

public class M10 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Countdown length in seconds; multiplied by 1000 for the timer and by 10 as the divisor for
     * the percentage.
     */
    private int duration;
    /**
     * Read on every tick; once true, the running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another fragment; either flag alone ends the
     * tick loop.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so continue resumes where the display stopped.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields on Dia28 must already hold exercise 10's data when this fragment is
        // created.
        ejercicio = Dia28.ejercicio10;
        desc = Dia28.desc10;
        gif = Dia28.gif10;
        video = Dia28.video10;
        ejercicioNext = Dia28.ejercicio11;

        //Titulo
        TextView tvLabel = view.findViewById(R.id.titulo);
        tvLabel.setText(ejercicio);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies captured by the info listener, fixed at the values set above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        // The height is in pixels and is set before the view is attached, so the first layout pass
        // uses it.
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100;

        //Info
        LinearLayout info_btn = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts and
        // waits for continue; the four strings go as extras keyed titulo, desc, gif and video.
        info_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer; "30" gives a
        // 30-second countdown.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, otherwise its first tick would
        // cancel it at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10 gives a 0–100 percentage;
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech plays only when the "voz" preference is on, which counts as true when
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String v1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(v1);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag stops the timer, so timeRemaining keeps the value from the last tick
        // before the pause.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        //Boton Atras
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops on its next tick, announces the current
        // exercise, then replaces this fragment with a new P10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exe = ejercicio;
                    ttsManager.initQueue(pausa + exe);
                }
                loadFragment(new P10());
            }
        });

        //Boton Seguir
        ImageView right = view.findViewById(R.id.right);
        // Same as the left button, but announces the next exercise and goes to P11.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String exe = ejercicioNext;
                    ttsManager.initQueue(pausa + exe);
                }
                loadFragment(new P11());
            }
        });

        //Time
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it empties from the opposite end as the percentage
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before any click can reach the listeners above, all of which call initQueue on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 2900 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: started in onStart, stopped in onStop.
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
        // Leaving the screen halts the countdown, and only the continue button clears isPaused
        // again.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Clears the bar, whistles when "pito" is on (default true), announces the next exercise,
        // then moves to P11, the same target as the right button.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String exe = ejercicioNext;
            ttsManager.initQueue(pausa + exe);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main without adding a back-stack entry;
        // getActivity() needs the fragment still attached.
        FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentmanager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
