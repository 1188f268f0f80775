package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P13;

/**
 * One timed exercise screen of the day. It counts down the series time, then moves on to the pause
 * screen of the next exercise, P13.
 */
public class M12 extends Fragment {
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This holds the milliseconds left at the last running tick. 'continuar' restarts the count
     * from this value, so pausing keeps the remaining time.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the data of this day's exercises
        ejercicio = Dia13.ejercicio12;
        // These are read from Dia13's static fields for exercise 12. ejercicioNext is the name
        // spoken when moving on to the next exercise.
        desc = Dia13.desc12;
        gif = Dia13.gif12;
        video = Dia13.video12;
        ejercicioNext = Dia13.ejercicio13;

        // Find the views in the layout

        TextView titleTextView = view.findViewById(R.id.titulo);
        // Find the 'info' LinearLayout and set its OnClickListener
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Set the data to the views
        titleTextView.setText(ejercicio);
        // These local copies are captured by the anonymous click listener below. Java only allows
        // captured locals that are effectively final.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Use Glide to load the GIF into the ImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView toolImageView = view.findViewById(R.id.ejer12);

        // Mark this exercise's indicator with the tool drawable
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        // Adjust the size of the ImageView
        ViewGroup.LayoutParams layoutParams = toolImageView.getLayoutParams();
        // LayoutParams heights are in pixels. This enlarges the indicator for the current
        // exercise.
        layoutParams.height = 100;
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pause and open the detail screen of this exercise
                gifImageView.stopAnimation();
                // The running timer keeps ticking but cancels itself on its next tick once this
                // flag is set. timeRemaining keeps its last value.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });
        // Initialize a SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia13.timeSerie must be a whole number of seconds. Any other text throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia13.timeSerie);
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start GIF animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This is a fresh timer that starts from the saved remaining time. Both flags are
                // cleared first so its ticks are not cancelled at once.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the series still left. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing, leaving or skipping never stops a timer directly. It is
                            // stopped here, from inside its own tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Countdown finished
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // A missing "voz" preference counts as voice on.
                if (sharedPref.getBoolean("voz", true)) {
                    String savedData = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(savedData);
                }
            }
        });


        // Set up the 'pausa' button to toggle the 'isPaused' variable
        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String savedData = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(savedData);
                }
                isPaused = true;
            }
        });
        // Set up the 'left' button to go back to the pause before this exercise
        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the CountDownTimer
                isPaused = true;

                // Cancel the CountDownTimer on its next tick
                isCanceled = true;

                // Check if voice is enabled in SharedPreferences
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the current exercise text
                    String currentExerciseText = ejercicio;

                    // Construct the text to be spoken with the currentExerciseText
                    String nextText = getResources().getString(R.string.pausa) + currentExerciseText;

                    // Speak the nextText using the TTS manager
                    ttsManager.initQueue(nextText);
                }

                // Load the corresponding fragment for the previous exercise
                loadFragment(new P12());
            }
        });


        // Set up the 'right' button to skip to the pause before the next exercise
        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and cancel the CountDownTimer
                isPaused = true;
                // Setting both flags stops the running timer on its next tick. Otherwise it could
                // still reach onFinish and load the next screen a second time.
                isCanceled = true;

                // Check if voice is enabled in SharedPreferences
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the next exercise text
                    String currentExerciseText = ejercicioNext;

                    // Construct the text to be spoken with the currentExerciseText
                    String nextText = getResources().getString(R.string.pausa) + currentExerciseText;

                    // Speak the nextText using the TTS manager
                    ttsManager.initQueue(nextText);
                }
                // Load the corresponding fragment for the next exercise
                loadFragment(new P13());
            }
        });
        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Gira la barra 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar la instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Countdown finished
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown on its next tick. The user has to press
        // 'continuar' to resume it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // A missing "pito" preference means the whistle plays.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String currentExerciseText = ejercicioNext;
            String nextText = getResources().getString(R.string.pausa) + currentExerciseText;
            ttsManager.initQueue(nextText);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P13());
    }

    // Método para cambiar de Fragmento
    public void loadFragment(Fragment fragment) {
        // This replaces whatever is in content_main. It needs the fragment to still be attached,
        // because getActivity() is used.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
