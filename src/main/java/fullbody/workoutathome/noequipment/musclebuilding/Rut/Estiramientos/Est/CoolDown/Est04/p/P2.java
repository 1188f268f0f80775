/*
 * Shows a timed rest screen before the second cool-down exercise, with its title, animated GIF and
 * a countdown whose length in seconds comes from CoolEnt04.timePause. onCreateView builds the view
 * and starts a CountDownTimer that ticks every 100 ms. The pause, info and navigation buttons and
 * onPause only set the shared isPaused and isCanceled flags; a running timer sees them on its next
 * tick and cancels itself. timeRemaining keeps the last ticked value so continue can start a fresh
 * timer from there. When a timer ends, or left or right is pressed, loadFragment swaps in M1 or
 * M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed once in onCreateView; it also scales the progress value.
     */
    private int duration;
    /**
     * Read by every tick of a running timer, which cancels itself when this is true, so the
     * countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when left or right leaves this screen; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; it stays 0 until the first tick, so a timer resumed
     * before then starts at zero.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields of CoolEnt04 when the view is created; ejercicio01 is the
        // preceding exercise and is used only by the back button.
        ejercicio0Name = CoolEnt04.ejercicio01;
        ejercicioName = CoolEnt04.ejercicio02;
        ejercicioDesc = CoolEnt04.desc02;
        ejercicioGif = CoolEnt04.gif02;
        ejercicioVideo = CoolEnt04.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the second marker in the exercise strip with a red tint and a height of 100
        // pixels set directly on its layout params.
        ImageView ejerc = v.findViewById(R.id.ejer2);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;


        // Copied into locals so the anonymous listener captures the values as they are at this
        // point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vide =ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stopping the animation and setting isPaused makes the countdown cancel itself
                // while the detail activity is shown, so on return the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number; the value must
        // also be non-zero because each tick divides by duration * 10.
        duration = Integer.parseInt(CoolEnt04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened to long; 30 seconds gives 30000 ms.
        long millisUntilFinished = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag; the timer is canceled on its next tick, and
                // timeRemaining keeps the last value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment, so a timer that is still
                // ticking cancels itself instead of reaching onFinish and loading M2 over M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces the current exercise name and goes straight to M2, the
                // same target the countdown reaches when it finishes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M2());

            }
        });

        ImageView weiter = v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a new timer from timeRemaining; the
                // earlier timer has already canceled itself after seeing isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String snweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snweiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millis / 1000));
                            // progress is the percent of the rest still left: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M2());
                    }
                };
                countDownTimer.start();
            }
        });
        // The initial countdown, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each follow their own preference, and
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Progress is zeroed because the last tick can leave it above 0 before the
                // fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        countDownTimer.start();

        return v;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped until continue is pressed.
     */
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

    /**
     * Setting isPaused here stops the countdown, on the timer's next tick, when the screen leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with f; commit schedules the change rather than running
     * it at once, and getActivity must be non-null when this is called.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

}
