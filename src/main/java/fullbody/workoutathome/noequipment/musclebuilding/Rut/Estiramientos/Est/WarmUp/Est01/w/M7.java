/*
 * Shows one timed step of a sequence: onCreateView copies the 07 entries (name, description, GIF,
 * video) and the name of entry 08 from static fields of WaEnt01, wires the buttons, and starts a
 * countdown of WaEnt01.timeSerie seconds. The timers and the buttons coordinate only through the
 * isPaused, isCanceled and timeRemaining fields. Pause, info and onPause set a flag that the
 * running timer acts on at its next tick. Resume starts another timer from the last saved
 * remaining time. When the countdown ends, or the right button is pressed, the screen may whistle
 * and speak the next name, then replaces itself in R.id.content_main with P8; the left button
 * loads P7 instead.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Whole seconds per set from WaEnt01.timeSerie, used as duration * 1000 for the first timer
     * and duration * 10 as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Polled by every tick of the running timer, which cancels itself as soon as this is true; set
     * by pause, info, onPause and both navigation buttons.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last tick that ran unpaused, which is where the resume
     * button restarts; 0 until that first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt01.ejercicio07;
        desc = WaEnt01.desc07;
        gif = WaEnt01.gif07;
        video = WaEnt01.video07;
        ejercicioNext = WaEnt01.ejercicio08;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener uses these captured locals, so the extras sent to DetailActCls match
        // the values read when the view was created.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // This screen marks ejer7, while M5 and M6 mark ejer5 and ejer6; the 100 is a pixel height
        // set before the view is first laid out.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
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
        // timeSerie must be a positive whole number: parseInt throws NumberFormatException on
        // other text, and duration * 10 is used as a divisor.
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; left set, isPaused would
                // make the timer cancel itself on its first tick.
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
                // Setting both flags stops this screen's timer before P7 replaces it; the spoken
                // phrase appends ejercicio, the current name, to pausa.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String phrase = res.getString(R.string.pausa);
                    phrase = phrase + ejercicio;
                    ttsManager.initQueue(phrase);
                }
                loadFragment(new P7());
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
                loadFragment(new P8());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize Text-to-Speech
        ttsManager = new TTSManager();
        // The listeners look up ttsManager at click time, so creating it here, after registering
        // them, still gives each listener the initialized instance.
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
                    // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 ms gives 50,
                    // and the bar drains toward 0.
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
     * Started only by resume; same logic as startCountdownTimer but from timeRemaining, so 18000
     * ms left in a 45 s set resumes the bar at 40.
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
     * Finishes the set: empties the bar, whistles unless pito is false, announces pausa plus
     * ejercicioNext unless voz is false, then loads P8.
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
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
