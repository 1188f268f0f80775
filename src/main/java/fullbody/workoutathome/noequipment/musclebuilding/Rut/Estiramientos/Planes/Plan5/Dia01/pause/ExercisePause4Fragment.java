/*
 * Counts down the rest before the fourth exercise of Dia01 and then moves on to M4. The view is
 * filled from Dia01's exercise 04 fields. A timer based on Dia01.timePause updates the seconds
 * text and progress bar on each tick; when it finishes it plays an optional whistle, speaks the
 * exercise name and loads M4. The click listeners, the lifecycle methods and both timers share
 * isPaused, isCanceled and timeRemaining. A pausing action sets a flag, the live timer cancels
 * itself on its next tick, and the continue button builds a fresh timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M3;

/**
 * Pause screen shown before exercise four of this day. It counts down Dia01.timePause and then
 * hands over to M4. Going back returns to M3.
 */
public class ExercisePause4Fragment extends Fragment {

    /**
     * Shows the GIF from Dia01.gif04; it is stopped by the pause and info buttons, onStop and
     * onPause, and started by the continue button and onStart.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Polled by each timer tick instead of stopping the timer directly, so there can be up to one
     * tick interval of delay.
     */
    private boolean isPaused = false;
    /**
     * Raised only on navigation through the left and right buttons and reset by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by an active tick, kept so the continue button can resume. It
     * stays 0 if continue is tapped before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds of rest, taken from Dia01.timePause and reused as the divisor for the progress
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * The upcoming exercise, used for the title and spoken on finish or when the right button is
     * tapped.
     */
    String ejercicioName;
    /**
     * The exercise just done, spoken when the left button returns to M3.
     */
    String ejercicio0Name;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para esta fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Field 03 is the previous exercise and field 04 the next one, matching the M3 and M4
        // targets.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;

        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fourth step marker in red with a height of 100 pixels.
        ImageView ic_ejercicios = view.findViewById(R.id.ejer4);
        ic_ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicios.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ic_ejercicios.getLayoutParams().height = 100;

        // Captured by the info listener; final locals are required for use inside the anonymous
        // class.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout familiar = view.findViewById(R.id.info);
        familiar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest countdown, which resumes only through
                // the continue button.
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
        // Throws NumberFormatException unless Dia01.timePause is an integer string.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The flipped bar empties toward the other side as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A single TTS helper serves all the spoken prompts here.
        ttsManager.init(getContext());

        // Crea una cuenta regresiva con la duración especificada
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag, cancels, and
                // leaves the display frozen.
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
                // Both flags are set before the fragment is replaced, so the old countdown cannot
                // reach onFinish and load M4 on top of M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicio0Name;
                    ttsManager.initQueue(exercise);
                }

                // Loads the previous exercise's screen in place of this pause.
                final M3 menuFragment = new M3();
                loadFragment(menuFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the current timer on its next tick before M4 replaces
                // this fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                final M4 menuFragment = new M4();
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

                // Both flags must be false before start, or the first tick of the new timer would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Picks up where the last active tick stopped. For example, with a 20 s pause and
                // 8300 ms left, the timer shows 8 and a progress value of 41.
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
                            // The value is the percentage of the pause still left, computed as
                            // remaining / (duration * 10). For a 20 s pause, 20000 ms gives 100
                            // and 5000 ms gives 25, with truncation.
                            progressBar.setProgress(progreso);

                            // Guarda el tiempo actual de la cuenta regresiva
                            timeRemaining = milisegundosRestantes;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cambia al siguiente fragment
                        final M4 menuFragment = new M4();
                        // When resumed, the pause ends here without the whistle, speech or
                        // progress reset of the first timer.
                        loadFragment(menuFragment);
                    }
                };

                cd.start();
            }
        });

        // Starts with the full pause when the view is created and asks for ticks every 100 ms.
        CountDownTimer cd = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long milisegundosRestantes) {

                // A set flag makes the timer cancel itself, so neither the text, the bar nor
                // timeRemaining moves past the last active tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza la interfaz de usuario con los milisegundos restantes
                    textView.setText(String.valueOf(milisegundosRestantes / 1000));
                    // Actualiza el progreso del ProgressBar
                    int progreso = (int) (milisegundosRestantes / (duration * 10));
                    // Scaled the same way as in the resumed timer, so a resumed bar continues from
                    // the same point.
                    progressBar.setProgress(progreso);

                    // Guarda el tiempo actual de la cuenta regresiva
                    timeRemaining = milisegundosRestantes;
                }
            }

            @Override
            public void onFinish() {
                // Sonido de Pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Skipped only when the pito preference is false; the voz check below likewise
                    // defaults to speaking.
                    SoundPool.playWhistle(getContext());
                }

                // Mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    final String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                // Reinicia la barra de progreso
                progressBar.setProgress(0);

                // Hands over to the fourth exercise screen in content_main.
                final M4 menuFragment = new M4();
                loadFragment(menuFragment);
            }
        };

        // Inicia la cuenta regresiva
        cd.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts the GIF on becoming visible; a countdown flagged as paused stays stopped until
        // continue is tapped.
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
        // Flags the countdown as paused when the fragment leaves the foreground, so the rest does
        // not run out in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container. Nothing is added to the
        // back stack, so the back button does not return to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
