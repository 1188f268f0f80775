/*
 * Runs one timed exercise step: it shows the ejercicio02 title and GIF, counts down
 * Dia14.timeSerie seconds on a label and a progress bar, and at zero whistles, announces the next
 * exercise and replaces itself with P3. The timers and buttons share isPaused, isCanceled and
 * timeRemaining. Pausing only sets a flag, which the running timer checks on its next 100 ms tick.
 * Resuming starts a fresh timer from the last saved remaining time. The left and right arrows
 * leave early for P2 or P3, and the info row opens a detail screen with the same exercise data.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P3;

public class M2 extends Fragment {

    /**
     * Countdown length in whole seconds, parsed from Dia14.timeSerie; it sets both the timer
     * length and the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the resume button; a running
     * timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before navigating away, so a timer still running stops instead of
     * touching this view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; resume starts its new timer from here, so time
     * spent paused is not counted.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Filled from Dia14 in onCreateView: index 02 for this step's data and ejercicio03 as the name
     * spoken when moving on.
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
        ejercicio = Dia14.ejercicio02;
        desc = Dia14.desc02;
        gif = Dia14.gif02;
        video = Dia14.video02;
        ejercicioNext = Dia14.ejercicio03;


        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // Kept in a field because onStart, onStop, onPause and several listeners start or stop its
        // animation.
        gifImageView = view.findViewById(R.id.gifImageView);

        // Utilizamos Glide para cargar el GIF en el GifImageView
        Glide.with(this)
                .load(gif) // Aquí pasamos el GIF como un String
                .into(gifImageView); // Indicamos dónde cargar el GIF


        // detail ejercicio
        String titulo1 = ejercicio;
        // Local copies captured by the info listener, fixing what is sent to the detail screen
        // when the view is created.
        String desc1 = desc;
        String gifi1 = gif;
        String video1 = video;
        // Marks the slot with id ejer2 using ic_tool_8 at 100 px high; M3 and M4 mark ejer3 and
        // ejer4 the same way.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams66 = imageView.getLayoutParams();
        layoutParams66.height = 100;
        LinearLayout imageViewIproper = view.findViewById(R.id.info);
        // Opening details pauses the countdown; on return onStart restarts the GIF, but the timer
        // stays paused until resume is pressed.
        imageViewIproper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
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
        // A timeSerie of "30" gives 30 seconds; text that is not a plain integer makes parseInt
        // throw and view creation fail.
        duration = Integer
                .parseInt(Dia14.timeSerie);


        // Resume button setup
        ImageView resumeButton = view.findViewById(R.id.continuar);
        // A paused timer has already cancelled itself, so resume builds a new one from
        // timeRemaining. Both flags must be cleared first, or the new timer would cancel on its
        // first tick.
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
        // Only the flag is set here; the running timer sees it within about 100 ms, cancels
        // itself, and timeRemaining keeps the value from the tick before.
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
        // Setting both flags makes the still-running timer cancel itself on its next tick rather
        // than update this view after it is replaced. The pausa text is joined directly to this
        // exercise's own name before P2 is loaded.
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

                loadFragment(new P2());
            }
        });

        ImageView detailNext = view.findViewById(R.id.right);
        // Same stop-and-announce steps as the left arrow, but it speaks the next exercise name and
        // opens P3, the same target the countdown reaches at zero.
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
                loadFragment(new P3());
            }
        });


        // The value falls from 100 to 0, and the 180 degree turn makes the bar drain from the
        // opposite side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; listeners and onCountdownFinish use it only after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened afterwards: 30 seconds gives 30000 ms.
        long timerDuration = duration * 1000; // Multiply by 1000 to convert from seconds to milliseconds
        // Every 100 ms a tick either cancels the timer, when a flag is set, or refreshes the
        // label, the bar and timeRemaining.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if isPaused or isCanceled is true
                } else {
                    // Seconds are floored: 29950 ms shows 29, and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales to 0..100: with duration 30 the divisor is 300, so 30000 ms gives
                    // 100, 15000 ms gives 50 and 299 ms gives 0.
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
     * Only the GIF restarts here; the countdown does not.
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
     * Leaving the screen pauses the countdown through the shared flag, so it continues only via
     * the resume button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Método para manejar el final de la cuenta regresiva
    private void onCountdownFinish() {
        // Runs when a timer reaches zero uncancelled. The bar is forced to 0 because the last tick
        // may leave a non-zero value: with duration 1, 250 ms gives 25. The whistle plays unless
        // pito is false, and the next name is spoken unless voz is false.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String language = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            ttsManager.initQueue(language + exerciseName);
        }
        loadFragment(new P3());
    }


    /**
     * Replaces whatever fragment is in the host activity's content_main container, without adding
     * to the back stack; getActivity() returns null once detached, which would make this throw.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
