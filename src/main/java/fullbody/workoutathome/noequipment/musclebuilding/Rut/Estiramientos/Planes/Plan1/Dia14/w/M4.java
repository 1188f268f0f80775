/*
 * Runs one timed exercise step: it shows the ejercicio04 title and GIF, counts down
 * Dia14.timeSerie seconds on a label and a progress bar, and at zero whistles, speaks ejercicio05
 * and replaces itself with P5. The timers and buttons coordinate through isPaused, isCanceled and
 * timeRemaining. Pausing just sets a flag that the running timer checks every 100 ms. Resuming
 * launches a new timer from the stored remaining time. The left arrow opens P4 and the right arrow
 * P5, and the info row shows this exercise's details.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P5;

public class M4 extends Fragment {

    /**
     * Whole seconds from Dia14.timeSerie; used for the timer length and the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, the arrows and onPause set it, and only resume clears it; a running timer
     * cancels itself on the tick that reads it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, just before navigating, so no timer keeps updating this view
     * afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last active tick; resume continues from this, excluding
     * time spent paused.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Loaded from Dia14 in onCreateView: index 04 for this step, plus ejercicio05 as the name
     * spoken when advancing.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // definicion de datos para el ejercicio
        ejercicio = Dia14.ejercicio04;
        desc = Dia14.desc04;
        gif = Dia14.gif04;
        video = Dia14.video04;
        ejercicioNext = Dia14.ejercicio05;


        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // A field, since lifecycle callbacks and listeners start and stop its animation.
        gifImageView = view.findViewById(R.id.gifImageView);

        // Utilizamos Glide para cargar el GIF en el GifImageView
        Glide.with(this)
                .load(gif) // Aquí pasamos el GIF como un String
                .into(gifImageView); // Indicamos dónde cargar el GIF


        // detail ejercicio
        String titulo1 = ejercicio;
        // Copies captured by the info listener, so the detail screen gets the values from view
        // creation.
        String desc1 = desc;
        String gifi1 = gif;
        String video1 = video;
        // Marks the slot with id ejer4 using ic_tool_8 at 100 px high.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams66 = imageView.getLayoutParams();
        layoutParams66.height = 100;
        LinearLayout imageViewIproper = view.findViewById(R.id.info);
        // Details pause the timer; when the user comes back, onStart restarts the GIF only, and
        // resume must be pressed to continue counting.
        imageViewIproper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                // The exercise travels to DetailActCls as titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gifi1);
                intent.putExtra("video", video1);
                startActivity(intent);

            }

        });

        // Shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example "20" means 20 seconds; a non-integer string makes parseInt throw and the
        // view is not created.
        duration = Integer
                .parseInt(Dia14.timeSerie);


        // Resume button setup
        ImageView resumeButton = view.findViewById(R.id.continuar);
        // A new timer from timeRemaining replaces the one that cancelled itself on pause. The
        // flags are cleared first, or the new timer's first tick would cancel it.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Unpause the timer
                isCanceled = false; // Clear the cancel flag

                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if isPaused or isCanceled is true
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the time remaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Call onCountdownFinish instead of handling it here
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String language = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(language);
                }
            }
        });

        // Pause button setup
        ImageView pauseButton = view.findViewById(R.id.pausa);
        // The flag alone stops counting: the timer cancels itself on its next tick, and
        // timeRemaining keeps the previous tick's value.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String language = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(language);
                }
                isPaused = true; // Pause the timer
            }
        });

        ImageView detail = view.findViewById(R.id.left);
        // Raising both flags stops the running timer before P4 takes over. The current exercise
        // name follows pausa directly in the speech.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el Timer
                isCanceled = true; // cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String startLanguage = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(startLanguage + exerciseName);
                }

                loadFragment(new P4());
            }
        });

        ImageView detailNext = view.findViewById(R.id.right);
        // Mirrors the left arrow but speaks the next name and loads P5, the same target as a
        // finished countdown.
        detailNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el Timer
                isCanceled = true; // Cancelar el Timer

                if (sharedPref.getBoolean("voz", true)) {
                    String startLanguage = getResources().getString(R.string.pausa);
                    String exerciseName = ejercicioNext;
                    ttsManager.initQueue(startLanguage + exerciseName);
                }
                loadFragment(new P5());
            }
        });


        // Progress runs from 100 down to 0, and the 180 degree rotation makes it empty from the
        // other end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Ready before the first timer runs; all initQueue calls come after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long: 20 seconds gives 20000 ms.
        long timerDuration = duration * 1000; // Multiply by 1000 to convert from seconds to milliseconds
        // Each 100 ms tick cancels when a flag is set, or otherwise refreshes the label, bar and
        // timeRemaining.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if isPaused or isCanceled is true
                } else {
                    // Floored: 19900 ms displays 19, and the last second displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 ms gives 50,
                    // and under 200 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the time remaining
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }


    /**
     * Restarts the animation only; the countdown stays as the flags leave it.
     */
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

    /**
     * Pauses the countdown on leaving the screen, so the next tick cancels it until resume is
     * pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Método para manejar el final de la cuenta regresiva
    private void onCountdownFinish() {
        // Called when a timer finishes without cancelling. Zeroing the bar covers a last tick that
        // left a value, e.g. duration 1 at 150 ms gives 15. The whistle sounds unless pito is
        // false, ejercicio05 is spoken unless voz is false, and P5 is shown.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String language = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            ttsManager.initQueue(language + exerciseName);
        }
        loadFragment(new P5());
    }


    /**
     * Puts the fragment into content_main with no back stack entry; it throws if getActivity()
     * returns null after detaching.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
