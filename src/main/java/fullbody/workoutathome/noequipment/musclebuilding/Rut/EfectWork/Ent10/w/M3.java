/*
 * Runs the timed screen for the third exercise of the Ent10Act routine, with the same countdown
 * flow as the other exercise screens in this package. It shows the title and GIF of ejercicio03
 * and counts down Ent10Act.timeSerie seconds on a text timer and a progress bar. The left button
 * goes to a new P3 and says this exercise's name. The right button and the end of the countdown
 * both go to a new P4 and say the name of ejercicio04. Pausing and resuming work through the
 * shared isPaused and isCanceled flags and timeRemaining, because no timer reference is kept.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p.P4;

public class M3 extends Fragment {
    /**
     * ejercicioNext is the name of exercise four, which is announced when leaving for P4.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * A timer that sees this flag on a tick cancels itself. Only the continue button sets it back
     * to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the last unpaused tick, and it is the starting point
     * for the continue button's new timer.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read once from Ent10Act's static fields.
        ejercicio = Ent10Act.ejercicio03;
        desc = Ent10Act.desc03;
        gif = Ent10Act.gif03;
        video = Ent10Act.video03;
        ejercicioNext = Ent10Act.ejercicio04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(M3.this).load(gif).into(gifImageView);


        // Captured copies for the info listener, which hands them to DetailActCls as Intent
        // extras.
        String name = ejercicio;
        String description = desc;
        String gifv = gif;
        String vid = video;

        ImageView imageView = rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height of 100 is in pixels and is set before the view's first layout.
        params.height = 100;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, so it is not running while
                // DetailActCls covers the screen.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifv);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Inicializar sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Each exercise lasts this many seconds. A non-numeric timeSerie throws
        // NumberFormatException, and 0 would divide by zero in the progress formula.
        duration = Integer.parseInt(Ent10Act.timeSerie);

        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new timer with a 100 ms tick resumes from the saved time, because the earlier
                // timer cancelled itself when paused.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // For example, with duration 40, 30000 ms left gives 30000 / 400 = 75,
                        // which is the percent of time still to go.
                        progressBar.setProgress(progress);
                        // Skipped on paused ticks, so a resume starts from the last value the user
                        // saw.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so the resume prompt is spoken unless the preference has
                // been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringText);
                }
            }
        });

        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringText);
                }
                // The running timer reads this flag on its next tick and cancels itself, and
                // timeRemaining is left as it was.
                isPaused = true;
            }
        });

        ImageView buttonLeft = rootView.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    ttsManager.initQueue(stringText + text);
                }
                // Returns to a new P3 and says this exercise's name. Both flags are raised first
                // so the old timer stops instead of later firing onCountdownFinish.
                loadFragment(new P3());
            }
        });

        ImageView buttonRight = rootView.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward stops the countdown in the same way as the left button.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(stringText + text);
                }
                // Goes to the same new P4 that the end of the countdown reaches.
                loadFragment(new P4());
            }
        });

        // These views and the TTS manager must exist before the first timer starts, because its
        // tick and finish code use them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 40 to 40000 ms.
        long durationMillis = duration * 1000;
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Update text view
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Update progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. A paused countdown still waits for the continue button.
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
        // Any time the screen leaves the foreground, the countdown pauses through the tick check.
        isPaused = true;
    }

    /**
     * Called when either timer finishes. It clears the bar, plays the whistle if "pito" is on,
     * says the next exercise's name if "voz" is on, then replaces this screen with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String stringText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(stringText + text);
        }
        loadFragment(new P4());
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment and adds no back-stack
     * entry. It depends on getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
