/*
 * Runs one timed stretch screen: it shows the eighth exercise from CoolEnt02, animates its GIF and
 * counts down CoolEnt02.timeSerie seconds on a text field and a rotated progress bar. All timers
 * share the fields isPaused, isCanceled and timeRemaining. Pause, info and onPause only set a
 * flag, and the next tick cancels the running timer. Continuing builds a fresh timer from
 * timeRemaining. A finished timer or an arrow press swaps in P8 or P9 through loadFragment, with
 * the whistle and speech gated by default preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String gif;
    String video;
    String ejercicio, desc;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isCanceled is set only by the arrow buttons, and continuar clears both flags. timeRemaining
     * holds the milliseconds left at the last tick and stays 0 until the first tick.
     */
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static values are read once here, so later changes to CoolEnt02 don't reach this
        // screen. ejercicio09 is kept only for the next-exercise announcement.
        ejercicio = CoolEnt02.ejercicio08;
        desc = CoolEnt02.desc08;
        gif = CoolEnt02.gif08;
        video = CoolEnt02.video08;
        ejercicioNext = CoolEnt02.ejercicio09;

        TextView title = view.findViewById(R.id.titulo); // Atribut für das TextView im Layout
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // These are effectively final copies, which the anonymous info listener captures.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // Setzen Sie Ihre gewünschte Höhe in Pixeln fest

        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        // Opening the details sets isPaused, so the countdown cancels on its next tick and the
        // user must press continuar after returning.
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The duration is in whole seconds. parseInt throws NumberFormatException if timeSerie is
        // not an integer string.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The local shadows the field. Each tick writes back through M8.this, so a later
                // resume starts from the newest value.
                long timeRemaining = M8.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the full duration left, in percent: a duration
                            // of 30 with 12000 ms left gives 12000 / 300 = 40.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            M8.this.timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // ttsManager is assigned further down in onCreateView, which has finished before
                // any click arrives.
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                // Only the flag changes here, and timeRemaining keeps the last tick's value for
                // continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating so the old timer cancels itself instead of
                // later reaching onFinish and navigating again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    String textLeft = ejercicio;
                    ttsManager.initQueue(textPause +textLeft);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.pausa);
                    String textRight = ejercicioNext;
                    ttsManager.initQueue(textPause +textRight);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long longDuration = duration * 1000;
        // The first run starts as soon as the view is created. Each 100 ms tick shows the whole
        // seconds left, so 12345 ms reads 12.
        CountDownTimer countDownTimer = new CountDownTimer(longDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. After onPause the countdown stays stopped until continuar is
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
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero: it empties the bar, whistles if "pito" is on and announces
     * the next exercise if "voz" is on (both default to true), then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPause = getResources().getString(R.string.pausa);
            String textLeft = ejercicioNext;
            ttsManager.initQueue(textPause + textLeft);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces the content of content_main in the host activity. getActivity() must be non-null,
     * so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
