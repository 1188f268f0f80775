/*
 * Runs one timed exercise of the Ent01 routine from exercise 6's data in static fields of
 * Ent01Activity: it shows the GIF with Glide and counts down Ent01Activity.timeSerie seconds on a
 * 100 ms tick. Pause, info, the arrows and onPause only set the shared isPaused or isCanceled
 * flags, and a running timer cancels itself on its next tick, leaving timeRemaining at the last
 * shown value. The continue button builds a new timer from that value. When the countdown ends,
 * onCountdownFinish plays the enabled cues and loads P7 into R.id.content_main, the same screen
 * the right arrow opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.Ent01PauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P7;

public class M6 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds; it is both the starting time and, times 10, the divisor that
     * turns remaining milliseconds into progress.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Raised only by the arrows; the continue button clears it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick that was not cancelled; the continue button starts its
     * timer from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read once, so these fields keep what Ent01Activity held when the
        // view was created.
        ejercicio = Ent01Activity.ejercicio06;
        desc = Ent01Activity.desc06;
        gif = Ent01Activity.gif06;
        video = Ent01Activity.video06;
        ejercicioNext = Ent01Activity.ejercicio07;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info handler; an anonymous class needs effectively final locals,
        // and gif and video here shadow the fields.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView tool = view.findViewById(R.id.ejer6);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and sets the flag, so the set pauses on
                // the next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // "voz" switches spoken cues and "pito" the whistle; both count as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Ent01Activity.timeSerie);

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: 8 000 ms saved gives a new timer of 8 000 ms that
                // keeps writing the field, so pausing again works the same way.
                long timeRemaining = M6.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full set still to run: duration 40 gives a divisor
                            // of 400, so 40 000 ms gives 100 and 8 000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M6.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Determinar si se debe usar el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; the flag set below makes it cancel itself on
                // its next tick.
                gifImageView.stopAnimation();

                // Determinar si se debe usar el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }

                // Cambiar la variable de control para pausar el CountDownTimer
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself rather than later
                // calling onCountdownFinish on a replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )){
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }

                // Returns to Ent01PauseFragment6, the screen before this exercise.
                Fragment newFragment = new Ent01PauseFragment6();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )){
                    // Cue is R.string.pausa followed directly by the next exercise's name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // Skips forward to P7, the screen the finished countdown also opens.
                Fragment newFragment = new P7();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar, whose value falls as time runs out, drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created inside onCreateView after the listeners, so no click can reach a null
        // ttsManager.
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;
        // The first timer starts as the view is built, with the same tick logic as the continue
        // button's timer.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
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
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown stays stopped until the continue button is pressed.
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
        // Leaving the screen stops the countdown through the same flag the pause button sets.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to 0 because the last tick before onFinish can leave a small value when the set is
        // short.
        progressBar.setProgress(0);

        // Determinar si se debe usar sound
        if (sharedPref.getBoolean("pito", true )) {
            SoundPool.playWhistle(getContext());
        }

        // Determinar si se debe usar el TTS
        if (sharedPref.getBoolean("voz", true)) {
            String preNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(preNext + ejercicioNext);
        }

        // After exercise 6 the routine moves on to P7.
        Fragment newFragment = new P7();
        loadFragment(newFragment);
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Uses the host activity's support fragment manager; commit schedules the replacement in
        // R.id.content_main rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
