/*
 * Runs the countdown rest screen shown before one exercise of a day plan, taking the exercise's
 * name, description, GIF, video and the rest length from static fields of Dia22. onCreateView
 * inflates the layout, wires the buttons and starts a 100 ms tick timer; once it runs out,
 * loadFragment replaces this screen with a new M15. Pause, the navigation buttons, opening the
 * detail screen and onPause only flip isPaused or isCanceled, and a running timer cancels itself
 * on its next tick when either is set. Every live tick saves the remaining time in timeRemaining,
 * from which the resume button starts a fresh timer.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name is only announced by the left button; the other four belong to the exercise
     * shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, used both for the timer length and as the divisor for
     * progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this, so a timer stops at most one 100 ms tick after it becomes true.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set this, and resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent live tick; resume counts down from here.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read again on each view creation, so they follow whatever Dia22 holds at that moment.
        ejercicio0Name = Dia22.ejercicio14;
        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicio = rootView.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is in pixels and is written into the existing params object.
        params.height = 100;
        LinearLayout verInfo = rootView.findViewById(R.id.info);
        // Locals are copied because the anonymous listener may only capture effectively final
        // variables.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        verInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown and GIF stop while the detail activity is shown; the rest
                // continues only after resume is pressed.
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
        // If timePause is not integer text, Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created before any listener or timer can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds, for example 20 gives 20000.
        long tiempoPause = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless "voz" was stored as false, since the default is true.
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
                // Both flags are set so the current timer cancels on its next tick rather than
                // finishing and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });
        ImageView proximo = rootView.findViewById(R.id.right);
        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to M15 without waiting for the countdown, speaking this screen's
                // exercise name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M15());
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
                // Flags are reset before the new timer so its first tick is not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long resumeTime = timeRemaining;
                // The new timer counts down from the stored remainder; its onFinish opens M15 with
                // no whistle or spoken name, unlike the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(resumeTime, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // remaining time as a percentage of the whole pause
                            int pro = (int) (millisUntilFinished / (duration * 10));
                            // Example: a 20 s rest with 5000 ms left gives 5000 / (20 * 10) = 25;
                            // integer division keeps only whole steps.
                            progressBar.setProgress(pro);
                            // Only live ticks update it, so after a pause it keeps the last value
                            // displayed.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });
        // The first countdown starts as soon as the view is built; seconds shown are truncated, so
        // 999 ms displays as 0.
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
                // The whistle plays unless "pito" was stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The final tick leaves some progress showing, so the bar is cleared before the
                // switch.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the timer waits for the resume button.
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
        // The flag stops the countdown when the fragment is no longer in the foreground.
        isPaused = true;
    }
    /**
     * The fragment must still be attached because getActivity() is dereferenced; without a
     * back-stack entry, Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
