/*
 * Fills the screen from entry 04 of EstMusc02 and takes only the entry 05 title for announcements.
 * One countdown starts in onCreateView and another starts on each continue press. All of them
 * write the same counter, bar and timeRemaining, and each cancels itself on the first tick that
 * finds isPaused or isCanceled set. Controls and lifecycle callbacks stop counting only through
 * those flags, so a stop lands one tick later. The "voz" preference gates speech and "pito" gates
 * the whistle in onCountdownFinish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.pause.StretchPauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.pause.StretchPauseFragment5;

/**
 * This is the timed exercise screen for exercise 04. It counts down EstMusc02.timeSerie seconds
 * and then replaces itself with StretchPauseFragment5. The left arrow returns to StretchPauseFragment4 and the right arrow skips ahead
 * to StretchPauseFragment5.
 */
public class M4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per run parsed from timeSerie; for example "45" gives a 45000 ms first timer and a
     * progress divisor of 450.
     */
    private int duration;


    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Upcoming exercise title, spoken by the right arrow and by onCountdownFinish.
     */
    String ejercicioNext;
    /**
     * Set by pause, info, the arrows and onPause; cleared only by continue. A running timer checks
     * it each tick and cancels when it is set.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, as they leave the screen; continue clears it so the new timer is not
     * cancelled at once.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran with both flags clear; continue starts
     * its timer from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = EstMusc02.ejercicio04;
        desc = EstMusc02.desc04;
        gif = EstMusc02.gif04;
        video = EstMusc02.video04;
        ejercicioNext = EstMusc02.ejercicio05;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Gives ejer4 the ic_tool_8 image and a height of 100 pixels, the unit LayoutParams uses.
        ejer4.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause and open the exercise details
                gifImageView.stopAnimation();
                // With the flag set the countdown cancels on its next tick while the details are
                // shown; only continue starts counting again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls gets the exercise through the keys "titulo", "desc", "gif" and
                // "video", which must match on both sides.
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        // Supplies the "voz" and "pito" booleans, each taken as true when the key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(EstMusc02.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;
                // Runs only for the stored remainder; its onTick matches the first timer's, with
                // the divisor written inline as duration * 10.
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 and 9000 ms left, 9000 / 450 = 20, so the bar stays
                            // on the same 0 to 100 scale after a resume.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(instructionText);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer itself is untouched; it sees isPaused on its next tick and cancels,
                // leaving timeRemaining at the last running value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(instructionText);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before leaving so the old timer cancels instead of later
                // calling onCountdownFinish and loading StretchPauseFragment5 over the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    // The current title is appended straight onto the pausa string, with no
                    // separator added.
                    instructionText += ejercicio;
                    ttsManager.initQueue(instructionText);
                }
                // StretchPauseFragment4 is the pause preceding this exercise.
                loadFragment(new StretchPauseFragment4());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    // Speaks the next title, the same words onCountdownFinish uses before it also
                    // loads StretchPauseFragment5.
                    instructionText += ejercicioNext;
                    ttsManager.initQueue(instructionText);
                }
                loadFragment(new StretchPauseFragment5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is mirrored and empties toward its far end as the value
        // drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Divisor that maps the remaining milliseconds onto a 0-100 progress scale
        int refreshInterval = duration * 10;

        // Initialize the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer stops only here; the handlers and onPause merely set the flags
                // this check reads.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Whole seconds by truncation, so 8999 ms displays "8".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / refreshInterval);
                    progressBar.setProgress(progress);
                    // Updated only on running ticks; a paused tick cancels before this line,
                    // leaving the value continue will use.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick; onStart restarts only the
        // animation, so the user must press continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty explicitly instead of relying on the last tick's value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String instructionText = resources.getString(R.string.pausa);
            instructionText += ejercicioNext;
            ttsManager.initQueue(instructionText);
        }
        // Reemplazar el fragmento actual con la siguiente pausa
        loadFragment(new StretchPauseFragment5());
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity; getActivity() must be
     * non-null, and commit() queues the replacement rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }
}
