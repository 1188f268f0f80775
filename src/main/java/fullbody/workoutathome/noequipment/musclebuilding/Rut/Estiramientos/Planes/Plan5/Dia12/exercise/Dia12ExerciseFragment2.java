/*
 * Runs one exercise of the Dia12 day. It reads the 02 content from Dia12's static fields, plays
 * its animation with Glide and counts down Dia12.timeSerie seconds on a progress bar and a seconds
 * label. Buttons never stop a timer directly. They set isPaused or isCanceled, and the running
 * timer checks these in onTick and cancels itself. timeRemaining keeps the last ticked value so
 * that continue can start a fresh timer from that point. Speech and the whistle depend on the
 * "voz" and "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P3;

/**
 * One exercise screen of the Dia12 sequence: runs a countdown of Dia12.timeSerie seconds, then
 * moves on to P3. Left goes to P2 and right skips
 * ahead to P3.
 */
public class Dia12ExerciseFragment2 extends Fragment {

    /**
     * The seconds label and the bar written on every tick. Both are looked up before the first
     * timer starts, because onTick uses them at once.
     */
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * These are the default preferences. They are read again at each event, so a change to "voz"
     * or "pito" takes effect on the next click or finish.
     */
    private SharedPreferences sharedPref;
    /**
     * The countdown length in whole seconds. It sets the first timer's length and is the base of
     * the progress divisor.
     */
    private int duration;
    /**
     * This stays null until near the end of onCreateView. Listeners only use it on clicks, which
     * come after the view is returned.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused stops the current timer on its next tick. isCanceled marks that the screen is being
     * left, so no timer should reach onFinish. Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left at the last tick. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * These are copies of Dia12's 02 fields. ejercicioNext holds the 03 name and is spoken when
     * moving forward.
     */
    String gif;
    String ejercicio;
    String desc;
    String video;
    String ejercicioNext;

    /**
     * This is a field because the lifecycle callbacks and the listeners start and stop its
     * animation.
     */
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        // These must be set before the views are filled and the listeners are built, because both
        // read them.
        ejercicio = Dia12.ejercicio02;
        desc = Dia12.desc02;
        gif = Dia12.gif02;
        video = Dia12.video02;
        ejercicioNext = Dia12.ejercicio03;

        TextView exerciseNameTextView = root.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view asynchronously, so the animation can appear
        // after the fragment is shown.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals copy the fields so that the anonymous info listener captures effectively
        // final values. They shadow the fields for the rest of this method.
        String titulo= ejercicio;
        String desc= this.desc;
        String gif = this.gif;
        String video = this.video;

        // This screen's tool icon slot, ejer2, gets ic_tool_8.
        ImageView toolImageView = root.findViewById(R.id.ejer2);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = toolImageView.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        params.height = 100;

        LinearLayout linearLayoutInfo = root.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detenemos el GifImageView
                gifImageView.stopAnimation();
                // The countdown is paused before the detail screen opens. onPause sets the same
                // flag when the activity is covered, and only continue resumes it.
                isPaused = true;

                // The four captured strings go as extras under the keys titulo, desc, gif and
                // video, which DetailActCls has to read by those names.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is integer text. For
        // example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuarImageView = root.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue starts a new timer from timeRemaining, not from the full duration. For
                // example, a pause at 12400 ms left resumes counting down from 12400.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is millisUntilFinished divided by duration*10, with
                            // truncation. For 30 s the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50, and the bar falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This is saved on every tick so a later continue picks up from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt sn_weiter is spoken after the timer has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausaImageView = root.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detenemos el GifImageView
                gifImageView.stopAnimation();
                // The spoken sn_pause prompt comes before the flag is set. The timer stops on its
                // next tick, not at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = root.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador si está en ejecución
                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick instead
                // of reaching onFinish and loading P3 over the screen chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = Dia12ExerciseFragment2.this.ejercicio;
                    // The pausa string is spoken with this exercise's name appended directly, with
                    // no separator added.
                    ttsManager.initQueue(pausa+ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView rightImageView = root.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador si está en ejecución
                isPaused = true;
                // The same cancel applies here, because this handler loads P3 itself.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioN = Dia12ExerciseFragment2.this.ejercicioNext;
                    // Moving forward speaks the name of the next exercise, not the current one.
                    ttsManager.initQueue(pausa+ejercicioN);
                }
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar, so it drains from the opposite side to its default
        // fill.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Textospeech
        ttsManager = new TTSManager();
        // Initialised after the listeners are set and before the first timer starts, so
        // onCountdownFinish can speak through it.
        ttsManager.init(getContext());

        // The first timer starts as the view is built. It runs duration*1000 ms with 100 ms ticks,
        // so 30 gives 30000 ms.
        new CountDownTimer(duration*1000, 100) {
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
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A paused countdown stays paused until continue is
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
        // Leaving the foreground, for example for DetailActCls, sets isPaused so the timer stops.
        isPaused = true;
    }

    /**
     * This runs from a timer's onFinish, which happens only if neither flag stopped the timer
     * first. It zeroes the bar because the last tick can leave it above 0. Then it whistles if
     * "pito" is on, speaks pausa plus the next name if "voz" is on, and loads P3.
     */
    private void onCountdownFinish() {
        // Perform actions after countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir el texto cuando comienza
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioN = Dia12ExerciseFragment2.this.ejercicioNext;
            ttsManager.initQueue(pausa+ejercicioN);
            }
        loadFragment(new P3());
    }


    /**
     * Replaces whatever is in content_main with the given fragment using the activity's support
     * FragmentManager. getActivity() must be non-null, so call this only while attached. No back
     * stack entry is added, so Back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later instead of running it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
