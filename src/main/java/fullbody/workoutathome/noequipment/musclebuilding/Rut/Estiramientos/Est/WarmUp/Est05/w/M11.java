/*
 * Runs one timed warm-up exercise screen from WaEnt05's "11" fields, with ejercicio12 announced as
 * the next exercise and WaEnt05.timeSerie seconds on the clock. onCreateView binds the info,
 * continue, pause and arrow buttons, then starts a countdown whose ticks update the seconds label
 * and progress bar and save the milliseconds left in timeRemaining. The isPaused and isCanceled
 * flags are shared by every handler: setting either makes the running timer cancel itself on its
 * next tick, and continue resets both and starts a new timer from timeRemaining. The end of the
 * countdown or the right arrow replaces this fragment with P12, and the left arrow with P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick; either flag being true makes that tick call cancel() rather than touch
     * the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Seconds parsed from WaEnt05.timeSerie; this sets both the initial timer length and the
     * progress divisor.
     */
    private int duration;
    /**
     * The last unpaused tick's milliseconds, used as the starting length when continue is tapped;
     * it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * The "voz" key switches spoken cues and "pito" the whistle, and a missing key reads as true.
     */
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);


        // ejercicio12 is used only for the announcement made when moving forward.
        ejercicio = WaEnt05.ejercicio11;
        desc = WaEnt05.desc11;
        gif = WaEnt05.gif11;
        video = WaEnt05.video11;
        ejercicioNext = WaEnt05.ejercicio12;

        // Encontrar el TextView por su ID
        TextView titulo = viewRoot.findViewById(R.id.titulo);
        // Actualizar el texto del TextView
        titulo.setText(ejercicio);
        // Encontrar GifImageView por su ID
        gifImageView = viewRoot.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Info
        String tit = ejercicio;
        // Effectively final copies captured by the anonymous info listener.
        String de = desc;
        String g = gif;
        String v = video;
        ImageView info = viewRoot.findViewById(R.id.ejer11);
        info.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = info.getLayoutParams();
        params.height = 100; // Establecer la altura en píxeles
        LinearLayout info_link = (LinearLayout)  viewRoot.findViewById(R.id.info);
        // Pauses before opening the details; onStart does not clear isPaused, so on return the
        // countdown waits for continue.
        info_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", de);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferences for voice and sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration from the workout data
        duration = Integer.parseInt(WaEnt05.timeSerie);

        // Continue
        ImageView cont = (ImageView)  viewRoot.findViewById(R.id.continuar);
        // Resumes by creating a fresh timer of timeRemaining ms, since the paused one cancelled
        // itself.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar
                gifImageView.startAnimation();
                // Both flags have to be cleared before start(), otherwise the new timer's first
                // tick cancels it.
                isPaused = false;
                isCanceled = false;

                // Continue the timer
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20, 20000 ms left gives 20000/200 = 100
                            // and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Assuming the progress bar's max value is 100

                            // Update the remaining duration
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned later in onCreateView, which completes before any click
                // is delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

            }
        });

        // Pause
        ImageView pausa = (ImageView)  viewRoot.findViewById(R.id.pausa);
        // Pause leaves timeRemaining at the last ticked value so continue can pick up from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });


        // Left Arrow
        ImageView left = (ImageView)  viewRoot.findViewById(R.id.left);
        // Stops the timer through both flags, speaks the pausa string followed by this exercise's
        // name, and loads P11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stop
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s_pause = getResources().getString(R.string.pausa);
                    String s_ejercicio = ejercicio;
                    ttsManager.initQueue(s_pause + s_ejercicio);
                }
                final Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        // Right Arrow
        ImageView right = (ImageView)  viewRoot.findViewById(R.id.right);
        // Like the left arrow, but it announces ejercicioNext and loads P12, which is also where
        // the finished countdown goes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s_pause = getResources().getString(R.string.pausa);
                    String s_ejercicio = ejercicioNext;
                    ttsManager.initQueue(s_pause + s_ejercicio);
                }
                final Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        // Referenciar la ProgressBar de forma programática
        progressBar = viewRoot.findViewById(R.id.progressBar);
        // Rotar la ProgressBar 180 grados desde su posición inicial
        progressBar.setRotation(180);

        // Referenciar el textView
        textView = viewRoot.findViewById(R.id.timer);

        // Initialize the text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long durationVoice = duration * 1000; // Convert to milliseconds
        // Starts only after textView, progressBar and ttsManager exist, since each tick writes to
        // the views; 20 s becomes 20000 ms.
        new

                CountDownTimer(durationVoice, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Assuming the progress bar's max value is 100

                            // Update the remaining duration
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.

                start();

        return viewRoot;
    }

    /**
     * Only the animation restarts; a pause set in onPause stays in effect.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation
        gifImageView.stopAnimation();
    }

    /**
     * Also pauses the countdown, which cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Resets the bar, plays the optional whistle, queues the pausa string with the next exercise
     * name, and then loads P12.
     */
    private void onCountdownFinish () {
        progressBar.setProgress(0);

        // Check the user preference for sound
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String s_pause = getResources().getString(R.string.pausa);
            String s_ejercicio = ejercicioNext;
            ttsManager.initQueue(s_pause + s_ejercicio);
        }
        final Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Needs an attached fragment for getActivity(); whatever sits in R.id.content_main is
     * replaced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
