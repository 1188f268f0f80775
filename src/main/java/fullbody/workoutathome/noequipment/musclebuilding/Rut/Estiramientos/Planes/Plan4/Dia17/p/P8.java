/*
 * Runs a timed rest screen for the exercise stored in Dia17's 08 fields, showing its title and GIF
 * and counting Dia17.timePause seconds down on a text label and a progress bar before moving to
 * the M8 fragment. The click handlers and the timers share the isPaused, isCanceled and
 * timeRemaining fields. A handler that stops progress sets a flag, and the running timer cancels
 * itself on its next tick. Continuar then starts a fresh timer from the last stored remaining
 * time. Left and right jump at once to M7 or M8, and when the first timer ends it may whistle and
 * speak before switching to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia17.timePause; it also sets the scale used to
     * turn remaining time into a percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Name read from Dia17.ejercicio07 and spoken when the left button leads back to M7.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause; a timer that reads it as true cancels itself on
     * its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, so a timer still running after the fragment is replaced stops;
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds stored by a running tick; continuar builds its new timer from
     * this value, so it is 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from Dia17's static fields once per view creation, so later changes
        // there do not reach this screen.
        ejercicio0Name = Dia17.ejercicio07;
        ejercicioName = Dia17.ejercicio08;
        ejercicioDesc = Dia17.desc08;
        ejercicioGif = Dia17.gif08;
        ejercicioVideo = Dia17.video08;
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view; playback is then started and stopped only
        // through the view's startAnimation and stopAnimation calls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The ejer8 marker is tinted color_rojo_dark and given a height of 100 pixels.
        final ImageView ejer8 = v.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the exercise details.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout botoninfo8 = v.findViewById(R.id.info);
        // Info stops the GIF and the countdown, then opens DetailActCls with the extras titulo,
        // desc, gif and video; the countdown stays stopped until continuar is tapped.
        botoninfo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Both voz and pito are read with a default of true, so voice prompts and the whistle stay
        // on until a preference sets them false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // then no view is returned.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar shrinks toward the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // One TTSManager is created per view and shared by every handler that speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "30" gives 30 × 1000 = 30000 milliseconds for the first timer.
        long millis = duration * 1000;

        //PAUSA 8

        ImageView stop21 = v.findViewById(R.id.pausa);
        // Pause only sets isPaused; the active timer cancels itself on its next tick and leaves
        // timeRemaining at its last value for continuar.
        stop21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
            }

        });

        ImageView left21 = v.findViewById(R.id.left);
        // Going back sets both flags so the running timer stops, speaks the previous exercise name
        // and replaces this fragment with M7.
        left21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the timer
                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);

            }
        });

        ImageView right21 = v.findViewById(R.id.right);
        // Skipping forward stops the timer the same way and speaks the current exercise name
        // before M8 replaces this fragment, with no whistle.
        right21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the timer
                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        // Continuar clears both flags and starts a new timer from timeRemaining, so a pause at
        // 12400 ms left resumes at 12400 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false; // Set isPaused to false to resume the animation
                isCanceled = false;
                // Recrear el CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa, cancelar el temporizador
                            cancel();
                        } else {
                            // Si el temporizador no está en pausa, actualizar el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is millisUntilFinished / (duration × 10): with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder recrear el temporizador con el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle and speaks nothing
                    // before loading M8.
                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // Crear el temporizador
        new CountDownTimer(millis, 100) {

            // The stop check comes first, so a pause or skip takes effect on the next tick instead
            // of updating the display.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está en pausa, cancelar el temporizador
                    cancel();
                } else {
                    // Si el temporizador no está en pausa, actualizar el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 20 and 5000 ms left, 5000 / 200 gives a progress of
                    // 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder recrear el temporizador con el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistle and voice depend on pito and voz; the bar is then emptied and M8 replaces
            // this fragment.
            public void onFinish() {
                // Verificar si se debe reproducir el sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si se deben reproducir mensajes de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; isPaused keeps its value, so a countdown stopped by onPause
        // waits for continuar.
        super.onStart();
        // Reproduce la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
        // Setting isPaused when the fragment pauses makes the running timer cancel itself on its
        // next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; getActivity() supplies the
     * fragment manager, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
