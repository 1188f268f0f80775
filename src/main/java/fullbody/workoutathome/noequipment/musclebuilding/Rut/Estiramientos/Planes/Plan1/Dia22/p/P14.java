/*
 * Runs the countdown rest screen shown before one exercise of a day plan, taking the exercise's
 * name, description, GIF, video and the rest length from static fields of Dia22. onCreateView
 * builds the view, wires the buttons and starts a timer that ticks every 100 ms; when it runs out,
 * loadFragment swaps this screen for a new M14. Pausing, leaving or opening the detail screen only
 * sets flags, and a running timer cancels itself on its next tick once isPaused or isCanceled is
 * true. The last tick's value is kept in timeRemaining so the resume button can start a fresh
 * timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name is only spoken when the left button is pressed; the other four describe the
     * exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it also serves as the divisor when the remaining time is
     * turned into bar progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick, so a running timer stops at most one 100 ms tick after this is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons and cleared again by resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, and the starting point for the resume timer.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read each time the view is created, so they reflect whatever Dia22 holds at that moment.
        ejercicio0Name = Dia22.ejercicio13;
        ejercicioName = Dia22.ejercicio14;
        ejercicioDesc = Dia22.desc14;
        ejercicioGif = Dia22.gif14;
        ejercicioVideo = Dia22.video14;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicio = rootView.findViewById(R.id.ejer14);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // Layout params are in pixels; the existing params object is changed in place.
        params.height = 100;
        LinearLayout verInfo = rootView.findViewById(R.id.info);
        // Copied into locals because the anonymous listener below can only capture effectively
        // final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        verInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halting the GIF and the countdown here means the rest does not run out while the
                // detail activity is open; the user must press resume afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not integer text.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Initialised before any button or timer can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, for example 30 becomes 30000.
        long tiempoPause = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech plays unless it was switched
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausado);
                }
            }
        });
        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // later reaching onFinish and loading another fragment over the new one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });
        ImageView proximo = rootView.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown and goes straight to M14, announcing this
                // screen's exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });
        ImageView resume = rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
                // The flags are cleared before the new timer starts so that its first tick does
                // not cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeTime = timeRemaining;
                // A fresh timer starts from the stored remaining time; its onFinish moves to M14
                // without the whistle or spoken name that the first timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(resumeTime, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // remaining time as a percentage of the whole pause
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            // Example: a 30 s rest with 15000 ms left gives 15000 / (30 * 10) =
                            // 50; integer division drops fractions, so the bar moves in whole
                            // steps.
                            progressBar.setProgress(pro);
                            // Stored only on ticks that actually ran, so after a pause it holds
                            // the last value shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });
        // The main timer starts as the view is built; the shown seconds are truncated, so 2999 ms
        // displays as 2.
        CountDownTimer countDownTimer = new CountDownTimer(tiempoPause, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // remaining time as a percentage of the whole pause
                    int pro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The "pito" preference also defaults to true.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick leaves the bar a little above zero, so it is emptied explicitly
                // before the switch.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };
        countDownTimer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until resume is pressed.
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
        // Sets the flag so the countdown stops when the fragment leaves the foreground.
        isPaused = true;
    }
    /**
     * getActivity() is dereferenced, so the fragment must still be attached; the replace is not
     * added to the back stack, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
