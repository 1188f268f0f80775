/*
 * Runs one timed exercise of the Ent12 routine, using the slot-11 data. When its countdown ends it
 * continues to fragment P12. onCreateView pulls the name, description, GIF and video from
 * Ent12Activity's statics, wires the buttons, and starts a countdown of timeSerie seconds. The
 * countdowns, the buttons and the lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining. A set flag stops the running timer on its next tick, and continue starts a new
 * timer from the saved milliseconds. Left leads to P11 and right to P12, each with an optional
 * spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds parsed from Ent12Activity.timeSerie. Multiplied by 1000 it gives the first timer's
     * length; multiplied by 10 it is the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Slot-11 data plus the slot-12 name, read when the view is created. ejercicioNext is spoken
     * when leaving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read only on a tick. Once either is true, the next tick cancels the timer and
     * skips the text, bar and timeRemaining updates.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran, used as the resume start. It stays 0
     * until then.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent12Activity.ejercicio11;
        desc = Ent12Activity.desc11;
        gif = Ent12Activity.gif11;
        video = Ent12Activity.video11;
        ejercicioNext = Ent12Activity.ejercicio12;

        TextView titulofam = view.findViewById(R.id.titulo);
        titulofam.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif string. Animation start and stop is handled
        // separately by the buttons and the lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);
        String titulo = ejercicio;
        String oracion = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer1 = view.findViewById(R.id.ejer11);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed 100-pixel height through LayoutParams, which does not scale with screen
        // density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout saltarBtn = view.findViewById(R.id.info);
        // Pauses, stops the GIF and opens DetailActCls with the title, description, GIF and video
        // of this exercise. The countdown stays paused on return until continue is pressed.
        saltarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", oracion);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        duration =  Integer.parseInt(Ent12Activity.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining. The earlier timer
        // has cancelled itself on the tick after a flag was set.
        continuarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing at 19,300 ms left means the new timer lasts 19,300 ms and
                // first shows 19.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the milliseconds left to 0–100. For example, with a duration
                            // of 20 the divisor is 200, so 10,000 ms gives 50 and 19,900 ms gives
                            // 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Resume cue, spoken when "voz" is true (default true), after the new timer has
                // started.
                if (sharedPref.getBoolean("voz", true)) {
                    String acabado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(acabado);
                }
            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        // Only isPaused is set, and the timer stops on its next tick. The animation is stopped
        // and, if voice is on, the pause cue is spoken.
        pausaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        // Back: both flags are set so the running timer cancels. The cue uses this exercise's own
        // name after the pausa string, and P11 replaces this fragment.
        leftBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextE = ejercicio;
                    String next = pausa + nextE;
                    ttsManager.initQueue(next);
                }
                Fragment frag2 = new P11();
                loadFragment(frag2);
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        // Forward: both flags are set, the pausa string is spoken with the slot-12 name appended,
        // and P12 replaces this fragment.
        rightBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextE = ejercicioNext;
                    String next = pausa + nextE;
                    ttsManager.initQueue(next);
                }
                Fragment frag2 = new P12();
                loadFragment(frag2);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks from the other end as progress
        // goes from 100 down to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set, but they only use it on click, after onCreateView
        // has returned and this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started last because onTick writes to textView and progressBar, assigned above. duration
        // * 1000 is computed as an int and then widened to long.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left (for example, 19,900 ms shows "19"), sets the bar, and
                // stores the milliseconds so a pause can resume from them.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when either timer finishes: clears the bar, whistles if "pito" is on, announces the
     * slot-12 name if "voz" is on (both default true), then shows P12, as the right button does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nextE = ejercicioNext;
            String next = pausa + nextE;
            ttsManager.initQueue(next);
        }
        Fragment frag2 = new P12();
        loadFragment(frag2);
    }

    /**
     * Replaces the contents of content_main with the given fragment and commits. The fragment must
     * still be attached, because getActivity() supplies the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
