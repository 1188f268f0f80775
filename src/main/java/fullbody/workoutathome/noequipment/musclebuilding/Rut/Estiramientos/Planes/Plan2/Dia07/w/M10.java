/*
 * Runs one timed exercise screen. It reads exercise slot 10 (name, description, gif and video) and
 * the series length from static fields on Dia07, shows the title and animated gif, and starts a
 * countdown as soon as the view is built. The countdown, the buttons and the lifecycle callbacks
 * share the isPaused, isCanceled and timeRemaining fields. Pausing sets a flag that the running
 * timer reads on its next tick to cancel itself, and continue builds a fresh timer from the last
 * remaining time. When the count ends, or when left or right is pressed, it may speak a prompt and
 * then replaces the content area with P11, or with P10 for left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P11;

public class M10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Series length in whole seconds. The timers count from duration*1000 ms and scale the
     * progress bar by this value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer checks it on each tick and
     * cancels itself, so the stop takes effect at the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which also leave the screen. Continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display. Continue restarts from this
     * value, so time is not lost across a pause. It stays 0 until a tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 is shown here and slot 11 is announced as the next exercise.
        ejercicio = Dia07.ejercicio10;
        desc = Dia07.desc10;
        gif = Dia07.gif10;
        video = Dia07.video10;
        ejercicioNext = Dia07.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so this is 100 px, not dp.
        ejer.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity sets isPaused, so the countdown cancels itself at
                // its next tick. Coming back does not restart it; only continue does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The 'voz' key gates the TTS prompts and 'pito' gates the whistle. Both are read with
        // true as the default, so they play unless switched off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia07.timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia07.timeSerie);

        // Establecer el OnClickListener para el ImageView "continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see isPaused and cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelación

                // Resumes from the last recorded tick. For example, pausing with 12,400 ms left
                // restarts a 12,400 ms countdown that shows 12.
                long timeLeft = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Verificar si se canceló
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, based on the full series
                            // length rather than on timeLeft.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // ttsManager is assigned further down in onCreateView, but it is already set by
                // the time any click runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        // Establecer el OnClickListener para el ImageView "pausa"
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause does not cancel the timer directly. The timer stops itself on its next
                // tick and leaves timeRemaining at that tick's value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        // Establecer el OnClickListener para el ImageView "left"
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volver al fragmento anterior
                isPaused = true; // Pausar el timer
                // Both flags are set so the running timer cancels itself, instead of reaching
                // onCountdownFinish and loading P11 over the fragment chosen here.
                isCanceled = true; // Indica que se ha cancelado el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String message2 = ejercicio;
                    // Speaks the pausa string followed directly by the current exercise name, with
                    // no separator added.
                    ttsManager.initQueue(message + message2);
                }
                loadFragment(new P10());
            }
        });

        // Establecer el OnClickListener para el ImageView "right"
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cambiar al siguiente fragmento
                isPaused = true; // Pausar el timer
                isCanceled = true; // Indica que se ha cancelado el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String message2 = ejercicioNext;
                    ttsManager.initQueue(message + message2);
                }
                // Skips the rest of the countdown and loads P11, the same target onCountdownFinish
                // uses.
                loadFragment(new P11());
            }
        });

        // progressBar and textView must be assigned before timer.start() below, because onTick
        // writes to both of them.
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar, so it shrinks from the other end as progress falls from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series in milliseconds; for example, 30 s gives 30000.
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Timers are only cancelled from here, so flags set anywhere else take effect at
                // the next tick.
                if (isPaused || isCanceled) { // Verificar si se canceló
                    cancel();
                } else {
                    // Integer division truncates, so 12,950 ms shows as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives a percentage of the full series, because millis / (duration*10) equals
                    // millis*100 / (duration*1000). With duration 30 and 15,000 ms left, 15000 /
                    // 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick cancelled the timer first.
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment starts again, but the countdown does not; after
        // onPause the user has to press continue.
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
        // Leaving the screen pauses the countdown through the shared flag, and nothing in these
        // lifecycle methods resumes it.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Forces the bar empty, because the last tick may have left it above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            // Announces the upcoming exercise, not the one that just ended.
            String message2 = ejercicioNext;
            ttsManager.initQueue(message + message2);
        }

        // Finishing the count advances to P11, the same target as the right button.
        loadFragment(new P11());


    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached when this runs. There
        // is no addToBackStack call, so the replacement is not put on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
