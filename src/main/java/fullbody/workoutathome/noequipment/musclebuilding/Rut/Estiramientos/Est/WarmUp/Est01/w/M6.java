/*
 * Shows one timed step of a sequence: onCreateView copies the 06 entries (name, description, GIF,
 * video) and the name of entry 07 from static fields of WaEnt01, wires the buttons, and starts a
 * countdown of WaEnt01.timeSerie seconds. The timers and the buttons share the isPaused,
 * isCanceled and timeRemaining fields. Pausing, opening the info screen and onPause raise a flag
 * that the running timer sees on its next tick. Resuming starts a fresh timer from the saved
 * remaining time. When the countdown ends, or the right button is pressed, the screen may whistle
 * and speak the next name, then replaces itself in R.id.content_main with P7; the left button
 * loads P6 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Set length in whole seconds parsed from WaEnt01.timeSerie; it is multiplied by 1000 for the
     * timer and by 10 for the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * A running timer checks this on every tick and cancels itself once it is true; the pause and
     * info buttons, onPause and the navigation buttons set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick that runs while not paused, so it holds the milliseconds left when the
     * timer was stopped; it is 0 before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt01.ejercicio06;
        desc = WaEnt01.desc06;
        gif = WaEnt01.gif06;
        video = WaEnt01.video06;
        ejercicioNext = WaEnt01.ejercicio07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Captured by the info listener, so DetailActCls receives the values as they were when
        // this view was built.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;


        // This screen marks ejer6, while M5 and M7 mark ejer5 and ejer7; the height of 100 is in
        // pixels and is applied before the first layout pass.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = ejer6.getLayoutParams();
        params1.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a whole number, and the value
        // must be positive because duration * 10 divides the remaining time on each tick.
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags has to happen before startCountdownTimer1, otherwise the new
                // timer would see isPaused on its first tick and stop immediately.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                startCountdownTimer1(timeRemaining);

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }

                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops this screen's timer before P6 takes its place; the
                // announcement uses ejercicio, this screen's name, not the previous one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.pausa);
                    phrase = phrase + ejercicio;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P6());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.pausa);
                    phrase = phrase + ejercicioNext;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P7());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize Text-to-Speech
        ttsManager = new TTSManager();
        // Listeners read the ttsManager field when clicked, so assigning it after they are
        // registered still reaches all of them.
        ttsManager.init(getContext());

        startCountdownTimer(duration * 1000);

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
        isPaused = true;
    }

    private void startCountdownTimer(final long totalTimeInMillis) {
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For duration 20 the divisor is 200: 20000 ms left gives 100, 10000 ms gives
                    // 50, and the bar empties toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichere die verbleibende Zeit

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Used by the resume button; its tick and finish logic matches startCountdownTimer but it
     * begins at timeRemaining, e.g. 8000 ms left in a 20 s set resumes the bar at 40.
     */
    private void startCountdownTimer1(final long totalTimeInMillis) {
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichere die verbleibende Zeit
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Closes the set: clears the bar, whistles unless pito is false, speaks pausa plus
     * ejercicioNext unless voz is false, and then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String phrase = res.getString(R.string.pausa);
            phrase = phrase + ejercicioNext;
            ttsManager.initQueue(phrase);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
