/*
 * Runs a single timed exercise: it shows the first Dia05 exercise's title and GIF, counts down
 * Dia05.timeSerie seconds on a text view and a progress bar, and then moves on to
 * ExercisePause2Fragment. Each CountDownTimer it starts reads two shared flags. isPaused or
 * isCanceled makes the running timer cancel itself at its next tick, while timeRemaining keeps the
 * last ticked value. The continue button starts a fresh timer from that value. Pause, left, skip,
 * the info link and onPause set isPaused, and only continue clears it. The voz and pito
 * preferences gate the voice prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.ExercisePause2Fragment;

public class ExerciseFragment extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    // Declare a TextView variable to display the remaining time
    private TextView textView;

    // Declare a variable to store the duration of the countdown timer in seconds
    private int duration;

    /**
     * Default preferences, holding the voz and pito switches; each is read with a default of true.
     */
    private SharedPreferences sharedPref;


    // Declare a TTSManager object
    private TTSManager ttsManager = null;

    // Declare a boolean to check if the timer is paused or not
    private boolean isPaused = false;

    /**
     * Set only by skip and cleared by continue; like isPaused, it makes a running timer call
     * cancel() on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first tick, so continue
     * pressed before any tick starts a timer from zero.
     */
    private long timeRemaining = 0;


    String ejercicio;
    String video;
    String gif;
    String desc;
    String ejercicioNext;



    public ExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        android.view.View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Always the day's first exercise. ejercicioNext is the second exercise, so the pause
        // prompt can announce it.
        ejercicio = Dia05.ejercicio01;
        desc = Dia05.desc01;
        gif = Dia05.gif01;
        video = Dia05.video01;
        ejercicioNext = Dia05.ejercicio02;

        TextView texto = (TextView) view.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el gif del ejercicio
        Glide.with(this).load(this.gif).into(gifImageView);

        // The info listener captures these locals, fixed at the values read here.
        String titulo = ejercicio;
        String descripcion = desc;
        String url = gif;
        String viodeo = video;



        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout linearlayot = (LinearLayout) view.findViewById(R.id.info);
        linearlayot.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opening the detail screen pauses the session: the GIF stops, and the countdown
                // cancels at its next tick. Resuming needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", url);
                intent.putExtra("video", viodeo);
                startActivity(intent);
            }
        });

        // Must be set before any timer can finish, because onCountdownFinish reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in seconds. A non-numeric timeSerie makes parseInt throw
        // NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                gifImageView.startAnimation();
                // Set the isPaused boolean to false
                isPaused = false;

                isCanceled = false;

                // Continue does not restart the stopped timer. It starts a new CountDownTimer from
                // the last ticked timeRemaining, ticking every 100 ms.
                long remainingTime = timeRemaining;
                // Create and start the new CountDownTimer

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are shared with the first timer, so pausing stops whichever
                        // timer is running.
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // Update the text view with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining time in percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // gives a percentage of the full series. With duration 30, 15000 ms
                            // left gives 15000/300 = 50, and a resumed timer uses the same full
                            // duration.
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so voice prompts play until the user switches them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });



        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        // Announces the pause, then sets isPaused so the running timer cancels at its next tick;
        // timeRemaining is kept for continue.
        buttonPausa.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Set the isPaused boolean to true
                isPaused = true;
            }
        });

        ImageView buttonAtras = (ImageView) view.findViewById(R.id.left);
        // The left button behaves exactly like pause; it does not move to a previous exercise.
        buttonAtras.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Set the isPaused boolean to true
                isPaused = true;
            }
        });

        ImageView buttonSkip = (ImageView) view.findViewById(R.id.right);
        buttonSkip.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Skip to the next fragment
                isPaused = true;
                // Sets isCanceled as well as isPaused, so the countdown stops instead of finishing
                // and loading the pause screen a second time.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String description = ejercicioNext;
                    // Speaks the pausa string followed by the next exercise's name.
                    ttsManager.initQueue(text + description);
                }

                loadFragment(new ExercisePause2Fragment());
            }
        });

        // Bind the progress bar and text view to the fragment's layout
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTSManager object
        ttsManager = new TTSManager();
        // Initialized before the countdown starts, because its finish path may speak.
        ttsManager.init(getContext());



        // Create and start a new CountDownTimer with the duration
        int durationInSeconds = duration;
        // For example, timeSerie "30" gives 30000 ms, ticking every 100 ms and starting the bar at
        // 100.
        long durationInMillis = durationInSeconds * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the text view with the remaining time in seconds
                if(isPaused || isCanceled){
                    // Cancels on the first tick after a pause, skip or onPause; timeRemaining
                    // keeps the last unpaused value.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining time in percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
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
        // Restarts the GIF whenever the fragment becomes visible again, such as on return from the
        // detail screen, even though the countdown stays paused.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the countdown, and it does not resume on return until continue
     * is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop any ongoing animations or audio playback
        gifImageView.stopAnimation();
        // Pause any timers or background tasks
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, plays the whistle if pito is on, and
     * announces the next exercise if voz is on. Then it replaces this fragment with the pause
     * screen.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String description = ejercicioNext;
            ttsManager.initQueue(text + description);
        }

        loadFragment(new ExercisePause2Fragment());
    }

    /**
     * Uses the host activity's fragment manager and its content_main container, the same one
     * ActivityFrags fills. getActivity() must be non-null, so this works only while the fragment
     * is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
