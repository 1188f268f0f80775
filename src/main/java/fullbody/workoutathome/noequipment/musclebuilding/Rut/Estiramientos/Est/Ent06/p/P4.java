package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M4;

/**
 * Rest screen shown before exercise 4 of the WEnt06 routine. It counts down the rest time and then
 * replaces itself with M4. Left goes to M3 and right skips straight to M4.
 */
public class P4 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Created once per view in onCreateView and used by every voice prompt on this screen.
     */
    private TTSManager ttsManager = null;
    // Boolean to track pause state
    private boolean isPaused = false;
    /**
     * Running timers check this flag and isPaused on every tick and cancel themselves on the first
     * tick either is set. Clearing both is the only way a new countdown can run.
     */
    private boolean isCanceled = false; // Track if the timer was manually canceled
    // Initialize shared preferences
    private SharedPreferences sharedPref;
    // Established time for each action
    private int duration;
    // ProgressBar and TextView to show timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Written on every live tick, so after a pause it holds the last time shown. It stays 0 until
     * the first tick, so Continue before any tick starts a zero-length timer that finishes at
     * once.
     */
    private long timeRemaining = 0; // Store remaining time in milliseconds

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken when Left is pressed. ejercicioName is the name spoken
        // when moving on to M4.
        ejercicio0Name = WEnt06.ejercicio03;
        ejercicioName = WEnt06.ejercicio04;
        ejercicioDesc = WEnt06.desc04;
        ejercicioGif = WEnt06.gif04;
        ejercicioVideo = WEnt06.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // GifImageView to display the exercise image
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the URL with Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios); // Cambiar el drawable
        int colorRojoFuerte = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        int color = colorRojoFuerte;
        ejer4.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Cambiar el color

        ViewGroup.LayoutParams params4 = ejer4.getLayoutParams();
        // The height is in raw pixels, so its size on screen depends on the device density.
        params4.height = 100; // Cambiar altura a 100 px

        // These values are captured when the view is built, so the detail screen gets the values
        // read at that moment.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Set up click listener to show exercise details
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause playback here
                gifImageView.stopAnimation(); // Stop the animation
                // Pausing before leaving stops the countdown on its next tick. It does not run out
                // while the detail screen is open, and Continue resumes it.
                isPaused = true; // Set the pause flag to true

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los extras al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad con el intent modificado
                startActivity(intent);
            }
        });

        // Set initial timer text
        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Initialize shared preferences to check for audio and sound settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get the time allotted for the rest (in seconds) from the routine data
        duration = Integer.parseInt(WEnt06.timePause);

        // Initialize progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar appear to drain in the opposite direction from its default
        // fill.
        progressBar.setRotation(180); // Rotate the progress bar if needed
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager for text-to-speech functionality
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Default countdown duration
        long countdownDuration = 1000 * duration;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause playback here
                gifImageView.stopAnimation(); // Stop the animation
                isPaused = true; // Set the pause flag to true

                // Voice prompts default to on when the "voz" key has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    int idText = R.string.sn_pause;
                    String fraseObtenida = getResources().getString(idText);
                    ttsManager.initQueue(fraseObtenida);
                }
            }
        });

        // Left navigation button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause playback here
                isPaused = true; // Set the pause flag to true
                // Setting isCanceled as well as isPaused keeps the old timer from updating views
                // after this fragment is replaced.
                isCanceled = true;
                // Check if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicio0Name;

                    ttsManager.initQueue(ejerVoz);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        // Right navigation button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause playback here
                isPaused = true; // Set the pause flag to true
                isCanceled = true;
                // Check if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;

                    ttsManager.initQueue(ejerVoz);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        // Continue button to resume countdown
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    int idText = R.string.sn_weiter;
                    String fraseObtenida = getResources().getString(idText);
                    ttsManager.initQueue(fraseObtenida);
                }
                // Resume playback here
                gifImageView.startAnimation(); // Restart the animation
                isPaused = false; // Clear the pause flag
                isCanceled = false;
                // The countdown resumes from the last ticked value, not from the full duration.
                long msec = timeRemaining; // Resume from the remaining time
                // Countdown timer
                new CountDownTimer(msec, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the countdown is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer
                        } else {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Go on to the next exercise
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Start the countdown
        new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the countdown is paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer
                } else {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Check if sound is enabled and play a sound
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Check if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerVoz = ejercicioName;
                    ttsManager.initQueue(ejerVoz);
                }

                // Reset progress bar
                progressBar.setProgress(0);
                // Go on to the next exercise
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation when the fragment pauses
        gifImageView.stopAnimation();
        // The running timer stops on its next tick and restarts only when Continue is pressed.
        // Returning to the fragment does not resume it.
        isPaused = true; // Set the pause flag to true
    }

    // Method to load a fragment
    public void loadFragment(Fragment fragment) {
        // Get the FragmentManager and start a transaction
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the current fragment with the new one
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        fragmentTransaction.commit();
    }
}
