package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.StretchExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.StretchExerciseFragment4;

/**
 * Rest screen shown before exercise 04 of Dia02. A countdown of Dia02.timePause seconds runs, then
 * StretchExerciseFragment4 loads. The arrows jump to StretchExerciseFragment3 or
 * StretchExerciseFragment4, and the pause, continue and info controls stop or restart
 * the count.
 */
public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;


    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name of the preceding exercise. It is spoken when the user goes
        // back to StretchExerciseFragment3.
        ejercicio0Name = Dia02.ejercicio03;
        ejercicioName = Dia02.ejercicio04;
        ejercicioDesc = Dia02.desc04;
        ejercicioGif = Dia02.gif04;
        ejercicioVideo = Dia02.video04;



        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView info =  v.findViewById(R.id.ejer4);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The highlighted step icon is given a fixed height of 100 pixels.
        info.getLayoutParams().height = 100;

        // These locals are copied so the click listener can capture them for the detail screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;

        LinearLayout linear = (LinearLayout) v.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details stops the running countdown at its next tick. The user must
                // press continue to resume.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);// java.lang.String
                i.putExtra("desc", des);// java.lang.String
                i.putExtra("gif",g);// java.lang.String
                i.putExtra("video",v1);// java.lang.String
                startActivity(i);
            }
        });

        TextView textoPausa = v.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Get the values of the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get the duration values
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it empties from the other end as progress falls.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // Set the text to speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Set the duration of the countdown
        final long countdownDuration= duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough to stop the timer: its next tick sees it and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Get the localized string from the resources
                    String ttsCat = getResources().getString(R.string.sn_pause);

                    // Speak
                    ttsManager.initQueue(ttsCat);
                }
            }
        });

        ImageView primerItem = v.findViewById(R.id.left);
        primerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                // isCanceled is set as well as isPaused so the old timer stops before the next
                // fragment replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speak
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Load the new fragment
                loadFragment(new StretchExerciseFragment3());
            }
        });

        ImageView ultimoItem = v.findViewById(R.id.right);
        ultimoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speak
                    ttsManager.initQueue(ejercicioName);
                }
                // Load the new fragment
                loadFragment(new StretchExerciseFragment4());
            }
        });

        // Allow the user to continue the countdown
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    // Get the localized string from the resources
                    String ttsCat = getResources().getString(R.string.sn_weiter);

                    // Speak
                    ttsManager.initQueue(ttsCat);
                }
                gifImageView.startAnimation();
                // Resume the countdown
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not cancelled at once.
                isCanceled = false;

                // Set the timer to count down from the saved time remaining
                long timeRemaining = P4.this.timeRemaining;

                // A new timer is created because a cancelled one is not restarted. It ticks every
                // 100 ms, like the first.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // If the countdown has been paused or canceled, stop it
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            String timerText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timerText);

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);

                            // The remainder is stored on the fragment, not in the shadowing local,
                            // so a later continue resumes from here.
                            P4.this.timeRemaining = millisUntilFinished;
                        }

                    }

                    // A resumed timer only navigates to StretchExerciseFragment4. It plays no
                    // whistle and speaks
                    // nothing.
                    public void onFinish() {
                        // Load the new fragment
                        loadFragment(new StretchExerciseFragment4());
                    }
                }.start();
            }
        });

        // Set the countdown timer
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // If the countdown has been paused or canceled, stop it
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    String timerText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timerText);

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Check if the whistle sound is enabled
                if (sharedPref.getBoolean("pito",true)) {
                    // Play the whistle sound
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    // Speak
                    ttsManager.initQueue(ejercicioName);
                }

                // On finish the last tick never reaches 0, so the bar is cleared here.
                progressBar.setProgress(0);
                // Navegar
                loadFragment(new StretchExerciseFragment4());
            }
        }.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the fragment's visibility: it starts here and stops in onStop.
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
        // Leaving the screen pauses the countdown. It resumes only through the continue button.
        isPaused = true;
    }

    // Load the specified fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
