/*
 * Runs one timed step of an exercise routine. It shows the step's title and animated GIF from
 * static fields of M02Act, then counts down M02Act.timeSerie seconds, refreshing a seconds label
 * and a progress bar every 100 ms. All timers and click handlers share the isPaused and isCanceled
 * flags and timeRemaining: a flag set by pausing, opening details or leaving makes the running
 * timer cancel itself, and Continuar builds a new timer from the last recorded remaining time. The
 * finished countdown whistles, speaks the next step and swaps in P15. The arrows swap in P14 or
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P15;

public class M14 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in whole seconds from M02Act.timeSerie. It is used for the countdown length
     * and as the divisor in the progress calculation.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons and cleared only by Continuar. Either flag being true makes the
     * running timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick. It is the starting point of the
     * timer that Continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once from static fields of M02Act; this fragment does not read those fields again
        // after this point.
        ejercicio = M02Act.ejercicio14;
        desc = M02Act.desc14;
        gif = M02Act.gif14;
        video = M02Act.video14;
        ejercicioNext = M02Act.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously, so the animation can arrive after the layout
        // is already on screen.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals let the anonymous listener capture the exercise data as it was when the
        // view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are pixel values, so the icon is 100 px tall on every screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Nothing but Continuar clears isPaused, so coming back from the detail screen
                // leaves the countdown stopped.
                isPaused = true; // Pausa el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail screen receives the exercise under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, and
        // view creation fails.
        duration = Integer.parseInt(M02Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reinicia el temporizador
                isCanceled = false; // Reinicia el temporizador cuando se hace clic en "Continuar"


                // Reanuda el temporizador desde el último tiempo restante registrado
                long resumeTime = timeRemaining;
                // The earlier timer has already cancelled itself, so a new one is created from the
                // saved time. Example: with duration 20, a pause after the tick at 7300 ms makes
                // this timer start from 7300 ms, showing 7.
                CountDownTimer timer = new CountDownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a 0–100 scale. With duration 20 the divisor is
                            // 200, so 20000 ms gives 100, 10000 gives 50 and 150 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Registra el último tiempo restante
                        } else {
                            // Flags are only checked on ticks, so the stop can lag by up to 100
                            // ms, and the last saved timeRemaining comes from the tick before.
                            this.cancel(); // Cancela el temporizador si se presiona "Pausa"
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // Voice prompts depend on the voz preference, which counts as true when it has
                // never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // The flag alone pauses; the active timer notices it on its next tick and cancels.
                isPaused = true; // Pausa el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // Both flags are set so the current timer cancels itself and stops updating this
                // view once the fragment has been replaced.
                isCanceled = true; // cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // Speaks the pausa string directly followed by this step's own name, with
                    // nothing between them.
                    ttsManager.initQueue(toSpeak + next);
                }
                loadFragment(new P14()); // Navigate to previous fragment
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(toSpeak + next);
                }
                // Same destination as the finished countdown, without the whistle.
                loadFragment(new P15()); // Navigate to next fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the decreasing fill drains toward the other
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The first countdown is started after these lines because its ticks use textView and
        // progressBar.
        ttsManager.init(getContext());

        // Seconds to milliseconds: duration 20 gives 20000. The multiplication is done in int
        // before widening to long.
        long timeInSeconds = duration * 1000;
        new CountDownTimer(timeInSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Registra el último tiempo restante
                } else {
                    this.cancel(); // Cancela el temporizador si se presiona "Pause" or "Next"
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
        // Going to the background also pauses the countdown; only Continuar resumes it.
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It clears the bar, whistles when the pito preference is
     * true (its default), speaks the pausa string plus the next exercise's name, and shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(toSpeak + next);
        }

        loadFragment(new P15());
    }

    /**
     * Used by both arrows and by the finished countdown. getActivity() requires the fragment to be
     * attached. Because no back-stack entry is added, Back does not come back here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
