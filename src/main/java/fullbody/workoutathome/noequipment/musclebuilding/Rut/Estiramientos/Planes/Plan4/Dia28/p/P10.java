package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.M9;

/**
 * Rest screen shown before exercise 10 of day 28. It counts down Dia28.timePause seconds, then
 * opens M10. The arrows jump to M9 or M10, and the buttons pause, resume or open the exercise
 * details.
 */
public  class P10 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Every countdown on this screen checks this flag on each tick and stops itself once it is
     * set.
     */
    private boolean isPaused = false; // flag to track if countdown is paused
    private boolean isCanceled = false; // flag to track if countdown is canceled
    /**
     * Updated on every running tick. The continue button restarts from this value.
     */
    private long timeRemaining = 0; // variable to track remaining time in milliseconds
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 09's name. It is spoken when the left arrow goes back to M9.
        ejercicio0Name = Dia28.ejercicio09;
        //Enviar a Exercises - - - - - -
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks exercise 10 in the layout's exercise row.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // set the desired height
        // Final copies are captured by the click listener that opens the detail screen.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Only the continue button resumes it.
                isPaused = true; // pause the countdown
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number. The value is in
        // seconds.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 gives 30000.
        long millisInFuture = (duration) * 1000; // Countdown duration in milliseconds

        //Botones Pausa
        ImageView a = view.findViewById(R.id.pausa);
        a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The running timer cancels itself on its next tick,
                // within about 100 ms.
                isPaused = true; // pause the countdown

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // pause the countdown
                // Both flags are set so the old timer stops instead of firing onFinish after this
                // screen is replaced.
                isCanceled = true; // set the flag to cancel the countdown

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Goes back to the previous exercise.
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // pause the countdown
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skips the rest of the pause and starts exercise 10 now.
                loadFragment(new M10());
            }
        });

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false; // resume the countdown
                isCanceled = false; // resume the countdown
                long millisInFuture = timeRemaining; // Use the remaining time as the new countdown duration
                // Starts a new timer instead of restarting the old one. The old one has already
                // cancelled itself. This timer's onFinish only opens M10, with no whistle or
                // speech.
                new  CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the countdown
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress of the progress bar
                            int progress = (int)((millisUntilFinished)/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // Main countdown with 100 ms ticks. It runs from the moment the view is built.
        CountDownTimer countdownTimer = new  CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the countdown
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress of the progress bar
                    int progress = (int)((millisUntilFinished)/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is off, and speech plays unless
                // "voz" is off. Both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Handle the countdown finish event
                progressBar.setProgress(0); // Reset the progress bar

                // Moves on to the exercise itself.
                loadFragment(new M10());
            }
        };
        countdownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Pause the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown. The user must press continue to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {// load fragment
        // Replaces whatever is in content_main, so this fragment is removed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();// Complete the changes added above
    }
}
