/*
 * Runs the third exercise of the Dia12 day. It takes the 03 name, description, animation and video
 * from Dia12 and counts down Dia12.timeSerie seconds on a bar and a label. Each timer reads
 * isPaused and isCanceled on every tick and cancels itself once either is set. timeRemaining
 * stores the last value so continue can start a replacement timer from there. The whistle and
 * speech run only while the "pito" and "voz" preferences, default true, allow.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.pause.Dia12PageFragment4;

/**
 * One exercise screen of the Dia12 sequence. It uses the 03 content and announces ejercicio04
 * next. Finishing or pressing right goes to Dia12PageFragment4, and pressing left goes to
 * P3.
 */
public class Dia12ExerciseFragment3 extends Fragment {

    /**
     * The label and bar updated on each tick. They are assigned before the first timer starts
     * because onTick writes them immediately.
     */
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Preferences are read at each event rather than cached as booleans, so toggling voice or
     * whistle applies on the next use.
     */
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia12.timeSerie. This also scales the progress divisor.
     */
    private int duration;
    /**
     * This is null until late in onCreateView. Click handlers run only after the view is returned,
     * by which time it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused halts the running timer on its next tick. isCanceled means the screen is being
     * replaced, so the timer must not finish and navigate again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The milliseconds left when the last tick ran. It stays 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Copied from Dia12's 03 fields. ejercicioNext, the 04 name, is announced when moving ahead.
     */
    String gif;
    String desc;
    String ejercicio;
    String video;
    String ejercicioNext;

    /**
     * A field so the lifecycle methods and click handlers can start and stop the animation.
     */
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        // These fields are filled before the title, Glide load and listeners read them.
        ejercicio = Dia12.ejercicio03;
        desc = Dia12.desc03;
        gif = Dia12.gif03;
        video = Dia12.video03;
        ejercicioNext = Dia12.ejercicio04;

        TextView exerciseNameTextView = root.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the animation may appear a moment after the view.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies for the info listener to capture. From here on they shadow the
        // fields of the same name.
        String titulo= ejercicio;
        String desc= this.desc;
        String gif = this.gif;
        String video = this.video;

        // ejer3 is this screen's tool icon slot. It gets ic_tool_8 at a height of 100 px, since
        // LayoutParams height is in pixels.
        ImageView toolImageView = root.findViewById(R.id.ejer3);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = toolImageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayoutInfo = root.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detenemos el GifImageView
                gifImageView.stopAnimation();
                // Opening details pauses the countdown. onPause does the same when the activity is
                // covered, and only continue restarts it.
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video, and DetailActCls must read
                // the same names.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for text that is not an integer. For
        // example, "45" gives a 45 s countdown.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuarImageView = root.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue builds a new timer from timeRemaining rather than the full length. A
                // pause at 8300 ms left resumes at 8300.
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
                            // Progress is millis left divided by duration*10, truncated. For 45 s
                            // the divisor is 450, so 45000 gives 100, 22500 gives 50 and 449 gives
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on each tick so the next continue resumes from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume prompt is queued after the timer is already running.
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
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The flag is set after the prompt. The timer notices it on its next tick, not
                // instantly.
                isPaused = true;
            }
        });

        ImageView leftImageView = root.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador si está en ejecución
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of reaching
                // onFinish and loading Dia12PageFragment4 over P3.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = Dia12ExerciseFragment3.this.ejercicio;
                    // The pausa text is joined directly to the current exercise name.
                    ttsManager.initQueue(pausa+ejercicio);
                }


                // Left leads to P3.
                loadFragment(new P3());
            }
        });

        ImageView rightImageView = root.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador si está en ejecución
                isPaused = true;
                // The timer is cancelled the same way, since this handler navigates by itself.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The local named ejercicio here holds ejercicioNext, so the name spoken is
                    // the next exercise's.
                    String ejercicio = Dia12ExerciseFragment3.this.ejercicioNext;
                    ttsManager.initQueue(pausa+ejercicio);
                }
                loadFragment(new Dia12PageFragment4());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Textospeech
        ttsManager = new TTSManager();
        // This is set up before the first timer starts, so an early finish can still speak.
        ttsManager.init(getContext());

        // The initial countdown starts when the view is built: duration*1000 ms in 100 ms ticks.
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
        // Only the animation resumes. The timer waits for continue.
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
        // When the fragment leaves the foreground, isPaused is set so the countdown stops rather
        // than running unseen.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish when neither flag has cancelled it. The bar is set to 0
     * because the final tick can leave a small value. It whistles if "pito" is on, speaks pausa
     * plus the next name if "voz" is on, then shows Dia12PageFragment4.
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
            String ejercicio = Dia12ExerciseFragment3.this.ejercicioNext;
            ttsManager.initQueue(pausa+ejercicio);
            }
        loadFragment(new Dia12PageFragment4());
    }
    /**
     * Swaps content_main for the given fragment through the activity's support FragmentManager. It
     * needs a non-null getActivity(), so the fragment must be attached. No back stack entry is
     * made, so Back skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction is scheduled by commit() and runs after this method returns.
        fragmentTransaction.commit(); // save the changes
    }
}
