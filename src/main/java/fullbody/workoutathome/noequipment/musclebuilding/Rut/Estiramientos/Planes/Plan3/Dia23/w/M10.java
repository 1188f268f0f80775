/*
 * Runs one timed exercise of the Dia23 plan as a fragment. It shows the exercise held in Dia23's
 * ejercicio10, desc10, gif10 and video10 fields and counts down Dia23.timeSerie seconds. When the
 * countdown ends it whistles, announces the next exercise and swaps in a P11 fragment. Each
 * CountDownTimer ticks every 100 ms, writing whole seconds to a label, a percentage to the
 * progress bar and the remaining milliseconds to timeRemaining. Pausing, opening the info screen
 * or a lifecycle pause sets isPaused, so the running timer cancels itself on its next tick, and
 * the continue button builds a new timer from timeRemaining. The left and right buttons set
 * isCanceled and replace this fragment with P10 or P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Copied from Dia23 in onCreateView; ejercicioNext appears only in spoken prompts that name
     * what comes next.
     */
    String ejercicio,ejercicioNext, desc, gif, video;
    /**
     * Stop flags read by every timer's onTick; if either is true, that timer cancels itself
     * instead of updating the screen. Only the left and right buttons set isCanceled to true, and
     * the continue button clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, so the continue button can resume where the
     * countdown stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia23 static fields are read once here, so later changes to them do not reach a
        // screen that is already built.
        ejercicio = Dia23.ejercicio10;
        desc = Dia23.desc10;
        gif = Dia23.gif10;
        video = Dia23.video10;
        ejercicioNext = Dia23.ejercicio11;

        TextView demoTextView = view.findViewById(R.id.titulo);
        demoTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; the animation itself is started and stopped
        // separately through the GifImageView calls in the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous click listener capture the values as they stand now.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Changes the icon of the ejer10 view and writes a height of 100 pixels straight into its
        // existing layout params.
        ejer10.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick and, after the user returns, waits for the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The receiving activity has to read these same four extra keys: titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Recuperar el valor de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration in seconds. Integer.parseInt throws NumberFormatException if timeSerie is not
        // an integer string, and the value must be nonzero because every onTick divides by
        // duration * 10.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The paused timer is not restarted; a new timer counts down from timeRemaining
                // with the same 100 ms tick.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage of the full set. With
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and 29900 ms
                            // gives 99 after integer division.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancellation happens lazily, at the first tick after a flag is set,
                            // so the label and bar keep the values of the last accepted tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                // The "voz" preference defaults to true, so a missing setting still speaks.
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The timer is not cancelled here; it stops when its next onTick sees isPaused.
                isPaused = true; // Set isPaused to true when the timer is paused
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops itself rather than keep ticking
                // after this fragment is replaced by P10.
                isCanceled = true;
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.pausa);
                    String pradd = ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added.
                    ttsManager.initQueue(texto+pradd);
                }

                P10 pausepageFragment11 = new P10();
                loadFragment(pausepageFragment11);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Verificar si el sonido está activado
                boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
                if (isSoundEnabled) {
                    // reproducir texto
                    String texto = getResources().getString(R.string.pausa);
                    String pradd = ejercicioNext;
                    ttsManager.initQueue(texto+pradd);
                }

                // Right skips ahead to P11, the same fragment loaded when the countdown ends, but
                // without the whistle.
                P11 takemybreakpageFragment12 = new P11();
                loadFragment(takemybreakpageFragment12);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotates the bar 180 degrees, so it drains toward the opposite end from the layout's
        // default direction.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners that use it are registered. This works because the first
        // timer starts below and clicks arrive only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer covers the whole set, duration * 1000 ms. Its onTick mirrors the
        // continue button's version, so both update the same label, bar and timeRemaining.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a paused countdown stays paused until the continue button is
        // pressed.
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
        // Leaving the screen pauses the countdown through the same flag as the pause button.
        isPaused = true; // Set isPaused to true when the timer is paused
    }

    private void onCountdownFinish() {
        // Clears the bar, which otherwise keeps the value from the last tick.
        progressBar.setProgress(0);

        // Verificar si el sonido está activado
        boolean isPitoEnabled = sharedPref.getBoolean("pito", true);
        // The whistle plays when "pito" is on or unset, before the voice prompt is queued.
        if (isPitoEnabled) {
            // reproducir sonido pito
            SoundPool.playWhistle(getContext());
        }

        // Verificar si el sonido está activado
        boolean isSoundEnabled = sharedPref.getBoolean("voz", true);
        if (isSoundEnabled) {
            // reproducir audio pausa
            String texto = getResources().getString(R.string.pausa);
            String pradd = ejercicioNext;
            ttsManager.initQueue(texto+pradd);
        }

        P11 pausepageFragment11 = new P11();
        // After the full countdown, moves on to P11, the same target as the right button.
        loadFragment(pausepageFragment11);
    }

    /**
     * Swaps the fragment shown in the content_main container. getActivity() must return an
     * activity, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than performing it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
