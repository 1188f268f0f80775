/*
 * Drives the countdown screen for the exercise stored in Dia01's "04" fields, using the same
 * structure as the neighbouring pause fragments. A first timer counts Dia01.timePause seconds with
 * a 100 ms tick interval, writing the whole seconds left and a scaled progress value on every
 * tick. Buttons, the info panel and onPause coordinate with the timer only through isPaused,
 * isCanceled and timeRemaining: they set the flags, and the timer stops itself on the next tick.
 * Continue clears the flags and starts a new timer from timeRemaining. Running out of time or
 * pressing next loads a new M4, while the back button loads M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M4;

public class ExercisePauseFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is Dia01.ejercicio03 and is spoken only by the back button; the remaining
     * four strings belong to the exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of countdown taken from Dia01.timePause; the progress formula also divides by it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para controlar si el temporizador debe ser cancelado
    private long timeRemaining = 0; // Variable para guardar el tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once, here, from Dia01's static fields; the handlers below use these
        // copies.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer4 indicator is the one marked on this screen: it gets the exercise icon, tinted
        // dark red with SRC_IN so only its shape is kept.
        ImageView dificultad = view.findViewById(R.id.ejer4);
        dificultad.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        dificultad.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = dificultad.getLayoutParams();
        // A pixel height written into the current LayoutParams before the first layout pass, so no
        // extra layout request is needed.
        layoutParams.height = 100; // Establecer la altura a 100

        // Values captured by the info listener for the DetailActCls extras "titulo", "desc", "gif"
        // and "video".
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused before opening the detail screen, so the countdown
        // cancels itself and stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" default to true, so speech and the whistle are on unless a stored value
        // turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any initQueue call; every later use of ttsManager happens in click
        // handlers or timer callbacks.
        ttsManager.init(getContext());

        // Example: a duration of 20 gives 20000 ms.
        long durationInMilliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // The running timer is not stopped directly; it reads isPaused on its next tick and
        // cancels, so timeRemaining holds the last unpaused value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer el valor de isPaused en true
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPause);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        // Both flags are set first so the running timer cancels on its next tick rather than keep
        // counting after the swap to M3.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer el valor de isPaused en true
                isCanceled = true; // Establecer el valor de isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        // Skips the rest of the countdown and loads M4, the same fragment the first timer loads
        // when it finishes.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer el valor de isPaused en true
                isCanceled = true; // Establecer el valor de isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by creating a new timer from the saved timeRemaining; for example, pausing at
        // 8.5 s left resumes at 8500 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer el valor de isPaused en false
                isCanceled = false; // Establecer el valor de isCanceled en false

                // Still 0 if no tick has run, in which case 0 is passed to the new timer.
                long remainingTime = timeRemaining; // Utilizar el valor de timeRemaining como la duración del temporizador

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full duration, not the resumed length, so the bar
                            // continues from where it stopped.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining con el tiempo restante del temporizador
                        } else {
                            // No UI update or timeRemaining write happens on the tick that sees a
                            // flag.
                            cancel(); // Detener la cuenta regresiva si se pausa o se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path loads M4 without the whistle or the spoken exercise name that
                        // the first timer's onFinish gives.
                        loadFragment(new M4());
                    }
                }.start(); // Iniciar el temporizador
            }
        });


        // The first countdown starts while the view is still being created.
        new CountDownTimer(durationInMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millisUntilFinished / (duration * 10) gives about 100 at the start and falls
                    // to 0: with duration 20, 20000 / 200 = 100 and 5000 / 200 = 25. Fractions are
                    // truncated.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje
                    progressBar.setProgress(progressPercentage); // Actualizar el progreso del ProgressBar
                    timeRemaining = millisUntilFinished; // Actualizar el valor de timeRemaining con el tiempo restante del temporizador
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            @Override
            public void onFinish() {
                // Runs only if the countdown ends without a flag having cancelled it; the whistle
                // and the spoken name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Cleared explicitly because the last tick may not have brought the bar to 0.
                progressBar.setProgress(0); // Establecer el progreso del ProgressBar a 0
                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown resumes solely through the continue button.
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
        // Sets isPaused so the timer cancels on its next tick while the screen is not in the
        // foreground; continue later resumes from timeRemaining.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container. It needs the
     * fragment attached, since getActivity() is null otherwise, and commit() schedules the
     * replacement rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
