/*
 * Runs one timed stretch of the FlexEnt01 routine, using entry 12's name, description, GIF and
 * video from FlexEnt01's static fields. A countdown of FlexEnt01.timeSerie seconds updates a text
 * and a progress bar every 100 ms. Each tick checks the shared isPaused and isCanceled flags and
 * cancels its own timer when either is set. The tick also stores the time left in timeRemaining,
 * so the continuar button can start a fresh timer from there. When time runs out or an arrow is
 * pressed, the fragment may whistle and speak, then replaces itself in content_main with P13, or
 * with P12 when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P13;

public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds. Both the first timer's length and the progress
     * scale derive from it.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String gif;
    String desc;
    String ejercicio;
    String video;
    String ejercicioNext;
    /**
     * Set by the pausa button, the info panel and onPause. A running timer cancels itself on its
     * next tick once this is true, so it stops within about 100 ms, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment. The timer still running then stops at its next
     * tick instead of going on to onFinish and loading P13 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. The continuar handler starts its new timer from
     * this value, so a pause loses at most one 100 ms step. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Every value comes from FlexEnt01 fields numbered 12. ejercicioNext, from number 13, is
        // used only to announce the following exercise.
        ejercicio = FlexEnt01.ejercicio12;
        desc = FlexEnt01.desc12;
        gif = FlexEnt01.gif12;
        video = FlexEnt01.video12;
        ejercicioNext = FlexEnt01.ejercicio13;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener below capture these values. They are sent to
        // DetailActCls under the keys titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The marker with id ejer12 gets the ic_tool_8 icon, and its height of 100 pixels is
        // written straight into its existing layout params.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown first. Nothing restarts it on
                // return; the user must press continuar.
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

        // Read by each handler and by onCountdownFinish for the voz and pito switches. Both
        // default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string; for example, "30"
        // gives 30 seconds.
        duration = Integer.parseInt(FlexEnt01.timeSerie);


        ImageView boton_pause = rootView.findViewById(R.id.continuar);
        boton_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume path. It clears both flags and starts a new timer from timeRemaining
                // rather than from the full duration; the timer stopped by the pause is not
                // reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the time left onto a 100-to-0 scale. With
                            // duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                            // halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume phrase only when voz is on. ttsManager is already set here,
                // because onCreateView creates it before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String ph = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ph);
                }
            }
        });
        ImageView boton_resume = (ImageView) rootView.findViewById(R.id.pausa);
        boton_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause path. Once isPaused is set, the current timer cancels itself on its next
                // tick, and timeRemaining keeps the last value it stored.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ph = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ph);
                }
                isPaused = true;
            }
        });

        ImageView boton_perv = (ImageView) rootView.findViewById(R.id.left);
        boton_perv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the current timer cancels itself
                // instead of finishing and loading P13 over P12.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces this exercise's own name, while going forward announces
                    // ejercicioNext.
                    String ph = (getResources().getString(R.string.pausa)) + ejercicio;
                    ttsManager.initQueue(ph);
                }
                loadFragment(new P12());
            }
        });
        ImageView boton_next = (ImageView) rootView.findViewById(R.id.right);
        boton_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ph = (getResources().getString(R.string.pausa)) + ejercicioNext;
                    ttsManager.initQueue(ph);
                }
                loadFragment(new P13());
            }
        });



        // textView and progressBar must be found before the timer below starts, because its onTick
        // writes to both.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end as the progress value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        // Created before the first timer starts and before any click. The handlers and
        // onCountdownFinish all call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Start the timer with the desired duration

        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                } else {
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

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes here; the countdown stays stopped until continuar is pressed.
        super.onStart();
        // Start the animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is not in the foreground
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, and the running timer cancels on its
        // next tick.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It clears the bar, whistles if pito is on and
     * announces the next exercise if voz is on. Then it moves to P13, the same target as the
     * forward arrow.
     */
    private void onCountdownFinish() {
        // This code will be executed when the countdown is finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ph = (getResources().getString(R.string.pausa)) + ejercicioNext;
            ttsManager.initQueue(ph);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in the host activity's content_main container. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is not added to the back stack, so the system back button does not
        // return to this exercise.
        transaction.commit();
    }

}
