/*
 * Runs one timed exercise screen in a sequence. It shows the exercise held in M07Act's ejercicio05
 * fields, counts down M07Act.timeSerie seconds, and then replaces itself with the P6 fragment. The
 * countdown, the buttons and the lifecycle callbacks coordinate only through the isPaused,
 * isCanceled and timeRemaining fields. A running timer cancels itself on its next tick once either
 * flag is set, and resuming starts a new timer from timeRemaining. Voice prompts through
 * TTSManager and the whistle depend on the "voz" and "pito" preferences, both read with a default
 * of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Copied from M07Act in onCreateView; ejercicioNext is the name announced when moving on to
     * the following exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * If either flag is true, the next onTick calls cancel() instead of updating the display.
     * isCanceled is set only by the left and right buttons; isPaused is also set by pause, info
     * and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; the continuar button starts its new timer from
     * here, which carries the countdown across a pause.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds; also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M07Act.ejercicio05;
        desc = M07Act.desc05;
        gif = M07Act.gif05;
        video = M07Act.video05;
        ejercicioNext = M07Act.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif reference into the view; starting and stopping the animation is left
        // to the lifecycle and button handlers.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies that the info click listener captures and sends as Intent
        // extras.
        String titu= ejercicio;
        String des= desc;
        String g= gif;
        String v= video;

        ImageView i1 = rootView.findViewById(R.id.ejer5);
        // Marks the ejer5 view with ic_tool_8 and sets its layout height to 100 pixels.
        i1.setImageResource(R.drawable.ic_tool_8);
        i1.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the exercise; on return the timer stays stopped
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el contador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(M07Act.timeSerie);

        ImageView buttonStart = rootView.findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once; the old timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el contador
                isCanceled = false; // Restablecer el indicador de cancelación
                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining time as a percentage: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if no tick saw a flag set, because a cancelled timer does
                        // not get here.
                        onCountdownFinish();
                    }
                }.start();

                // Leer y reproducir el audio de reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    // ttsManager is assigned further down in onCreateView, but clicks arrive only
                    // after the view is returned, so it is set by then.
                    String audioResumeFile = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(audioResumeFile);
                }
            }
        });

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Leer y reproducir el audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String audioFile = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(audioFile);
                }

                // Only the flag changes here; the timer notices it on its next tick and stops,
                // leaving timeRemaining at the last displayed value.
                isPaused = true; // Pausar el contador
            }
        });

        ImageView exit = rootView.findViewById(R.id.left);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el contador
                // Both flags make the running timer cancel itself instead of writing to this
                // fragment's views after it is replaced.
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The left button announces the current exercise rather than ejercicioNext and
                    // loads P5 instead of P6.
                    String next = ejercicio;
                    String audioFile = pausa + next;
                    ttsManager.initQueue(audioFile);
                }

                // Cargar el fragmento de pausa de este ejercicio
                loadFragment(new P5());
            }
        });

        ImageView enter = rootView.findViewById(R.id.right);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el contador
                isCanceled = true; // Marcar el temporizador como cancelado


                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same path as a finished countdown, but without the whistle.
                    String next = ejercicioNext;
                    String audioFile = pausa + next;
                    ttsManager.initQueue(audioFile);
                }
                // Cargar el fragmento de pausa del siguiente ejercicio
                loadFragment(new P6());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains toward the opposite end.
        progressBar.setRotation(180);

        // textView and progressBar must be assigned before the timer below starts, because its
        // onTick writes to both.
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // This instance is shared by the click handlers and onCountdownFinish, which queue speech
        // on it.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long durationInMillis = duration * 1000;
        // First countdown with a 100 ms tick. For example, duration 30 gives 30000 ms, and the
        // text shows "29" once 29950 ms remain because of whole-second truncation.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar el contador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started; onStop halts it.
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
        // Leaving the screen pauses the countdown through the shared flag, and nothing here
        // restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may have left the bar above zero, so it is forced to empty.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            // The spoken text is the pausa resource followed directly by the next exercise name,
            // with no separator added here.
            String audioFile = pausa + next;
            ttsManager.initQueue(audioFile);
        }

        // Automatic advance goes to P6, the same fragment the right button loads.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs the fragment to be attached, since getActivity() supplies the FragmentManager;
        // replace removes this fragment from content_main.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
