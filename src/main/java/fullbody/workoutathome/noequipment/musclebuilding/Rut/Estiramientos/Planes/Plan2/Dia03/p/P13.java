/*
 * Drives the rest countdown before exercise 13 by static data and shared flags. Titles,
 * description, GIF and video come from Dia03 fields (ejercicio12, ejercicio13, desc13, gif13,
 * video13) and the length from Dia03.timePause. One CountDownTimer starts during onCreateView.
 * Pause, info, navigation and onPause only set isPaused or isCanceled; a running timer reads those
 * on each tick and cancels itself. Continue later starts a second timer from the saved
 * timeRemaining. Voice output goes through one TTSManager per view and is skipped when the "voz"
 * preference is false, with unset meaning true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.StretchExerciseFragment13;

/**
 * Pause screen shown before exercise 13 of this day. It counts down the rest time, then opens
 * StretchExerciseFragment13.
 * The left button goes back to M12, and the right button skips straight to
 * StretchExerciseFragment13.
 */
public class P13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it is used once to size the first countdown and again on every tick
     * as the base of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True after a pause, an info click, either arrow or onPause. Only continue sets it back to
     * false, so leaving and returning does not restart the countdown by itself.
     */
    private boolean isPaused = false; // Estado de pausa/reanudación
    /**
     * Raised only by the arrow buttons, so a countdown that is still running cancels instead of
     * also opening StretchExerciseFragment13.
     */
    private boolean isCanceled = false; // Estado de cancelación
    /**
     * Updated on each tick that passes the flag check and read by continue. If continue is pressed
     * before any tick it is still 0, and the new countdown starts from 0.
     */
    private long timeRemaining = 0; // Tiempo restante
    private SharedPreferences sharedPref;
    /**
     * Previous exercise name, spoken when the left arrow goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del actual tomados de Dia03
        ejercicio0Name = Dia03.ejercicio12;
        ejercicioName = Dia03.ejercicio13;
        ejercicioDesc = Dia03.desc13;
        ejercicioGif = Dia03.gif13;
        ejercicioVideo = Dia03.video13;

        // Actualizar los textos en las etiquetas existentes para el ejercicio actual
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        // Obtener el GifImageView del XML
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer13 icon gets the ic_ejercicios drawable, tinted with color_rojo_dark through
        // SRC_IN, and a height of 100 pixels set directly on its existing layout params.
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int wi = 100;
        int newHeight = wi;
        imageView.getLayoutParams().height = newHeight;

        // Datos que se pasan a la pantalla de detalle
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Agregar onClickListener al LinearLayout de información
        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen also pauses: the flag makes the countdown cancel at its next
        // tick, and onStart later restarts only the GIF.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Inicia la nueva actividad
                startActivity(intent);
            }
        });

        // Actualizar el texto en la etiqueta textPausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" are looked up here each time a cue is due, with true as the fallback
        // for a missing key.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        String durationString = Dia03.timePause;
        // timePause must parse as a base-10 int, or Integer.parseInt throws NumberFormatException
        // here; "45" gives a 45-second rest.
        duration = Integer.parseInt(durationString);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar upside down makes it drain from the side opposite its usual one as
        // progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The speech helper is created and given the context before any cue can be queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives the timer length in milliseconds: 45 becomes 45000.
        long millisecondsToCount = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The click does not touch the timer itself; the raised flag makes the running countdown
        // cancel at its next tick and keeps the last remaining time shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Both flags go up before M12 loads, so the countdown cancels rather than later replacing
        // M12 with StretchExerciseFragment13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAnterior = ejercicio0Name;

                    ttsManager.initQueue(ejercicioAnterior);
                }

                Fragment siguienteFragment = new M12();
                loadFragment(siguienteFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest at once: it stops the countdown through the flags, speaks the exercise
        // name, then loads StretchExerciseFragment13.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio13Name = P13.this.ejercicioName;

                    ttsManager.initQueue(ejercicio13Name);
                }

                Fragment siguienteFragment = new StretchExerciseFragment13();
                loadFragment(siguienteFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue resumes rather than restarts: with 20600 ms saved, the new countdown runs from
        // 20600, so the label reads 20 and the bar starts near 45 for a 45-second rest.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_ir);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // Restablecer el estado de cancelación

                // Read at click time, so pressing continue again after another pause resumes from
                // the newer saved value.
                long millisecondsToCountTemp = timeRemaining; // Obtener el tiempo restante anterior

                CountDownTimer iniciarTimer = new CountDownTimer(millisecondsToCountTemp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 45-second rest the divisor is 450, so 22500 ms left gives
                            // progress 50 and the full 45000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante actual
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes straight to StretchExerciseFragment13, with
                        // no whistle or voice.
                        Fragment siguienteFragment = new StretchExerciseFragment13();
                        loadFragment(siguienteFragment);
                    }
                };
                iniciarTimer.start();
            }
        });

        // Contador
        CountDownTimer iniciarTimerPause = new CountDownTimer(millisecondsToCount, 100) {
            // Runs from view creation over the whole rest; it is the only timer whose finish plays
            // the whistle and speaks the upcoming exercise.
            @Override
            public void onTick(long millisUntilFinished) {
                // The flag check is the only place a countdown stops early; once cancelled, a
                // timer is never restarted, and continue builds a new one.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante actual
                } else {
                    cancel(); // Cancelar el contador si isPaused es true o si se canceló
                }
            }

            @Override
            public void onFinish() {
                // The whistle is guarded by "pito", and the spoken exercise name after it by
                // "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSiguiente = ejercicioName;
                    // Decir con voz el nombre del siguiente ejercicio
                    ttsManager.initQueue(ejercicioSiguiente);
                }

                // The bar is set to 0 before navigation.
                progressBar.setProgress(0);

                Fragment siguienteFragment = new StretchExerciseFragment13();
                loadFragment(siguienteFragment);
            }
        };
        iniciarTimerPause.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView has assigned gifImageView. It restarts the GIF only; the rest
        // countdown resumes only through continue.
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
        // Leaving the foreground raises isPaused, so a running countdown cancels on its next tick
        // instead of finishing in the background.
        isPaused = true;
    }


    // Método para reemplazar un fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity().getSupportFragmentManager() puts the given fragment in content_main in
        // place of this one; commit applies it asynchronously, and with no back stack entry this
        // pause screen cannot be reached with Back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
