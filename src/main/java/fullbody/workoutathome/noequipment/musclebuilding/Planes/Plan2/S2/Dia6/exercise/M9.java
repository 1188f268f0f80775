/*
 * Runs one timed exercise step. It shows the ninth exercise's title and GIF from Dia06ActTime and
 * counts down timeSerie seconds with a text readout and a progress bar. When the countdown ends it
 * whistles, queues the tenth exercise's name for speech and swaps content_main to P10. The pause,
 * info, left and right buttons and onPause only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick after saving the time left in timeRemaining. The continue button
 * then starts a new timer from that value, while left and right load P9 or P10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {
    /**
     * Read from Dia06ActTime when the view is created. ejercicioNext is the name spoken when
     * moving on to P10.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Countdown length in seconds. It also sets the divisor used for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on each tick. If either is set, the running timer cancels itself.
     * Only the left and right buttons set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last tick that ran, in milliseconds, used as the start of a resumed
     * countdown. It is 0 until a timer has ticked.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        //GIF
        ejercicio = Dia06ActTime.ejercicio09;
        desc = Dia06ActTime.desc09;
        gif = Dia06ActTime.gif09;
        video = Dia06ActTime.video09;

        ejercicioNext = Dia06ActTime.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo); titulo.setText(ejercicio);
        //Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the media named by gif into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);
        //Info
        String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;

        // Sets this step's icon and fixes its layout height at 100 pixels.
        ImageView im; im = v.findViewById(R.id.ejer9); im.setImageResource(R.drawable.ic_tool_8); im.getLayoutParams().height = 100;
        // The listener uses the local copies title, description, gifUrl and videoUrl, captured as
        // they were when the view was built.
        LinearLayout info = v.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused so the timer ends at its next tick while the
                // detail screen is open. Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                // The detail screen gets the title, description, GIF and video under the keys
                // titulo, desc, gif and video.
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
        // parseInt fails with NumberFormatException unless timeSerie is a whole number, so it must
        // be set before this view is built.
        duration =  Integer.parseInt(Dia06ActTime.timeSerie);

        // Configurar el OnClickListener para el botón de iniciar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a new 100 ms-tick timer from
                // timeRemaining.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Crear nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the time left. With duration 45 the
                            // total is 45000 ms, and 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // A flag was set since the previous tick, so this timer stops and
                            // timeRemaining keeps its last saved value.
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
                    // The voz preference defaults to on. Resuming speaks only the sn_weiter
                    // string.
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
                // Pause stops the GIF, speaks sn_pause and sets isPaused. The timer ends at its
                // next tick, leaving timeRemaining for continue.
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
                // Both flags are set so the timer stops at its next tick while this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;
                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name.
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercico = ejercicio;
                    ttsManager.initQueue( pausa + ejercico );
                }
                // Loads P9 in place of this fragment.
                loadFragment(new P9());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as left, except it announces ejercicioNext and loads P10, the target
                // the finished countdown also uses.
                isPaused = true;
                isCanceled = true;
                // Mostrar el mensaje
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercico = ejercicioNext;
                    ttsManager.initQueue( pausa + ejercico );
                }
                loadFragment(new P10());
            }
        });

        // The bar is drawn rotated by 180 degrees.
        progressBar = v.findViewById(R.id.progressBar); progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // Assigned after the listeners are set up. They only read ttsManager when clicked, which
        // cannot happen before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            // This first timer runs for duration × 1000 ms from creation with 100 ms ticks. Its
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
        // Only the GIF restarts here. isPaused stays as it was, so a countdown halted by onPause
        // needs the continue button.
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
        // Going to the background also halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Zeroes the bar and plays the whistle when pito is on (default on). It then queues pausa plus
     * the next name when voz is on, and replaces this fragment with P10.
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
        loadFragment(new P10());
    }

    /**
     * Swaps content_main for the given fragment without a back stack entry. getActivity() must be
     * attached when this is called.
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
