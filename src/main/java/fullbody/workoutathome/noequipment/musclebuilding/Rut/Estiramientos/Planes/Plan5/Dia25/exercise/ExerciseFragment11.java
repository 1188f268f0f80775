/*
 * Runs one timed exercise step. onCreateView takes the step's name, description, GIF and video,
 * plus the next step's name, from Dia25's index-11 and index-12 static fields, shows them, and
 * starts a countdown of Dia25.timeSerie seconds. The timers and the buttons share isPaused,
 * isCanceled and timeRemaining. Pausing paths set a flag, the timer cancels itself on its next
 * tick, and continuar starts a new timer from the stored remainder. On finish it whistles and
 * speaks the next name (per preferences) and shows P12; left and right jump to P11 or P12
 * directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P12;

public class ExerciseFragment11 extends Fragment {
    /**
     * Assigned in onCreateView, which the lifecycle runs before onStart, onStop and onPause touch
     * it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Checked on each tick; once true the running timer cancels itself, and only continuar clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons, cleared by continuar; either flag stops a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick, used by continuar as the new timer's length; 0
     * before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Supplies the "voz" and "pito" switches, both true when absent.
     */
    private SharedPreferences sharedPref;

    /**
     * Next step's name, spoken on finish and on right.
     */
    String  ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia25.ejercicio11;
        desc= Dia25.desc11;
        gif= Dia25.gif11;
        video= Dia25.video11;
        ejercicioNext= Dia25.ejercicio12;
//------------------------------------------------------------------------------------------------------------

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle through Glide.with(this).
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies that the info listener's anonymous class can capture.
        String pTitle= ejercicio;
        String pDesc= desc;
        String pGif= gif;
        String pVideo= video;
//------------------------------------------------------------------------------------------------------------

        ImageView ejer = view.findViewById(R.id.ejer11);
        // Icon for slot ejer11; the height of 100 is in pixels, not dp.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

//------------------------------------------------------------------------------------------------------------

        LinearLayout infoApertura = view.findViewById(R.id.info);

        // Stops the GIF and sets isPaused before opening DetailActCls, so the countdown halts
        // while the details are shown.
        infoApertura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", pTitle);
                intent.putExtra("desc", pDesc);
                intent.putExtra("gif", pGif);
                intent.putExtra("video", pVideo);
                startActivity(intent);
            }
        });

//------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws on non-numeric text; a value of 0 would break the progress
        // division by duration * 10.
        duration =  Integer.parseInt(Dia25.timeSerie); // Duración del contador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer of timeRemaining milliseconds; earlier timers
        // are not reused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación y el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el contador desde donde se quedó
                long millisInFuture = timeRemaining;
                // 100 ms ticks with the same logic as the first timer, so the display continues
                // from where it stopped.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division: 4999 ms shows as 4.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent of the full length left: with duration 20 the divisor is
                            // 200, so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción cuando el contador llega a cero
                        onCountdownFinish();
                    }
                }.start();

                // Voz de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The "continue" prompt is queued only when "voz" is enabled.
                    String textToSpeak = getResources().getString(R.string.sn_weiter); // Acceder al string de los recursos
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "pausa" para pausar el contador
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the GIF stops at once; the timer cancels on its next tick, leaving timeRemaining at
        // the prior tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause); // Acceder al string de los recursos
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

//------------------------------------------------------------------------------------------------------------
        // Configurar el ImageView "left" para volver al fragmento anterior
        ImageView left = view.findViewById(R.id.left);
        // Stops this step's timer via both flags, announces the current exercise, and shows P11.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Volver al fragmento anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicio; // Concatenar el valor de "ejercicio" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P11());
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "right" para avanzar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        // Announces ejercicioNext and shows P12 without waiting for the countdown or playing the
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avanzar al siguiente ejercicio
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicioNext; // Concatenar el valor de "ejercicioNext" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P12());
            }
        });
//------------------------------------------------------------------------------------------------------------

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's fill direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are set; they read the field when clicked, so they get this
        // instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos

        // Starts counting immediately when the view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cancelling tick writes nothing, so the stored remainder is the previous
                // tick's.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Acción cuando el contador llega a cero
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Only the animation resumes here; the countdown needs continuar.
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
     * Pauses the countdown through the flag; nothing clears it on return except continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step for both timers: it empties the bar, whistles if "pito" is on, speaks
     * ejercicioNext if "voz" is on, then shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir el pito si está activado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
            textToSpeak = textToSpeak + ejercicioNext; // Concatenar el valor de "ejercicioNext" con el string
            ttsManager.initQueue(textToSpeak);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P12());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; commit schedules the
        // replacement of content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
