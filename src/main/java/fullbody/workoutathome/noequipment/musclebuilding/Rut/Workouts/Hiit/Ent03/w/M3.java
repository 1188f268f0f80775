/*
 * Shows one timed HIIT exercise. onCreateView copies this exercise's name, description, gif and
 * video, plus the next exercise's name, from static fields of Hiit03Act, fills the layout and
 * starts a countdown of timeSerie seconds. The timers and the buttons share isPaused, isCanceled
 * and timeRemaining. Pausing only raises a flag, and a running timer cancels itself on its next
 * tick when it sees it, while continue starts a fresh timer from the last remaining time. When the
 * countdown finishes or the right button is pressed, the fragment may whistle and speak, then
 * replaces itself with a new P4; the left button replaces it with a new P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P4;

//Recuerda cambiar las vistas de ejer3

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed from Hiit03Act.timeSerie; it also scales the progress
     * value in every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel and onPause, and cleared only by continue; timers
     * read it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button, so a running timer stops instead
     * of writing to views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue restarts from this. It stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit03Act.ejercicio03;
        desc = Hiit03Act.desc03;
        gif = Hiit03Act.gif03;
        video = Hiit03Act.video03;
        ejercicioNext = Hiit03Act.ejercicio04;


        final TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // These final locals are captured by the info click listener and hold the values as they
        // were when the view was created.
        final String titulo = ejercicio;
        final String description = desc;
        final String tutorial = gif;
        final String videoLink = video;

        ImageView imageView = rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8); // Set the drawable resource ID
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This changes the view's own params object in place, so it applies when the view is first
        // laid out, and as a raw value it looks larger or smaller depending on screen density.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the countdown; the running timer cancels on
                // its next tick and resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", tutorial);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        // Preferences are read on each click and on finish, not cached: "voz" gates speech and
        // "pito" gates the whistle, and both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Initialize sharedPref
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, so the view would not be built.
        duration = Integer.parseInt(Hiit03Act.timeSerie);


        // Get the continuar button
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time, e.g. paused at 12400 ms left gives a new 12400 ms
                // timer; pressing continue before any tick has run gives a 0 ms timer.
                final long totalTimeInMillis = timeRemaining;
                new CountDownTimer(totalTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Pause Button
        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; timeRemaining keeps the last running value and the
                // timer stops itself at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        // Left button
        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels instead of finishing and
                // triggering onCountdownFinish's navigation as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String instruction = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator
                    // into one queued utterance.
                    ttsManager.initQueue(title + instruction);
                }
                loadFragment(new P3());
            }
        });

        // Right button
        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String instruction = ejercicioNext;
                    ttsManager.initQueue(title + instruction);
                }
                // This matches onCountdownFinish, so skipping ahead and finishing both land on a
                // new P4.
                loadFragment(new P4());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar 180 degrees


        // It is created after the listeners are registered, which works because they read the
        // field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, e.g. timeSerie "30" gives 30000 ms.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full duration still left: ms / (duration*10) equals ms*100 /
                    // (duration*1000); e.g. duration 30 with 15000 ms left gives 15000/300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or cancel takes effect at the next tick rather than at once, because
                    // the timer stops itself here.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation, not the countdown, which stays paused after onPause
        // until continue is pressed.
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
        // Leaving the screen, e.g. for DetailActCls, pauses the countdown, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Both timers' onFinish calls this: it empties the bar, may whistle and announce the next
     * exercise, then moves on to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set the ProgressBar to 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String instruction = ejercicioNext;
            ttsManager.initQueue(title + instruction);
        }
        loadFragment(new P4());

    }


    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container; commit schedules the
        // change rather than applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
