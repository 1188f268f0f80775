/*
 * Rest countdown screen between exercises. It reads the name, description, gif and video for entry
 * 12 from static fields of Dia25, shows the title and animated gif, and counts down
 * Dia25.timePause seconds on a label and a progress bar. The timers and click handlers share
 * isPaused, isCanceled and timeRemaining: pause, info, rewind, forward and onPause set a flag, a
 * running timer cancels itself on its next tick, and continue starts a fresh timer from
 * timeRemaining. A finished countdown or the forward button replaces this fragment with M12;
 * rewind replaces it with M11. Voice cues play only while the "voz" preference is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M12;

/**
 * Takes no arguments and ignores saved state; everything shown comes from Dia25 statics read in
 * onCreateView, so a recreated instance starts the full countdown again.
 */
public class P12 extends Fragment {

    String ejercicioVideo;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioDesc;
    /**
     * Filled from Dia25.ejercicio11; only the rewind button uses it, speaking it before opening
     * M11.
     */
    String ejercicio0Name;

    /**
     * Rest length in whole seconds. Besides sizing the first timer, it is the divisor that turns
     * milliseconds left into progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, rewind, forward and onPause. A running timer checks it on every tick and
     * cancels itself; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by rewind and forward, which leave the screen. It stops a timer the same way
     * isPaused does and is cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value, so it stays
     * 0 until a timer has ticked without a flag set.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar datos de la actividad de ejercicios
        ejercicio0Name = Dia25.ejercicio11;
        // Index 12 is used for this screen and 11 for the rewind target; they pair with the M11
        // and M12 fragments opened below.
        ejercicioName = Dia25.ejercicio12;
        ejercicioDesc = Dia25.desc12;
        ejercicioGif = Dia25.gif12;
        ejercicioVideo = Dia25.video12;


        TextView ejercicioName0 = (TextView) rootView.findViewById(R.id.titulo);
        ejercicioName0.setText(ejercicioName);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide, bound to this fragment's lifecycle, loads the gif from the ejercicioGif string
        // into the view whose animation the lifecycle methods and buttons toggle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks the ejer12 slot with the red-tinted exercise icon; the height set here on the
        // layout params is in pixels.
        ImageView ejercImage0 = (ImageView) rootView.findViewById(R.id.ejer12);
        ejercImage0.setImageResource(R.drawable.ic_ejercicios);
        ejercImage0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercImage0.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them; they hold the values as of
        // view creation.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen first pauses the countdown, so the timer cancels on its next
        // tick and continue can resume from timeRemaining afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // Cargar datos de la interface
        TextView textPausa0 = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa0.setText(R.string.preparate);

        // Configuracion de Voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the view is then never built.
        duration =Integer.parseInt(Dia25.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Drawn rotated half a turn, so the bar empties toward the opposite side from its default
        // direction.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // TextToSpeech Start
        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue.
        ttsManager.init(getContext());

        // Duracion del timer en milisegundos
        long durationInMillis = duration * 1000;


        // Añadir evento a button pauseEvent
        ImageView pausaButton = (ImageView) rootView.findViewById(R.id.pausa);
        // Pause only sets the flag. The active timer stops on its next 100 ms tick, and
        // timeRemaining keeps the last value for continue.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Regresar y pasar al ejercicio anterior
        ImageView rewindButton = (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set so the old timer cancels itself instead of later reaching onFinish
        // and loading M12 over M11.
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        // Adelantar y pasar al ejercicio
        ImageView forwardButton = (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest of the pause: the flags stop the timer, and the next exercise's name is
        // spoken before switching to M12.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        //Continuar Ejercicio
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining rather than restarting the old one,
        // after clearing both flags so the new ticks are not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Voz de alerta
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                /// Cargar gif de fondo
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Example: paused with 4300 ms left, the new timer counts from 4300, so the label
                // shows 4 and the bar continues from the same point.
                long startDuration = timeRemaining;

                // Create a count down timer
                    CountDownTimer timer = new CountDownTimer(startDuration, 100L) { // 100ms step
                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        // Same check as the first timer, so pause and the navigation buttons also
                        // stop a resumed countdown.
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Convert milliseconds to seconds
                            long seconds = leftTimeInMilliseconds / 1000;
                            // Update the TextView
                            textView.setText(String.valueOf(seconds));
                            // Update the ProgressBar
                            int progress = (int) (leftTimeInMilliseconds / (duration * 10));
                            // Same scaling as the first timer: leftTimeInMilliseconds / (duration
                            // * 10) is the percentage of the full rest still left.
                            progressBar.setProgress(progress);
                            // Update timeRemaining for the next pause/resume
                            timeRemaining = leftTimeInMilliseconds;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one ends with no whistle, no voice
                        // and no bar reset before moving to M12.
                        loadFragment(new M12());
                    }
                };

                timer.start();
            }
        });

        // Crear timer
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100L) { // 100ms interval
            // First timer, started as soon as the view is created; it counts the full
            // durationInMillis in 100 ms steps.
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from onTick is how pause takes effect; the label and timeRemaining
                // stay at the last tick before the flag was set.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Convert milliseconds to seconds
                    long seconds = millisUntilFinished / 1000;

                    // Update the TextView
                    textView.setText(String.valueOf(seconds));

                    // Update the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example: duration 30 gives 30000 ms. With 15000 ms left, 15000 / 300 = 50,
                    // and the value falls from 100 toward 0 as time runs out.
                    progressBar.setProgress(progress);

                    // Update timeRemaining for the next pause/resume
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the countdown completes, it whistles if "pito" is true, announces the upcoming
            // exercise, empties the bar and swaps to M12.
            @Override
            public void onFinish() {

                // Set pito
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                //Voz de alerta
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Reset progressbar
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        };

        timer.start();

        return rootView;
    }


    /**
     * Restarts only the gif when the fragment becomes visible; the countdown is not touched here.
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, which resumes only through the
        // continue button.
        isPaused = true;
    }



    /**
     * Replaces whatever sits in content_main of the hosting activity. getActivity() returns null
     * once the fragment is detached, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
