/*
 * Runs the rest countdown shown before the exercise held in M6_3Activity's "09" fields. It shows
 * that exercise's title, GIF and info link, highlights the ejer9 marker, and counts down timePause
 * seconds before replacing itself with a new M9 in content_main. The timer and every control share
 * the isPaused and isCanceled flags, which a tick reads before cancelling itself. They also share
 * timeRemaining, which lets Continue start a new timer from the last uncancelled tick. Whistle and
 * speech cues follow the "pito" and "voz" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name from the "08" field, spoken only when the left button returns to M8.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    /**
     * Set by Pause, the info link, both arrows and onPause, and cleared only by Continue. Any
     * timer this fragment started reads it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons together with isPaused, and cleared by Continue.
     */
    private boolean isCanceled = false;

    /**
     * The remaining milliseconds saved by each uncancelled tick, which Continue uses as its new
     * timer length. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M6_3Activity must be filled before this view is created.
        ejercicio0Name = M6_3Activity.ejercicio08;
        ejercicioName = M6_3Activity.ejercicio09;
        ejercicioDesc = M6_3Activity.desc09;
        ejercicioGif = M6_3Activity.gif09;
        ejercicioVideo = M6_3Activity.video09;

        //Set the title
        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Load the GifImageView and set the gif image
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlight the current exercise number on the exercise overview
        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params_ejercicio = ejercicio.getLayoutParams();
        // The height is given in pixels.
        params_ejercicio.height = 100;

        // Set link info
        String titulo = ejercicioName;
        // Effectively final copies that the info listener captures when the view is built.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // set a click listener on the LinearLayout
        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Halts the countdown on its next tick while the detail activity is shown.
                // Continue restarts it.
                isPaused = true;
                // Start the detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txt = (TextView) rootView.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest. A non-numeric timePause makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(M6_3Activity.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the side the bar drains from.
        progressBar.setRotation(180f);
        textView = (TextView) rootView.findViewById(R.id.timer);
        // init TTS
        ttsManager = new TTSManager();
        // Created before the timer, because onFinish and the buttons speak through it.
        ttsManager.init(getContext());

        // For example, a timePause of "20" yields a 20,000 ms countdown.
        new CountDownTimer(duration * 1000, 100) // countdown with 0.1s intervals
        {
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if paused and cancel ticks
                if (isPaused || isCanceled) {
                    // The pause lands on the following tick, and timeRemaining keeps the value
                    // from the tick before.
                    cancel();
                } else {
                    // Update the timer text every second
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The divisor is duration × 10, which maps the remaining milliseconds to a
                    // 100-to-0 range. With a duration of 20, 20,000 / 200 gives 100 and 5,000 /
                    // 200 gives 25. The seconds label truncates, so 4,900 ms reads "4".
                    progressBar.setProgress(progress);

                    // save time
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // Switch to the next fragment
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0); // set progress bar to 0
                // Only reached when no tick has cancelled this timer.
                loadFragment(new M9());
            }
        }.start();

        // Get the Pause button
        ImageView btnPausa = (ImageView) rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Pause the timer
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Get the left button
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Marks the timer cancelled, so its next tick stops it before onFinish could load
                // M9 after the switch to M8.
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                // Load the previous fragment
                loadFragment(new M8());
            }
        });

        // Get the right button
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Same flag handling as the left button, moving forward to M9 instead.
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Load the next fragment
                loadFragment(new M9());
            }
        });

        // Get the Continue button
        ImageView btnContinuar = (ImageView) rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // Continue the GIF animation
                gifImageView.startAnimation();
                // Continue the timer
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer instance with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer text every second
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // save time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Switch to the next fragment
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible, after gifImageView has been assigned in
        // onCreateView.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Sets the shared flag, so the countdown stays stopped after returning until Continue is
        // pressed.
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Stop the timer
        isPaused = true;
    }

    /**
     * Needs the fragment attached, so that getActivity() returns its host. The committed
     * transaction is scheduled and swaps the content_main contents later.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
