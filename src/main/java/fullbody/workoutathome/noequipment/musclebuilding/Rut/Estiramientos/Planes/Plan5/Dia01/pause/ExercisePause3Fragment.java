/*
 * Runs a timed rest before the third exercise of Dia01. The view is filled from Dia01's static
 * fields. A countdown of Dia01.timePause seconds updates the seconds text and the progress bar,
 * and when it ends it loads M3 with an optional whistle and spoken exercise name. The pause
 * button, the info button and onPause set isPaused; the running timer then cancels itself on its
 * next tick, and timeRemaining keeps the last ticked value so the continue button can start a new
 * timer from it. The click listeners and both timers share the two flags, timeRemaining and the
 * view fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M3;

/**
 * Pause screen shown before exercise three of this day. It counts down the rest time from
 * Dia01.timePause and then hands over to M3. The left and right buttons skip back or
 * forward without waiting.
 */
public class ExercisePause3Fragment extends Fragment {

    /**
     * Animation of the upcoming exercise, loaded by Glide from Dia01.gif03; the lifecycle methods
     * and the buttons start and stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * A running timer checks this on each tick and cancels itself, so a pause takes effect on the
     * next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused; the continue button clears
     * both before starting its new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button resumes from
     * here. Before any tick it is 0.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds; it also scales the remaining milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * The exercise this pause leads into, spoken when the countdown ends or the right button is
     * tapped.
     */
    String ejercicioName;
    /**
     * The previous exercise, spoken when the left button goes back to M2.
     */
    String ejercicio0Name;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para esta fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Field 02 is the previous exercise and field 03 the upcoming one, matching the M2 and M3
        // targets below.
        ejercicio0Name = Dia01.ejercicio02;
        ejercicioName = Dia01.ejercicio03;
        ejercicioDesc = Dia01.desc03;
        ejercicioGif = Dia01.gif03;
        ejercicioVideo = Dia01.video03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the third step marker red and sets its height to 100 pixels, marking the current
        // place in the day's sequence.
        ImageView ic_ejercicios = view.findViewById(R.id.ejer3);
        ic_ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicios.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ic_ejercicios.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout familiar = view.findViewById(R.id.info);
        familiar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; after returning, the user
                // must tap continue to resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtiene la duración de la pausa desde Dia01
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia01.timePause must hold a whole number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotates the bar by 180 degrees so it drains from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created once here and reused by every voice prompt in this fragment.
        ttsManager.init(getContext());

        // Crea una cuenta regresiva con la duración especificada
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The timer calls cancel on its next tick, and timeRemaining
                // keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags make whichever timer is running call cancel on its next tick, before
                // this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicio0Name;
                    ttsManager.initQueue(exercise);
                }

                final M2 menuFragment = new M2();
                loadFragment(menuFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                final M3 menuFragment = new M3();
                loadFragment(menuFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick. For example, pausing with 12400 ms left starts
                // this timer at 12400 ms, which shows 12 seconds and, for a 30 s pause, a progress
                // value of 41.
                long newTiempo = timeRemaining;

                CountDownTimer cd = new CountDownTimer(newTiempo, 100) {
                    @Override
                    public void onTick(long milisegundosRestantes) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza la interfaz de usuario con los milisegundos restantes
                            textView.setText(String.valueOf(milisegundosRestantes / 1000));
                            // Actualiza el progreso del ProgressBar
                            int progreso = (int) (milisegundosRestantes / (duration * 10));
                            // The progress value is the remaining time as a percentage of the full
                            // pause, because remaining / (duration * 10) equals remaining * 100 /
                            // (duration * 1000). With a 30 s pause, 30000 ms gives 100 and 15000
                            // ms gives 50. The long division truncates.
                            progressBar.setProgress(progreso);

                            // Guarda el tiempo actual de la cuenta regresiva
                            timeRemaining = milisegundosRestantes;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cambia al siguiente fragment
                        final M3 menuFragment = new M3();
                        // This resumed path goes to M3 without the whistle, voice prompt or
                        // progress reset that the first timer's onFinish gives.
                        loadFragment(menuFragment);
                    }
                };

                cd.start();
            }
        });

        // First countdown, started as soon as the view is built, with a tick requested every 100
        // ms.
        CountDownTimer cd = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long milisegundosRestantes) {

                // When either flag is set, the timer cancels itself and leaves the display and
                // timeRemaining at the last active tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la interfaz de usuario con los milisegundos restantes
                    textView.setText(String.valueOf(milisegundosRestantes / 1000));
                    // Actualiza el progreso del ProgressBar
                    int progreso = (int) (milisegundosRestantes / (duration * 10));
                    // Uses the same percentage scaling as the resumed timer, so both bars agree at
                    // the same remaining time.
                    progressBar.setProgress(progreso);

                    // Guarda el tiempo actual de la cuenta regresiva
                    timeRemaining = milisegundosRestantes;
                }
            }

            @Override
            public void onFinish() {
                // Sonido de Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the pito preference is false; both pito and voz
                    // count as on when unset.
                    SoundPool.playWhistle(getContext());
                }

                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                // Reinicia la barra de progreso
                progressBar.setProgress(0);

                // Replaces this pause screen in content_main with the third exercise screen.
                final M3 menuFragment = new M3();
                loadFragment(menuFragment);
            }
        };

        // Inicia la cuenta regresiva
        cd.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; a countdown stopped by onPause
        // stays stopped until continue is tapped.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen sets the flag, so the countdown cancels on its next tick instead of
        // running out unseen.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container. The transaction is
     * not added to the back stack, so the back button does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
