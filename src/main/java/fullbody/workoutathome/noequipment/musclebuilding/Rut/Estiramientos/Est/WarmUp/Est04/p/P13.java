/*
 * Runs the rest countdown shown before the exercise whose title, description, GIF and video come
 * from WaEnt04's ejercicio13, desc13, gif13 and video13 fields, then replaces itself with the M13
 * fragment. onCreateView builds the screen and starts a countdown of WaEnt04.timePause seconds.
 * All timers and buttons share the isPaused, isCanceled and timeRemaining fields, so a flag set
 * anywhere stops the running timer on its next tick. A pause keeps the last stored timeRemaining,
 * which the continue button uses to start a new timer. The back and forward buttons leave early
 * for M12 or M13, and loadFragment performs every switch.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read by each timer on every tick; once true the timer cancels itself, letting buttons and
     * onPause stop it without a reference to it.
     */
    private boolean isPaused = false; // Track the pause state
    /**
     * Set along with isPaused by the back and forward buttons and cleared by continue; either flag
     * alone cancels the running timer.
     */
    private boolean isCanceled = false; // Track the cancel state
    /**
     * Milliseconds left, updated on each live tick; it is 0 until the first tick, and continue
     * resumes from this value.
     */
    private long timeRemaining = 0; // Track the time remaining

    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of entry 12, spoken when the back button goes to M12.
        ejercicio0Name = WaEnt04.ejercicio12;
        ejercicioName = WaEnt04.ejercicio13;
        ejercicioDesc = WaEnt04.desc13;
        ejercicioGif = WaEnt04.gif13;
        ejercicioVideo = WaEnt04.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer13 icon red and sets a height of 100 pixels on its existing layout params,
        // marking this exercise's slot in the layout.
        ImageView iconoEjercicio = view.findViewById(R.id.ejer13);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = iconoEjercicio.getLayoutParams();
        layoutParams.height = 100;

        // Local copies of the field values that the click listener puts into the DetailActCls
        // intent.
        String titu = ejercicioName; String des = ejercicioDesc; String g = ejercicioGif; String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Stopping the GIF and setting isPaused halts the countdown while the detail
                // screen is shown; it is not restarted on return, so the user must press continue.
                gifImageView.stopAnimation(); // Pause the GIF animation
                isPaused = true; // Set the isPaused flag to true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; Integer.parseInt throws NumberFormatException when
        // WaEnt04.timePause is not a whole number.
        duration = Integer.parseInt(WaEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer); // Inicializar el TextView

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. a timePause of "15" gives 15000.
        long time = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(view2 -> {
            gifImageView.stopAnimation(); // Pause the GIF animation
            isPaused = true; // Set the isPaused flag to true
            // Spoken cues stay on unless the "voz" preference is explicitly false; every check of
            // it here uses that default.
            if (sharedPref.getBoolean("voz", true)) {
                final String textDescECVar = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textDescECVar);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view2 -> {
            // Both flags cancel the running timer on its next tick, so it cannot later run
            // onFinish and load M13 over M12.
            isPaused = true; // Set the isPaused flag to true
            isCanceled = true; // Set the isCanceled flag to true

            // Voz siguiente
            if (sharedPref.getBoolean("voz", true)) {
                final String textDescECVar = ejercicio0Name;
                ttsManager.initQueue(textDescECVar);
            }

            Fragment fragment = new M12();
            loadFragment(fragment);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view2 -> {
            isPaused = true; // Set the isPaused flag to true
            isCanceled = true; // Set the isCanceled flag to true

            // Voz siguiente
            if (sharedPref.getBoolean("voz", true)) {
                final String textDescECVar = ejercicioName;
                ttsManager.initQueue(textDescECVar);
            }

            Fragment fragment = new M13();
            loadFragment(fragment);
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(view2 -> {
            if (sharedPref.getBoolean("voz", true)) {
                final String textDescECVar = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textDescECVar);
            }

            gifImageView.startAnimation(); // Resume the GIF animation
            isPaused = false; // Set the isPaused flag to false
            isCanceled = false; // Set the isCanceled flag to false

            long timeRemaining = this.timeRemaining; // Get the stored time remaining

            // Resumes from the stored timeRemaining instead of the full duration; its onTick keeps
            // that field current, so pausing again resumes correctly.
            CountDownTimer continueTimer = new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancel the timer if it's paused or canceled
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same formula as the main timer, based on the full duration, so the bar
                        // continues from where it stopped.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        P13.this.timeRemaining = millisUntilFinished; // Store the time remaining
                    }
                }

                // Unlike the main timer, this finish plays no whistle and speaks nothing before
                // moving on to M13.
                public void onFinish() {
                    Fragment fragment = new M13();
                    loadFragment(fragment);
                }
            };
            continueTimer.start(); // Start the continued timer
        });

        CountDownTimer timer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it's paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 gives the percentage of the pause left: with
                    // duration 15, 6000 ms left gives 6000 / 150 = 40, falling to 0 at the end.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the time remaining
                }
            }

            // Plays the whistle unless "pito" is false, speaks this exercise's name, empties the
            // bar, then replaces this screen with M13.
            public void onFinish() {
                // Reproducir el sonido de pitido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String textDescECVar = ejercicioName;
                    ttsManager.initQueue(textDescECVar);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        };

        timer.start(); // Iniciar el CountDownTimer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown on its next tick, the same as the pause
        // button.
        isPaused = true; // Set the isPaused flag to true
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
