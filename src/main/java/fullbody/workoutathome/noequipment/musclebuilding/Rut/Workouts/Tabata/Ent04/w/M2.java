/*
 * Shows the second timed exercise of the Tabata04Act sequence, using the 02 fields, with a
 * countdown, a progress bar and a looping animation. Click handlers and timers coordinate only
 * through the shared isPaused, isCanceled and timeRemaining fields: a timer stops itself at the
 * first tick after a flag is set, and continuar starts a new timer from timeRemaining. Left
 * cancels and returns to P2, announcing this exercise. Right, or the end of the countdown,
 * announces the next exercise and loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Copied from Tabata04Act on creation. ejercicioNext is the name spoken before P3 is shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every timer tick. Once it is true, the running timer cancels and stops updating
     * timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when navigating away. Only continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. A resumed timer starts from this value.
     */
    private long timeRemaining = 0;
    private int duration;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // The static fields must hold this exercise's data before creation. Later changes to them
        // are not picked up.
        ejercicio = Tabata04Act.ejercicio02;
        desc = Tabata04Act.desc02;
        gif = Tabata04Act.gif02;
        video = Tabata04Act.video02;

        ejercicioNext = Tabata04Act.ejercicio03;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final-capturable copies for the info listener. The local gif shadows the field.
        String titulo = ejercicio;
        String desc02 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Highlights the ejer2 marker. The height is in raw pixels.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the user returns from DetailActCls until
                // continuar is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once as seconds. Non-numeric text throws NumberFormatException while the view is
        // being built.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        ImageView playPauseButton = view.findViewById(R.id.continuar);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous timer stopped
                long timeToRun = timeRemaining;

                // Each tap makes a new timer with 100 ms ticks, starting from the saved remaining
                // time.
                CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true when no value is stored.
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);}
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);}

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the live timer cancels on its next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    // Announces this exercise's own name before going back to P2.
                    String stringToSpeak = string + ejercicio;
                    ttsManager.initQueue(stringToSpeak);}

                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current countdown the same way left does, then moves forward to P3.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String stringToSpeak = string + ejercicioNext;
                    ttsManager.initQueue(stringToSpeak);}

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners that use it. This is safe because clicks are dispatched
        // only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie 40 gives 40000 ms.
        long timeToRun = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example with duration 40: the divisor is 400, so 40000 ms gives 100 and
                    // 10000 ms gives 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins during view creation, before onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the animation. A timer stopped by onPause is not restarted here.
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
        // Pausing on leaving the foreground makes the timer cancel at its next tick.
        isPaused = true;
    }

    /**
     * Called from the timer's onFinish. The whistle and speech follow the "pito" and "voz"
     * preferences, and both default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if(sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String stringToSpeak = string + ejercicioNext;
            ttsManager.initQueue(stringToSpeak);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in the host activity's content_main container. The commit is
     * scheduled, not immediate.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
