/*
 * Shows exercise 10 of Dia24 with its title, its animated GIF and a countdown of Dia24.timeSerie
 * seconds that updates a text readout and a progress bar. The countdown, the continue, pause, back
 * and forward buttons and the lifecycle callbacks all share the flags isPaused and isCanceled and
 * the field timeRemaining. Pausing sets a flag, and the running timer cancels itself on its next
 * tick. Continue starts a new timer from timeRemaining. When a timer ends, onCountdownFinish may
 * whistle and announce the next exercise, then loadFragment swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P11;

public class ExerciseTimerFragment10 extends Fragment {
    /**
     * Length of one set in whole seconds, parsed from Dia24.timeSerie; the progress percentage is
     * also computed from it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info panel, onPause and both navigation buttons; a timer tick that sees it
     * true cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons just before they replace this screen; continue
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished from a live tick, so up to one 100 ms interval behind; continue
     * restarts from it, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio,gif,desc,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read once from static fields of Dia24 at view creation; later changes
        // to those fields are not seen here.
        ejercicio = Dia24.ejercicio10;
        desc = Dia24.desc10;
        gif = Dia24.gif10;
        video = Dia24.video10;
        ejercicioNext = Dia24.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif value; onStart, onStop, onPause and the buttons
        // start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies for the info listener below, fixed when the view is created.
        String titu=ejercicio;
        String des = desc;
        String g = gif;
        String v=video;
        // Marks this exercise's own slot, ejer10, with the ic_tool_8 icon.
        ImageView bloch = view.findViewById(R.id.ejer10);bloch.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = bloch.getLayoutParams();
        // Edits the view's own params object, in pixels, before the first layout.
        params.height=100;
        LinearLayout lay = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through isPaused; nothing resumes it on
        // return except the continue button.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unUso) {
                gifImageView.stopAnimation();
                isPaused = true;

                Context c = getContext();
                // The title, description, GIF and video go to DetailActCls as extras under these
                // four keys.
                Intent exerciseActivity = new Intent(c, DetailActCls.class);
                exerciseActivity.putExtra("titulo",titu);
                exerciseActivity.putExtra("desc",des);
                exerciseActivity.putExtra("gif",g);
                exerciseActivity.putExtra("video",v);


                startActivity(exerciseActivity);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sss = Dia24.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; "30" gives 30 s, so the first timer below runs 30000 ms.
        duration = Integer.parseInt(sss);

        // Resume the countdown from the remaining time
        ImageView bot = view.findViewById(R.id.continuar);
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                long milis = timeRemaining;
                // Each press starts a fresh timer over the saved remaining time with 100 ms ticks;
                // its body matches the first timer further down.
                new CountDownTimer(milis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 gives an integer 0 to 100. Example:
                            // duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10 ))); // Calculate progress percentage
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            // Pause and navigation only flip flags; the timer stops itself here,
                            // on the first tick after.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This method is called when the countdown finishes
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }
            }
        });
        ImageView boto = view.findViewById(R.id.pausa);
        boto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause keeps timeRemaining from the last live tick; the timer stops on its next
                // tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wei);
                }
                isPaused = true; // Pause the countdown
            }
        });
        ImageView b1 = view.findViewById(R.id.left);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the old timer's next tick cancel it, so it does not run
                // on to onCountdownFinish after the screen changes.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The phrase is the pausa string joined directly to the exercise name, with no
                    // separator added here.
                    String fra = pausa + ejer;
                    ttsManager.initQueue(fra);
                }
                // Back reloads P10, the screen numbered like this exercise, and announces the
                // current exercise.
                loadFragment(new P10());

            }
        });

        ImageView b2 = view.findViewById(R.id.right);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    String fra = pausa + ejer;

                    ttsManager.initQueue(fra);
                }
                // Forward ends the set early and goes to P11, the same screen the finished
                // countdown loads.
                loadFragment(new P11());

            }
        });
        // The bar and readout are looked up before the first timer starts, because its ticks write
        // to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar, which falls from 100 to 0, drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

//        ************************************* COUNTDOWN *********************************************
        long milis = duration * 1000;
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10 ))); // Calculate progress percentage
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // This method is called when the countdown finishes
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown restarts only through continue.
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
        // Leaving the screen, including for DetailActCls, pauses the countdown until continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it resets the bar, whistles if "pito" is on, and
     * announces the next exercise if "voz" is on; both default to true. It then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset progress bar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String fra = pausa+ejer;

            ttsManager.initQueue(fra);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
