/*
 * Shows one timed HIIT exercise. onCreateView copies this exercise's name, description, gif and
 * video, plus the next exercise's name, from Hiit03Act's static fields, builds the screen and
 * starts a countdown of timeSerie seconds. The timers and the buttons share isPaused, isCanceled
 * and timeRemaining. Pause and lifecycle events only raise flags, which a running timer checks on
 * each tick before cancelling itself, and continue starts a new timer from the last saved time.
 * Finishing or pressing right may whistle and speak, then swaps in a new P5; pressing left swaps
 * in a new P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p.P5;

//Recuerda cambiar las vistas de ejer4

public class M4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed from Hiit03Act.timeSerie; it also serves as the scale for
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel and onPause, and cleared only by continue; every
     * tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so a running timer stops rather than updating
     * views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, and the starting point for continue; it is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit03Act.ejercicio04;
        desc = Hiit03Act.desc04;
        gif = Hiit03Act.gif04;
        video = Hiit03Act.video04;
        ejercicioNext = Hiit03Act.ejercicio05;


        final TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // The info click listener captures these final copies, so they keep the values from view
        // creation.
        final String titulo = ejercicio;
        final String description = desc;
        final String tutorial = gif;
        final String videoLink = video;

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8); // Set the drawable resource ID
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This edits the view's own params object before its first layout, so it applies without
        // further calls; as a raw value, its physical size varies with screen density.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown; the timer cancels itself on its next tick,
                // and continue resumes it.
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

        // "voz" gates speech and "pito" the whistle, both true when unset; they are read at each
        // use, so a change made elsewhere applies at the next click.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // Initialize sharedPref
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, and the view
        // would not be built.
        duration = Integer.parseInt(Hiit03Act.timeSerie);


        // Get the continuar button
        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the saved time, e.g. a pause at 8300 ms left gives an 8300 ms timer;
                // before any tick has run, this is 0.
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
                // Only the flag stops the countdown; timeRemaining holds the last running value
                // and the timer cancels on its next tick.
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
                // Raising both flags keeps the running timer from reaching onFinish and navigating
                // a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String instruction = ejercicio;
                    // The pausa string and the current exercise name are concatenated with no
                    // separator and spoken as one utterance.
                    ttsManager.initQueue(title + instruction);
                }
                loadFragment(new P4());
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
                // This is the same target as onCountdownFinish, so skipping and finishing both end
                // on a new P5.
                loadFragment(new P5());
            }
        });

        textView = rootView.findViewById(R.id.timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the ProgressBar 180 degrees


        // It is built after the listeners are set, which works because they read the field only
        // when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds, e.g. timeSerie "45" gives 45000 ms.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the duration still left: ms / (duration*10) equals ms*100 /
                    // (duration*1000); e.g. duration 45 with 9000 ms left gives 9000/450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or cancel takes hold at the next tick, because the timer ends itself
                    // here rather than being stopped from outside.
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
        // This restarts the gif only; the countdown stays paused after onPause until continue is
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
        // Any exit from the screen, such as opening DetailActCls, pauses the countdown, and
        // nothing resumes it on return.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish: it clears the bar, may whistle and announce the next
     * exercise, then swaps in a new P5.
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
        loadFragment(new P5());

    }


    // Replaces the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host activity's content_main container; commit queues the
        // transaction instead of running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
