/*
 * Runs the first exercise of the Dia19 session as a timed countdown and then hands over to
 * Plan2Dia19Pause2Fragment. It shows the exercise name and looping GIF and counts down
 * Dia19.timeSerie seconds on a text view and a rotated progress bar. The timer callbacks and the
 * buttons share isPaused, isCanceled and timeRemaining. Pausing sets a flag that makes the running
 * timer cancel itself on its next tick, and resuming starts a new timer from the last recorded
 * remaining time. Voice cues and the end whistle depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.breaks.Plan2Dia19Pause2Fragment;

public class ExerciseFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia19.timeSerie. It is also the base of the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. When it is true, the timer cancels itself instead of updating the UI.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so the old timer stops after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; the resume button restarts from this value.
     * It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is bound to exercise 01. The next exercise's name is kept for the voice
        // announcement at the break.
        ejercicio = Dia19.ejercicio01;
        desc = Dia19.desc01;
        gif = Dia19.gif01;
        video = Dia19.video01;
        ejercicioNext = Dia19.ejercicio02;

        TextView nombre = (TextView) view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(ExerciseFragment.this).load(gif).into(gifImageView);

        final String nom2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoClick = (LinearLayout) view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen sets isPaused, so the countdown stops on its next
                // tick and only restarts from the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentPages = new Intent(getContext(), DetailActCls.class);
                intentPages.putExtra("titulo", nom2);
                intentPages.putExtra("desc", desc2);
                intentPages.putExtra("gif", gif2);
                intentPages.putExtra("video", video2);
                startActivity(intentPages);
            }
        });

        // timeSerie must be a plain integer string of seconds: parseInt throws on anything else. A
        // value of 0 would make the progress division divide by zero.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //TIEMPO QUE DURA EL EJERCICIO
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView adelante = (ImageView) view.findViewById(R.id.continuar);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and starts a new timer from timeRemaining, because the
                // previous timer cancels itself once it sees a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. With duration 30, 12500 ms remaining gives 12500 /
                            // 300 = 41; at the start, 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Voice cues default to on when the voz key has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // The left arrow behaves like pause: it stops the GIF, speaks the pause cue and flags the
        // timer to stop.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping sets both flags so the running timer cancels on its next tick. It then
                // announces the break and the next exercise's name and moves straight to the break
                // fragment, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String text3 = ejercicioNext;
                    String text = text2 + text3;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Plan2Dia19Pause2Fragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the progress value falls
        // from 100 to 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Created before any listener can run, since the buttons and onCountdownFinish all speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

         // First countdown, over the full duration in milliseconds with a tick every 100 ms. It
         // starts as soon as the view is created.
         CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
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
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the GIF animates only while the fragment is visible.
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
        // Flags the timer to stop when the fragment leaves the foreground. Nothing restarts it on
        // return; the user resumes with the continue button.
        isPaused = true;
    }

    /**
     * Natural end of the countdown: empties the bar, plays the whistle if pito is on (default on),
     * announces the break and the next exercise, then swaps in the break fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text2 = getResources().getString(R.string.pausa);
            String text3 = ejercicioNext;
            String text = text2 + text3;
            ttsManager.initQueue(text);
        }
        loadFragment(new Plan2Dia19Pause2Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and the same container as
        // ActivityFrags.loadFragment, so this fragment replaces itself. The fragment must be
        // attached when this is called.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
