/*
 * Shows the exercise held in Time02Act's slot-10 fields and counts down Time02Act.timeSerie
 * seconds from the moment the view is built. Pause, info, the arrows and onPause never touch a
 * timer directly; they set isPaused or isCanceled, and every tick checks those flags and cancels
 * its timer when either is set. timeRemaining keeps the last value a tick showed, so the continue
 * button can start a fresh timer from that point. When a countdown ends, onCountdownFinish
 * replaces the content with P11; the arrows swap in P10 or P11 early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P11;

public class M10 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read by each tick of every timer this fragment starts; true makes that timer cancel itself.
     * Set by pause, info, both arrows and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only on ticks that pass the flag check, so after a pause it keeps the last value
     * shown; it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0; // Stores remaining time for resuming

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once here, so Time02Act must set them before this
        // fragment's view is created.
        ejercicio = Time02Act.ejercicio10;
        desc = Time02Act.desc10;
        gif = Time02Act.gif10;
        video = Time02Act.video10;
        ejercicioNext = Time02Act.ejercicio11;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Assign values to final variables for use in onClick
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imagegejer = view.findViewById(R.id.ejer10);
        imagegejer.setImageResource(R.drawable.ic_tool_8);
        // Intermediate step to get the LayoutParams
        ViewGroup.LayoutParams params = imagegejer.getLayoutParams();
        params.height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Opening the details stops the animation, and the running timer cancels itself at its
        // next tick; nothing restarts the countdown on return, so the user must press continue.
        layoutInfo.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });
        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //temporizador
        duration = Integer.parseInt(Time02Act.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        // Each press builds a new timer starting from timeRemaining, the value saved by the last
        // unflagged tick, and clears both flags so the new timer's ticks are not cancelled.
        boton.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long timeLeft) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Actualizar el texto con el tiempo restante
                        textView.setText(String.valueOf(timeLeft / 1000));
                        // Remaining time in hundredths of the total: with duration 30, 15000 ms
                        // left gives 15000 / 300 = 50, and the full 30000 gives 100.
                        int progress = (int) (timeLeft / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeLeft;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();
            // Speech is on unless the "voz" preference is false; the cue is queued after the timer
            // has started.
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(view12 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            // The timer is not cancelled here; it cancels itself at its next tick, leaving
            // timeRemaining at the last value shown.
            isPaused = true;
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view13 -> {
            // Both flags go up before the swap, so the old timer cancels at its next tick instead
            // of reaching onCountdownFinish.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }
            loadFragment(new P10());
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view14 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(text);
            }
            loadFragment(new P11());
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000; the product is computed as an int and
        // then widened to long.
        long countDownMilliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countDownMilliseconds, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(timeLeft / 1000));
                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeft;
                }
            }

            @Override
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
        // Only the animation resumes; a timer stopped by onPause stays stopped until continue is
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
        // Setting isPaused makes the countdown cancel at its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. Progress is forced to 0 because the last tick can
     * leave a small nonzero value. The whistle needs "pito" and the speech needs "voz", and each
     * is true by default.
     */
    private void onCountdownFinish() {
        // Act on timer end
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main of the host activity. getActivity() is null once
        // the fragment is detached, so this must run while attached, and commit() schedules the
        // swap rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
