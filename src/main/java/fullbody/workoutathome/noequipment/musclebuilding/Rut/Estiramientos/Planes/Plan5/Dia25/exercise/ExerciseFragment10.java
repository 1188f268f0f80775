/*
 * Runs one timed exercise step. onCreateView reads the step's name, description, GIF and video,
 * plus the next step's name, from static fields of Dia25, shows them, and starts a countdown of
 * Dia25.timeSerie seconds. The timers and the buttons share isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause set isPaused, the running timer cancels itself on its
 * next tick, and continuar starts a new timer from timeRemaining. When a countdown finishes it
 * whistles and speaks the next name (per preferences), then swaps in P11; the left and right
 * buttons swap in P10 or P11 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P11;

public class ExerciseFragment10 extends Fragment {
    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onStart, onStop and
     * onPause use it.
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
     * Checked by every timer tick; once true the running timer cancels itself, and only the
     * continuar button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared again by continuar; either flag alone
     * stops a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, copied on each live tick so continuar can restart from the last value
     * seen; stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Read for the "voz" (speech) and "pito" (whistle) flags, each treated as true when unset.
     */
    private SharedPreferences sharedPref;

    String  ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every value comes from Dia25's index-10 fields; ejercicioNext takes index 11, the step
        // shown on finish or on right.
        ejercicio= Dia25.ejercicio10;
        desc= Dia25.desc10;
        gif= Dia25.gif10;
        video= Dia25.video10;
        ejercicioNext= Dia25.ejercicio11;
//------------------------------------------------------------------------------------------------------------

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is dropped
        // if the fragment goes away first.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the anonymous info listener below can capture them.
        String pTitle= ejercicio;
        String pDesc= desc;
        String pGif= gif;
        String pVideo= video;
//------------------------------------------------------------------------------------------------------------

        ImageView ejer = view.findViewById(R.id.ejer10);
        // Marks this step's slot, ejer10, with the ic_tool_8 icon; the height is in raw pixels,
        // not dp.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

//------------------------------------------------------------------------------------------------------------

        LinearLayout infoApertura = view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts on its
        // next tick instead of running on behind the detail activity.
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
        // Throws NumberFormatException unless timeSerie is a decimal integer; it must also be
        // nonzero, since the progress formula divides by duration * 10.
        duration =  Integer.parseInt(Dia25.timeSerie); // Duración del contador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming does not reuse the old timer: it clears both flags and starts a new one of
        // timeRemaining milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación y el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;
                // Iniciar el contador desde donde se quedó
                long millisInFuture = timeRemaining;
                // Ticks every 100 ms with the same body as the first timer, so the display and
                // timeRemaining carry on from where they stopped.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29950 ms shows as 29.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent left: with duration 30 the divisor is 300, so 15000 ms gives
                            // 50 and 30000 gives 100.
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
                    // Spoken only when "voz" is on; ttsManager is set later in onCreateView,
                    // before any click can be delivered.
                    String textToSpeak = getResources().getString(R.string.sn_weiter); // Acceder al string de los recursos
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "pausa" para pausar el contador
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only stops the GIF and sets the flag; the timer halts on its next tick, up to 100 ms
        // later, and timeRemaining keeps the last live tick's value.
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
        // Setting both flags stops this step's timer before the swap; the speech names the current
        // exercise and P10 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volver al fragmento anterior
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicio; // Concatenar el valor de "ejercicio" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P10());
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "right" para avanzar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        // Like left, but it announces ejercicioNext and shows P11, skipping the rest of the
        // countdown and the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avanzar al siguiente ejercicio
                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicioNext; // Concatenar el valor de "ejercicioNext" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P11());
            }
        });
//------------------------------------------------------------------------------------------------------------

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain in the opposite direction from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered; they read the field at click time, so they
        // use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos

        // The first countdown starts as soon as the view is built, without waiting for continuar.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The tick that sees a flag cancels without updating anything, so timeRemaining
                // holds the previous tick's value.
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
     * Restarts only the GIF; the countdown stays stopped until continuar is pressed.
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
     * Leaving the screen pauses the countdown through the tick check; with no onResume override,
     * returning leaves it paused until continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it empties the bar, whistles if "pito" is on and
     * announces ejercicioNext if "voz" is on, then replaces this fragment with P11.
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
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() supplies the manager; commit schedules
        // the swap of content_main rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
