/*
 * Runs the tenth timed step of the Ent07 routine. It shows exercise 10's name and GIF from
 * Ent07Activity's static fields and counts down timeSerie seconds on a text readout and a reversed
 * progress bar. When the countdown ends it whistles, announces exercise 11 and swaps in P11. The
 * left and right buttons jump to P10 or P11 early. All stopping goes through the shared flags
 * isPaused and isCanceled: the running timer checks them each tick and cancels itself, leaving
 * timeRemaining for continuar to start a new timer from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P11;

public class M10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause; only continuar clears it. A running timer that
     * sees it true cancels itself at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two navigation buttons, together with isPaused, so a timer left running
     * after the fragment is replaced stops instead of finishing.
     */
    private boolean isCanceled = false;
    private int duration;
    private GifImageView gifImageView; // Declaración de la referencia
    /**
     * Milliseconds left at the last tick that updated the UI; continuar restarts from this value.
     * It stays 0 until the first tick stores one.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 10 supplies this step's title, description, GIF and video; slot 11 only supplies
        // the name announced when moving forward.
        ejercicio = Ent07Activity.ejercicio10;
        desc = Ent07Activity.desc10;
        gif = Ent07Activity.gif10;
        video = Ent07Activity.video10;
        ejercicioNext = Ent07Activity.ejercicio11;
        // Poner el nombre del ejerccio en el textview
        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        // Agregar la GIF animada al ImageView con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; GifImageView's startAnimation and stopAnimation then
        // control playback from the handlers and lifecycle callbacks.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies let the anonymous info listener capture the values as they were at view
        // creation.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        // Definir iamge view
        ImageView imageView;
        imageView = view.findViewById(R.id.ejer10);

        // Definir la imagen
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Definir tamaño
        int siz = 100; // Cambia el tamaño según tus necesidades
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = siz;

        LinearLayout on = view.findViewById(R.id.info);
        on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; on return onStart restarts only
                // the GIF, so timing resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);
                startActivity(intent);
            }
        });

        // Cargar configuraciones
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Ent07Activity.timeSerie);

        ImageView on2 = view.findViewById(R.id.continuar);
        // These listeners call ttsManager, which is assigned later in this method; clicks arrive
        // only after onCreateView returns, so it is set by then.
        on2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde donde se pausó
                long interruptedTimeRemaining = timeRemaining;
                // The earlier timer has already cancelled itself on seeing the pause flag, so
                // resuming means starting a new one at timeRemaining.
                new CountDownTimer(interruptedTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps remaining time to 0..100: with duration
                            // 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Flags set elsewhere take effect here, at the first tick after they
                            // change.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        on2 = view.findViewById(R.id.pausa);
        on2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);

                }
                // Only the flag is set; the timer stops at its next tick and keeps timeRemaining
                // for continuar.
                isPaused = true;
            }
        });

        on2 = view.findViewById(R.id.left);
        on2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer before the swap. Unlike the right button, this
                // announcement uses the current exercise name, not the next, and loads P10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String ejercicioName1 = ejercicio;
                    String tts = tts1 + ejercicioName1;
                    ttsManager.initQueue(tts);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });

        on2 = view.findViewById(R.id.right);
        on2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first so the still-running timer cancels at its next tick
                // instead of reaching onFinish and loading P11 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String ejercicioName1 = ejercicioNext;
                    String tts = tts1 + ejercicioName1;
                    ttsManager.initQueue(tts);
                }
                Fragment fragment = new P11();
                loadFragment(fragment);

            }
        });

        // Configurar el progressBar a la inversa
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);
        // Inicializar el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un nuevo contador regresivo
        // Configurar progressBar
        int pasos = duration;
        // With duration 45 this countdown runs 45000 ms with a tick interval argument of 100 ms.
        // The pasos local holds the same value as duration.
        final long totalMiliseconds = duration * 1000;
        new CountDownTimer(totalMiliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pasos * 10));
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
        }.start();

        // Devolver la vista
        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; isPaused stays as onPause left it, so the countdown does not
        // resume on its own.
        super.onStart();
        // Iniciar la animación de la imagen GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación de la imagen GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación de la imagen GIF cuando el fragment se pausa
        gifImageView.stopAnimation();
        // Marks the countdown paused so it stops at its next tick while the fragment is paused.
        isPaused = true;
    }
    /**
     * Called from whichever timer reaches the end: clears the bar, plays the whistle if pito is
     * on, speaks the pausa string plus exercise 11's name if voz is on, then replaces this
     * fragment with P11.
     */
    private void onCountdownFinish() {
        // Reiniciar progressBar
        progressBar.setProgress(0);
        // Reproducir sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts1 = getResources().getString(R.string.pausa);
            String ejercicioName1 = ejercicioNext;
            String tts = tts1 + ejercicioName1;
            ttsManager.initQueue(tts);
        }
        // Cargar otro fragment
        Fragment fragment = new P11();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity with the given fragment;
        // the transaction is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
