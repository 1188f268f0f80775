/*
 * Runs one timed exercise step. It shows the eighth exercise's title and GIF from Dia06ActTime and
 * counts down timeSerie seconds with a text readout and a progress bar. When the countdown ends it
 * whistles, queues the next exercise's name for speech and swaps content_main to P9. Pausing works
 * through flags: buttons and onPause only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick after saving the milliseconds left in timeRemaining. Resuming
 * starts a new timer from that saved value, while the left and right buttons stop the countdown
 * and load P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {
    /**
     * Copied from Dia06ActTime statics when the view is created. ejercicioNext is the name spoken
     * by the right button and by the end of the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Length of one countdown in seconds. It also scales the progress value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick. While either is true, a running timer cancels itself
     * instead of updating the view. isCanceled is set only by the left and right buttons, while
     * isPaused is also set by the pause and info buttons and by onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, so a resume continues from there rather than
     * from the full duration. It stays 0 until a timer has ticked.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //GIF
        ejercicio = Dia06ActTime.ejercicio08;
        desc = Dia06ActTime.desc08;
        gif = Dia06ActTime.gif08;
        video = Dia06ActTime.video08;

        ejercicioNext = Dia06ActTime.ejercicio09;


        TextView titulo = v.findViewById(R.id.titulo); titulo.setText(ejercicio);
        //Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the media named by the gif string into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);
        //Info
        String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;
        // Sets this step's icon and fixes its layout height at 100 pixels.
        ImageView im; im = v.findViewById(R.id.ejer8); im.setImageResource(R.drawable.ic_tool_8); im.getLayoutParams().height = 100;
        // The listener captures the local copies title, description, gifUrl and videoUrl, which
        // hold the values read when the view was built.
        LinearLayout info = v.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the timer cancels at its
                // next tick and the step does not advance meanwhile. The continue button resumes
                // it.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos adicionales al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la actividad
                startActivity(intent);
            }
        });

        // Iniciar la barra horizontal y el temporizador

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie holds a whole number, so it must
        // be set before this fragment builds its view.
        duration =  Integer.parseInt(Dia06ActTime.timeSerie);

        // Configurar el OnClickListener para el botón de iniciar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and builds a new timer from timeRemaining with a 100 ms
                // tick. The timer that was paused is not reused.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Crear nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the duration still left. For a
                            // duration of 30 the total is 30000 ms, so 15000 ms left gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // A flag was set since the last tick, so the timer stops itself here.
                            // timeRemaining keeps the value saved on the previous tick.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Reemplazar el fragmento por el nuevo
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    // The voz preference counts as on when it has never been written. Here the
                    // spoken cue is the sn_weiter string alone.
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

            }
        });


        // Configurar el OnClickListener para el botón de detener
        ImageView detener = v.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the GIF, speaks and sets isPaused. The countdown itself ends at its
                // next tick and leaves timeRemaining for the continue button.
                gifImageView.stopAnimation();

                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled as well as isPaused stops the timer at its next tick while
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the pausa string joined directly to the current
                    // exercise's name, with no separator added.
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercico = ejercicio;
                    ttsManager.initQueue( pausa + ejercico );
                }
                loadFragment(new P8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the left button but announces ejercicioNext and moves on to P9, the
                // same target the finished countdown uses.
                isPaused = true;
                isCanceled = true;
                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercico = ejercicioNext;
                    ttsManager.initQueue( pausa + ejercico );
                }
                loadFragment(new P9());
            }
        });

        // The bar is drawn rotated by 180 degrees.
        progressBar = v.findViewById(R.id.progressBar); progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // Created after the listeners are set up. This works because no listener can run before
        // onCreateView returns, and each one reads ttsManager only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            // The first timer starts at once for duration × 1000 ms, ticking every 100 ms. Its
            // body matches the resume timer's.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Reemplazar el fragmento por el nuevo
                onCountdownFinish();
            }
        };
        timer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF and leaves isPaused alone. A countdown stopped by onPause
        // stays stopped until continue is pressed.
        gifImageView.startAnimation(); // Inicia la animación del GIF cuando el fragmento se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el fragmento se pausa
        // Leaving the foreground also stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Zeroes the bar and plays the whistle if pito is on (default on). It then queues pausa plus
     * the next exercise's name if voz is on, and replaces this fragment with P9.
     */
    private void onCountdownFinish() {
        // Realizar las acciones necesarias al finalizar el temporizador
        progressBar.setProgress(0);
        // Reproducir el silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Mostrar el mensaje
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercico = ejercicioNext;
            ttsManager.initQueue( pausa + ejercico );
        }
        // Reemplazar el fragmento por el nuevo
        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main with the given fragment without adding a back stack
     * entry. getActivity() must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
