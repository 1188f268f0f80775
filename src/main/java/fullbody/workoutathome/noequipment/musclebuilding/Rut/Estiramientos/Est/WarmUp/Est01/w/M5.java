/*
 * Shows one timed step of a sequence: onCreateView copies the 05 entries (name, description, GIF,
 * video) and the name of entry 06 from static fields of WaEnt01, wires the buttons, and starts a
 * countdown of WaEnt01.timeSerie seconds. The timers and the buttons share the isPaused,
 * isCanceled and timeRemaining fields. The pause button, the info button and onPause set a flag
 * that the running timer checks on its next tick. The resume button starts a new timer from the
 * saved remaining time. When the countdown ends, or the right button is pressed, the screen may
 * whistle and speak the next name, then replaces itself in R.id.content_main with P6; the left
 * button loads P5 instead.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Set length in whole seconds from WaEnt01.timeSerie; the timers multiply it by 1000 to get
     * milliseconds and by 10 to get the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, by onPause and by both navigation buttons; a running
     * timer cancels itself on the first tick that finds it true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the resume button restarts
     * from this value, which stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt01.ejercicio05;
        desc = WaEnt01.desc05;
        gif = WaEnt01.gif05;
        video = WaEnt01.video05;
        ejercicioNext = WaEnt01.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals, so the detail screen gets the values as they
        // stood when the view was created.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Each step marks its own icon: this screen changes ejer5, while M6 and M7 change ejer6
        // and ejer7; the height of 100 is in pixels and is set before the view is first laid out.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;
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
        // timeSerie must hold a positive whole number: parseInt throws NumberFormatException on
        // other text, and duration * 10 is used as a divisor on every tick.
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be cleared before the new timer starts, or it would find isPaused
                // still true on its first tick and cancel itself at once.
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
                // Both flags are set before navigating so this screen's timer stops; the phrase is
                // pausa followed by this screen's own name, ejercicio, not the name of the screen
                // it goes to.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.pausa);
                    phrase = phrase + ejercicio;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P5());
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
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize Text-to-Speech
        ttsManager = new TTSManager();
        // The click listeners read ttsManager when clicked, not when registered, so assigning it
        // here after wiring them still gives every listener the initialized instance.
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
                    // With duration 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives
                    // 50, and the value falls toward 0 as the set runs out.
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
     * Resume path: the same tick and finish logic as startCountdownTimer, but it starts from
     * timeRemaining, so progress carries on, e.g. 12000 ms left in a 30 s set resumes at 40.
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
     * Ends the set: empties the bar, whistles unless pito is false, speaks pausa plus the next
     * name unless voz is false, then swaps in P6.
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
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
