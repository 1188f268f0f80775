/*
 * Runs one timed exercise of the Dia20 stretching plan. It shows the fifth exercise's title and
 * animated GIF from static fields of Dia20, counts down Dia20.timeSerie seconds on a text view and
 * a progress bar, and then moves on to P6. The pause, continue, info and arrow buttons all act on
 * the shared isPaused and isCanceled flags. Each running CountDownTimer checks those flags on
 * every 100 ms tick and cancels itself once either is set. Leaving by an arrow or by finishing
 * replaces this fragment in R.id.content_main and, when the "voz" preference allows, first queues
 * a spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P6;

/**
 * All exercise data is read from Dia20 statics in onCreateView, so those fields must already hold
 * this exercise's values when the view is built.
 */
public class M5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause. A running timer notices it only on
     * its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons and cleared by continuar. Either flag alone is enough to make a
     * timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continuar starts its new timer from this value,
     * so a resume loses at most one tick of time.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds. It sets the starting time and is also the scale used to turn
     * milliseconds into a progress value.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 05 is the one performed here, while exercise 06 is only named in announcements
        // for the following screen.
        ejercicio = Dia20.ejercicio05;
        desc = Dia20.desc05;
        gif =Dia20.gif05;
        video = Dia20.video05;
        ejercicioNext = Dia20.ejercicio06;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view; playback is then started and stopped separately by
        // the lifecycle methods and button handlers.
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer = view.findViewById(R.id.ejer5);

        int imageId = R.drawable.ic_tool_8;
        ejer.setImageResource(imageId);
        // The height value is in raw pixels, and it is set before the view is laid out, so it
        // applies on the first layout pass.
        ejer.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown first, so timeRemaining keeps its
                // value until continuar is pressed after returning.
                gifImageView.stopAnimation();
                M5.this.isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad con la intención
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the class duration in seconds
        duration = Integer.parseInt(Dia20.timeSerie);

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming starts a fresh CountDownTimer from timeRemaining, because the earlier
                // timer already cancelled itself on the tick that saw the pause.
                gifImageView.startAnimation();
                M5.this.isPaused = false;
                M5.this.isCanceled = false;// Set isPaused to false when the button is clicked
                long millisInFuture = timeRemaining;// Calculate the remaining time
                new CountDownTimer(millisInFuture, 100) { // Create a new CountDownTimer with the remaining time
                    public void onTick(long millisUntilFinished) {
                        if (M5.this.isPaused || M5.this.isCanceled) { // Check if isPaused or isCanceled is true
                            cancel(); // Cancel the timer if the fragment has been paused or canceled
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the remaining time as a percentage of the total time
                            int progress = (int) (millisUntilFinished / (duration *10));
                            // The progress value is ms left divided by duration*10. With duration
                            // 30, the divisor is 300: 30000 ms gives 100, 15000 ms gives 50, and
                            // it approaches 0 at the end.
                            progressBar.setProgress(progress);

                            // Update the remaining time
                            M5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "Continue" line is spoken only when "voz" is true or was never set, and it
                // is queued after the timer has already started.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozWeiter = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozWeiter);
                }
            }
        });


        // Handle the pausa button click
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozPause = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPause);
                }
                // Pausing only raises the flag. The timer stops itself on its next tick and leaves
                // timeRemaining ready for continuar.
                M5.this.isPaused = true;
            }
        });

        // Handle the left button click
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels on its next
                // tick instead of reaching onCountdownFinish after this fragment is gone.
                M5.this.isPaused = true;
                M5.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozRest = resources.getString(R.string.pausa);
                    // The current exercise is announced, not the next one, because the left arrow
                    // goes back to P5.
                    ttsManager.initQueue(vozRest + ejercicio);
                }
                loadFragment(new P5());
            }
        });

        // Handle the right button click
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M5.this.isPaused = true;
                M5.this.isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String vozRest = resources.getString(R.string.pausa);
                    ttsManager.initQueue(vozRest + ejercicioNext);
                }
                // The right arrow skips ahead to the same P6 screen that onCountdownFinish opens.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that the falling progress value shrinks it from the
        // opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Get the TTSManager instance and initialize it
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when clicked, which happens after onCreateView
        // returns, so it is created in time.
        ttsManager.init(getContext());

        // Start the countdown
        long millisInFuture = duration * 1000;
        // duration * 1000 is computed as an int and widened to long only afterwards, so the
        // product must fit in an int. For example, 45 seconds gives 45000 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (M5.this.isPaused || M5.this.isCanceled) { // Check if isPaused or isCanceled is true
                    cancel(); // Cancel the timer if the fragment has been paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the remaining time as a percentage of the total time
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);

                    // Update the remaining time
                    M5.this.timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible. The countdown is not resumed
        // here; the user must press continuar.
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Marking the fragment as paused here makes the timer stop once the fragment leaves the
        // foreground, for example while DetailActCls is shown.
        M5.this.isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, whistles when "pito" is true or
     * unset, announces the next exercise when "voz" allows, and opens P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Start NextFragment once the countdown has finished
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String vozRest = resources.getString(R.string.pausa);
            ttsManager.initQueue(vozRest + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity. Because addToBackStack
     * is not called, Back does not return here. getActivity() must be non-null, so this only works
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
