/*
 * Runs the rest countdown shown before exercise 11 of the Dia22 plan, taking that exercise's name,
 * description, gif and video and the pause length from static fields of Dia22. onCreateView fills
 * the layout, wires the buttons and starts a countdown of Dia22.timePause seconds. The flags
 * isPaused and isCanceled are shared by all listeners and read on every tick, so any button or
 * onPause that sets them stops the running timer at its next tick. Continue starts a fresh timer
 * from timeRemaining, the value the last active tick saved. When a countdown ends, or right is
 * tapped, loadFragment swaps M11 into R.id.content_main; left swaps in M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M11;

/**
 * Takes no arguments; every value it shows is read from Dia22 when onCreateView runs.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a running timer
     * checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right just before they replace this fragment, and
     * cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which continue restarts from; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it must be positive because each tick divides by duration *
     * 10.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the exercise before this pause (10) and is only spoken by the left
        // button; the other four fields describe exercise 11, which comes next.
        ejercicio0Name = Dia22.ejercicio10;
        ejercicioName = Dia22.ejercicio11;
        ejercicioDesc = Dia22.desc11;
        ejercicioGif = Dia22.gif11;
        ejercicioVideo = Dia22.video11;

        // Final copies so the info listener can capture them and pass them to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        final TextView titleTextView = v.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The gif's play state is then driven through startAnimation and stopAnimation by the
        // listeners and lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer11 view gets the red-tinted icon; SRC_IN keeps the icon's shape and replaces its
        // colours.
        ImageView vi = v.findViewById(R.id.ejer11);
        vi.setImageResource(R.drawable.ic_ejercicios);
        vi.setColorFilter(ContextCompat.getColor(getContext(),  R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = vi.getLayoutParams();
        // Height in pixels, set on the params before the view is first laid out.
        layoutParams.height = 100;

        LinearLayout click = v.findViewById(R.id.info);
        click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the gif and pauses the countdown; nothing resumes it
                // on return, since continue is the only place that clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);

            }
        });

        final TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number; with 20, the first
        // countdown runs 20 * 1000 = 20000 ms.
        duration = Integer.parseInt(Dia22.timePause);

        // Initialize the views
        progressBar =  v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose progress drops from 100 toward 0, empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Duration of the pause countdown in milliseconds
        long countDownDuration = duration * 1000;


        ImageView pausem = v.findViewById(R.id.pausa);

        // Pause only sets the flag; the timer cancels at its next tick, leaving timeRemaining and
        // the text at the last shown value.
        pausem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);

                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels at its next tick rather than
                // updating views of a replaced fragment; then the previous exercise is announced
                // and M10 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M10());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: announces exercise 11 and shows M11 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M11());
            }
        });
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Clearing both flags before the new timer starts lets its ticks run.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the cancelled one is not restarted; paused at 8700
                // ms, it resumes from 8700 and shows 8.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView to display the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress of the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached only after a later pause, info, left, right or onPause,
                            // since the flags were cleared before this timer started.
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // Unlike the first timer's onFinish, no whistle or spoken name is played
                        // here.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // First countdown, started as soon as the view is created and ticking every 100 ms.
        new CountDownTimer(countDownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView to display the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress of the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is a percentage of the pause: with duration 20, 20000 / 200 = 100
                    // at start and 5000 / 200 = 25 at a quarter, while the text shows 5000 / 1000
                    // = 5.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Any flag set by a button or onPause lands here; timeRemaining keeps the
                    // value from the last active tick.
                    cancel();
                }
            }

            public void onFinish() {

                // Whistle and voice are each on unless the "pito" and "voz" preferences are stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);

                }
                // Clears whatever the last tick left on the bar before switching.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }

        }.start();

        return v;
    }

    /**
     * Restarts only the gif; the countdown stays stopped after a return until continue is pressed,
     * because onPause left isPaused set.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // start the gifImageView animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // stop the gifImageView animation
    }

    @Override
    public void onPause() {
        // Setting isPaused here makes a running timer cancel at its next tick whenever the
        // fragment leaves the foreground, e.g. while the detail screen is open.
        super.onPause();
        gifImageView.stopAnimation(); // stop the gifImageView animation
        isPaused = true; // pause the timer
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack, so Back does not
     * return to this pause; it goes through getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
