/*
 * Runs a timed rest screen before the exercise held in Dia02ActTime's tenth slot, then replaces
 * itself in content_main with M10. onCreateView fills the title, GIF and marker icon, reads the
 * rest length from Dia02ActTime.timePause and starts a 100 ms countdown straight away. The click
 * handlers and both timers share the isPaused and isCanceled flags: setting either makes the
 * running timer cancel itself on its next tick. timeRemaining keeps the last ticked value so the
 * continue button can resume from there, and the arrow buttons jump to M9 or M10 with an optional
 * spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause; it sets the first
     * countdown's length and scales the progress value.
     */
    private int
            duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Polled by every onTick; true stops the countdown at the next tick without leaving the
     * screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before the fragment is replaced, so the running timer
     * cancels itself at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Read from Dia02ActTime.ejercicio09 and spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Milliseconds left as of the last tick of whichever timer ran; the continue button restarts
     * from it, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia02ActTime.ejercicio09;
        ejercicioName = Dia02ActTime.ejercicio10;
        ejercicioDesc = Dia02ActTime.desc10;
        ejercicioGif = Dia02ActTime.gif10;
        ejercicioVideo = Dia02ActTime.video10;

        TextView ejercicioNameTextView = rootView.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer10 view with the exercise icon, tinted dark red and given a fixed height
        // of 100 px.
        ImageView ejer = rootView.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Effectively final locals that the anonymous listener below captures, holding the values
        // as read above.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layoutId = rootView.findViewById(R.id.info);
        layoutId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening DetailActCls stops the countdown at its next tick; after
                // returning, the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // duration must be positive or the progress division below divides by zero.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking bar empties from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives duration 30 and a 30000 ms countdown.
        long millisInFuture = duration * 1000;

        ImageView botPausa = rootView.findViewById(R.id.pausa);
        botPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and flags the pause; the countdown keeps timeRemaining and ends
                // itself at its next tick. The spoken cue plays only while the "voz" preference is
                // on, and it is on by default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so that this screen's timer stops instead
                // of later loading M10 itself.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Goes back to M9 after announcing the previous exercise's name.
                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the rest period: announces the current exercise and loads M10
                // at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M10());
            }
        });

        ImageView boton = rootView.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                // Clearing both flags before the new timer starts lets it tick; the old timer has
                // already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value, not the full duration: paused at 12400 ms,
                // it restarts with 12400 ms and the bar carries on from there.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // If the timer is paused or canceled, stop the countdown
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress as a percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, millisUntilFinished 15000 gives 15000 / 300 = 50,
                            // so the value runs from 100 down to 0 over the full rest, even after
                            // a resume.
                            progressBar.setProgress(progress);
                            // Saved on every tick so that a later pause can resume from here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When it finishes, the resumed countdown goes straight to M10, without
                        // the whistle or spoken name that the first timer uses.
                        Fragment nextFragment = new M10();
                        loadFragment(nextFragment);
                    }
                }.start();
            }

        });

        // The first countdown starts while the view is still being built, covering the full rest
        // in 100 ms ticks.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // If the timer is paused or canceled, stop the countdown
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 2900 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress as a percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // "pito" and "voz", and both are on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Sets the bar to empty, since the last tick can leave it above 0.
                progressBar.setProgress(0);
                Fragment nextFragment = new M10();
                loadFragment(nextFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not restarted,
        // so after a pause the user must press continue.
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
        // Leaving the screen pauses the countdown through the shared flag, because the timer would
        // otherwise keep running on its own.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // new fragment takes this one's place in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
