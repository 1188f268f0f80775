package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P11;

/**
 * One exercise screen in the Dia13 sequence. It shows exercise 10 with its GIF and a countdown
 * timer. On finish or "right" it moves to the P11 fragment, and on "left" to P10.
 */
public class M10 extends Fragment {

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    // Timer state
    private boolean isPaused = false;
    /**
     * Once set, both flags stop whichever timer is running at its next tick. isCanceled marks that
     * the user navigated away, not a temporary pause.
     */
    private boolean isCanceled = false;
    /**
     * Only a running tick writes this value, so resuming before any tick has happened starts a
     * timer of 0 ms.
     */
    private long timeRemaining = 0;

    // Declarar las variables como nonfinal
    String ejercicio, desc, gif, video,  ejercicioNext;

    /**
     * Length of the set in seconds. It must be nonzero, because the progress formula divides by
     * duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields on Dia13, so it must be populated before
        // this fragment is created.
        ejercicio = Dia13.ejercicio10;
        desc = Dia13.desc10;
        gif = Dia13.gif10;
        video = Dia13.video10;
        // The next exercise's name is only used in the spoken announcement when moving forward.
        ejercicioNext = Dia13.ejercicio11;

        // Obtener referencia al ImageView y establecer la imagen
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This is a raw pixel height, not dp, so the size on screen depends on display density.
        layoutParams.height = 100;

        // titulo ejercicios
        TextView tituloView = (TextView) view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are final copies so the anonymous click listener can capture them.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif2 = gif;
        final String video4 = video;

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and only "continuar" resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        // tts sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia13.timeSerie);

        // iniciar ejercicio
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the GIF animation
                gifImageView.startAnimation();

                // Reset the paused and cancel flags
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;

                // Use the last saved state of the paused timer
                long timeInMillis = timeRemaining;

                // Create a new countdown timer with the remaining time and 100ms interval
                new CountDownTimer(timeInMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer is never stopped directly. Each tick checks the flags and
                        // cancels itself, so an old timer dies on its next tick and only one timer
                        // keeps updating the views.
                        if (!isPaused && !isCanceled) {
                            // Update the text view with the remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress scale runs from duration * 100 down to 0. For example,
                            // with a 30 s set and 15000 ms left, 15000 / 300 gives 50.
                            progressBar.setProgress(progress);

                            // Save the current time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, cancel the countdown
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Initialize the TTS queue if the voice notifications are enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Resuming fetches the TTS manager from a field, so init must have run in
                    // onCreateView before any click.
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(tts);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of finishing and loading P11 on top of P10.
                isCanceled = true; // Stop the countdown timer

                // Check if sound is turned on and play text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The announcement uses the current exercise, because stepping back returns to
                    // the pause screen before this one.
                    ttsManager.initQueue(tts + exercise);
                }

                // Load the pause fragment before this exercise
                loadFragment(new P10());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Stop the countdown timer

                // Check if sound is turned on and play text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    // Moving forward announces the next exercise, matching onCountdownFinish.
                    ttsManager.initQueue(tts + exercise);
                }

                // Load the next fragment
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it drains toward the opposite side as the progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // The manager is created after the listeners are attached, but before any click can run.
        ttsManager.init(getContext());

        // Create the CountDownTimer in the onCreateView() method
        long timeInMillis = duration * 1000;
        // The first timer starts immediately with the full set length, and pausing only stops it
        // through the flags. The int multiplication above overflows for a duration of more than
        // 2147483 seconds.
        new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the current time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the countdown
                    cancel();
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
        // The animation restarts whenever the fragment becomes visible again, even while the timer
        // is paused.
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
        // The timer is not resumed automatically when the fragment comes back; the user must press
        // "continuar".
        isPaused = true; // Pause the countdown timer
    }

    /**
     * This runs only when a timer reaches zero without having been paused or canceled. It ends the
     * set and moves on to P11.
     */
    private void onCountdownFinish() {
        // Set the progress bar to 0 when the countdown finishes
        progressBar.setProgress(0);

        // Play the whistle sound if the sound is turned on
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle and the voice each have their own preference, and both default to on.
            SoundPool.playWhistle(getContext());
        }

        // Play the text-to-speech message if the sound is turned on
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            // The "pausa" string is joined with the next exercise's name with no separator.
            ttsManager.initQueue(tts + exercise);
        }

        // Load the pause fragment
        loadFragment(new P11());
    }

    /**
     * The transaction replaces whatever is in content_main. It needs an attached activity, because
     * getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous, so the replacement happens after this method returns.
        fragmentTransaction.commit();
    }

}
