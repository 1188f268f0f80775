/*
 * Runs one timed exercise screen for slot 11, with its name, description, gif and video taken from
 * static fields on Dia07, and announces slot 12 as the next exercise. A countdown of
 * Dia07.timeSerie seconds starts as soon as the view is built. The countdown, the buttons and the
 * lifecycle callbacks coordinate through the isPaused, isCanceled and timeRemaining fields. Pause
 * only sets a flag, which the running timer reads on its next tick to cancel itself, and continue
 * starts a new timer from the last remaining time. Finishing or pressing right replaces the
 * content area with P12; pressing left loads P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Series length in seconds. It is both the countdown start (times 1000) and the divisor for
     * the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any running timer reads this on every tick and cancels itself when it is true. It is set by
     * pause, info, left, right and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last displayed tick, used as the start of the timer that
     * continue creates. It is 0 before the first tick.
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

        // Slot 11 is shown here, and slot 12 is the name spoken when moving on.
        ejercicio = Dia07.ejercicio11;
        desc = Dia07.desc11;
        gif = Dia07.gif11;
        video = Dia07.video11;
        ejercicioNext = Dia07.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, because layout params heights are not in dp.
        ejer.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity is opened with the countdown paused through isPaused.
                // Returning does not resume it; only continue does.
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

        // The 'voz' preference gates every TTS prompt and 'pito' gates the whistle. Both default
        // to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia07.timeSerie);

        // Establecer el OnClickListener para el ImageView "continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first matters, because the new timer's first tick would
                // otherwise cancel it immediately.
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelación

                // Picks up where the last tick left off. For example, 8,700 ms left after a pause
                // gives a new 8,700 ms countdown that starts by showing 8.
                long timeLeft = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Verificar si se canceló
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar continues from its
                            // paused level instead of refilling.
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

                // ttsManager is assigned later in onCreateView, but it is set before any click can
                // run.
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
                // The timer is not cancelled here; it cancels itself at its next tick, and
                // timeRemaining keeps that tick's value.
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
                // Both flags are set so the old timer cancels itself and cannot reach
                // onCountdownFinish, which would load P12 on top of this choice.
                isCanceled = true; // Indica que se ha cancelado el timer
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String message2 = ejercicio;
                    // The current exercise name is appended directly to the pausa string, with no
                    // space added.
                    ttsManager.initQueue(message + message2);
                }
                loadFragment(new P11());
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
                // Skips the rest of the countdown and goes to P12, the same target as a finished
                // count.
                loadFragment(new P12());
            }
        });

        // The view fields must be assigned before the timer below starts, because onTick updates
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other side as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the whole series; for example, 45 s gives 45000.
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is the only place a timer is cancelled, so a pause takes effect at the next
                // tick.
                if (isPaused || isCanceled) { // Verificar si se canceló
                    cancel();
                } else {
                    // Whole seconds, truncated, so 8,990 ms reads 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // A percentage of the whole series, since millis / (duration*10) equals
                    // millis*100 / (duration*1000). With duration 40 and 10,000 ms left, 10000 /
                    // 400 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Runs only when no tick has cancelled this timer.
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown paused by onPause stays paused until continue is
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
        // Pauses the countdown through the shared flag on every onPause.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Resets the bar to empty, because the last tick can leave it slightly above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            // Speaks the next exercise's name after the pausa string.
            String message2 = ejercicioNext;
            ttsManager.initQueue(message + message2);
        }

        // The natural end of the count advances to P12, as the right button does.
        loadFragment(new P12());


    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is dereferenced. No addToBackStack
        // call is made, so the swap is not recorded on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
