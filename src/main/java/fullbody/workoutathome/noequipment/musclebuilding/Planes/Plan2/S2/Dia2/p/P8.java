/*
 * Runs a rest countdown before one exercise and then replaces itself with M8 in R.id.content_main.
 * It reads that exercise's name, description, gif and video, and the rest length, from static
 * fields of Dia02ActTime. onCreateView wires the buttons and starts a 100 ms countdown whose ticks
 * update the label and bar and save timeRemaining. Pausing, leaving or backgrounding only set the
 * isPaused or isCanceled flags, and the timer cancels itself on its next tick. The continue button
 * starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * All state lives in fields shared between the anonymous listeners and timers created in
 * onCreateView.
 */
public class P8 extends Fragment {

    // Set the duration of the timer in seconds
    private int duration;

    /**
     * Shows the remaining time as a share of duration, so it shrinks as the rest runs out.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, truncated: 4999 ms left shows 4.
     */
    private TextView textView;

    // preferences
    private SharedPreferences sharedPref;

    // text-to-speech
    private TTSManager ttsManager = null;

    // ejercicio0
    String ejercicio0Name;

    // ejercicio
    String ejercicioName;
    /**
     * Passed unchanged to DetailActCls by the info button.
     */
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Started by onStart and the continue button; stopped by pause, info, onStop and onPause.
     */
    private GifImageView gifImageView;
    /**
     * Checked by every tick; while true the running timer cancels itself, and only the continue
     * button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused when leaving via back or next; a tick treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished saved by an unpaused tick, so a resumed countdown may restart up to
     * one 100 ms interval above what was really left.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id looked up below must exist in this layout; findViewById returns null for a
        // missing one and the next call on it throws.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0
        this.ejercicio0Name = Dia02ActTime.ejercicio07;

        // ejercicio
        this.ejercicioName = Dia02ActTime.ejercicio08;
        this.ejercicioDesc = Dia02ActTime.desc08;
        this.ejercicioGif = Dia02ActTime.gif08;
        this.ejercicioVideo = Dia02ActTime.video08;


        // ejercicio
        // Nombre
        TextView nombreSerie =  view.findViewById(R.id.titulo);
        nombreSerie.setText(ejercicioName);
        // Gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the image can appear after the view is returned.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlight the current exercise marker
        ImageView imagenDificultad = view.findViewById(R.id.ejer8);
        // Highlights this exercise's marker, ejer8, in the layout's row of markers.
        imagenDificultad.setImageResource(R.drawable.ic_ejercicios);
        imagenDificultad.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param height is in pixels and takes effect on the next layout pass.
        imagenDificultad.getLayoutParams().height = 100;

        // Info para modal
        String title = this.ejercicioName;
        // Copied into locals so the anonymous listener captures the values read at creation time.
        String desc = this.ejercicioDesc;
        String gif = this.ejercicioGif;
        String video = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezes the animation and countdown before the detail screen covers this one;
                // the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(P8.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Texto
        TextView textPausa =  view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Read for the "voz" speech and "pito" whistle flags, each defaulting to true when unset.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timePause is a string of whole seconds; a non-numeric value throws NumberFormatException
        // here and the screen is never shown.
        this.duration = Integer.parseInt(Dia02ActTime.timePause);

        // Initialize the progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        // Initialize the text view
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize the text-to-speech manager
        ttsManager = new TTSManager();
        // Initialized before any listener or timer can queue speech on it.
        ttsManager.init(this.getContext());

        // Dar tiempo de pausa
        long millisInFuture = this.duration * 1000;

        // Pause
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop gif
                gifImageView.stopAnimation();

                // The timer is not stopped here; its next tick sees the flag, cancels itself and
                // leaves timeRemaining at its last value.
                isPaused = true;

                // Say something
                if (sharedPref.getBoolean("voz", true)) {
                    String itemName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(itemName);
                }
            }
        });

        // back
        ImageView backBtn = view.findViewById(R.id.left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop timer
                isPaused = true;
                // Both flags make the running timer stop on its next tick before this fragment is
                // replaced.
                isCanceled = true;

                // Say something
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name read from ejercicio07 while M7 is loaded.
                    String itemName = ejercicio0Name;
                    ttsManager.initQueue(itemName);
                }

                // Cargar fragment
                loadFragment(new M7());
            }
        });

        // next
        ImageView nextBtn = view.findViewById(R.id.right);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop timer
                isPaused = true;
                isCanceled = true;

                // Say something
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the same exercise name this screen shows as M8 is loaded.
                    String itemName = ejercicioName;
                    ttsManager.initQueue(itemName);
                }

                // Cargar fragment
                loadFragment(new M8());
            }
        });

        // Weiter
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Say something
                if (sharedPref.getBoolean("voz", true)) {
                    String itemName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(itemName);
                }

                // Cargar timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remainder, e.g. pausing at 12340 ms left starts a 12340
                // ms countdown.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                // Create the timer
                CountDownTimer timerObj = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining ms divided by duration*10 is the percent of the rest left:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, a resumed one moves to M8 with no
                        // whistle, speech or emptied bar.
                        loadFragment(new M8());
                    }
                };
                // Start the timer
                timerObj.start();

            }
        });

        // Create the timer
        CountDownTimer timerObj = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown runs duration*1000 ms, e.g. timePause "30" gives 30000 ms,
                // ticking every 100 ms; the first tick that sees a flag set cancels it.
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Same percent scale as the resumed timer; it never exceeds 100 because
                    // millisUntilFinished is at most duration*1000.
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer
                    this.cancel();
                }
            }

            // Reached only when the first countdown runs out; the whistle and spoken name mark the
            // end of the rest before moving on.
            @Override
            public void onFinish() {
                // Say something when the timer is finished

                if (sharedPref.getBoolean("pito", true)) {
                    // Play a sound
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String itemName = ejercicioName;
                    ttsManager.initQueue(itemName);
                }
                // Progress bar en 0
                progressBar.setProgress(0);
                // Cargar fragment
                loadFragment(new M8());
            }
        };
        // Start the timer
        timerObj.start();

        // The countdown is already running; its ticks use the progressBar and textView fields
        // assigned above.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment starts, but the countdown stays frozen until
        // continue is pressed.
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
        // Leaving the foreground freezes the countdown on its next tick; on return the shown time
        // stays until continue is pressed.
        this.isPaused = true;
    }

    // Load frag
    public void loadFragment(Fragment fragment) {
        // Swaps out whatever fragment is in R.id.content_main; the fragment manager applies the
        // commit asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
