/*
 * Runs one timed exercise screen from the ejercicio08, desc08, gif08 and video08 fields of Dia14.
 * It shows the title and animated GIF, then counts down Dia14.timeSerie seconds on a text view and
 * a rotated progress bar. When the count ends, it hands the content_main container to a new P9.
 * Pausing works through flags: the pause and info buttons, onPause and the two arrow buttons only
 * set isPaused or isCanceled, and the running timer cancels itself on its next tick, leaving its
 * last value in timeRemaining. The continue button starts a fresh timer from that stored value.
 * Voice prompts go through a TTSManager and a whistle through SoundPool, each switched by a
 * preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P9;

/**
 * Its fields are shared by the first timer, any timer started by the continue button and every
 * click listener, so a flag set by a listener is seen by whichever timer ticks next.
 */
public class M8 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Whole seconds parsed from Dia14.timeSerie; it builds the starting milliseconds and is also
     * the progress divisor, so it must be positive.
     */
    private int duration;
    /**
     * Stays null until the end of onCreateView; the listeners read the field only when clicked, by
     * which time it has been set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * ejercicio is spoken when going back with the left button; ejercicioNext is spoken when
     * moving forward, by the right button or when the countdown finishes.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa
    private boolean isCanceled = false; // Variable para controlar si el temporizador ha sido cancelado
    /**
     * Starts at 0 and changes only inside onTick, so after a pause it holds the value from the
     * last tick that ran.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa el temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read each time the view is created, so they must be set before
        // this fragment is shown.
        ejercicio = Dia14.ejercicio08;
        desc = Dia14.desc08;
        gif = Dia14.gif08;
        video = Dia14.video08;
        ejercicioNext = Dia14.ejercicio09;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; the startAnimation and stopAnimation calls below then
        // start and stop its playback.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the anonymous listener; they capture the values as they are at this
        // point.
        final String fTitulo = ejercicio;
        final String fDesc = desc;
        final String fGif = gif;
        final String fVideo = video;


        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        // Sets the height to 100 pixels on the existing layout params object of the ejer8 icon.
        layoutParams.height = 100;

        //Ir a la activity Details
        LinearLayout button1 = rootView.findViewById(R.id.info);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isPaused so the current timer cancels itself on its next tick before the
                // details screen opens; no voice prompt plays here, and the user resumes with the
                // continue button after coming back.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fTitulo);
                intent.putExtra("desc", fDesc);
                intent.putExtra("gif", fGif);
                intent.putExtra("video", fVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless the text is a plain integer; for example,
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, because its onTick checks
                // the same flags and would otherwise cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reiniciar la variable de cancelación
                // Retomar el temporizador desde el tiempo restante cuando se pausó
                long timeRemainingMillis = timeRemaining;
                // Starts from the stored time with a 100 ms interval argument; for example, a
                // pause at 12,340 ms left resumes from 12,340, and the display shows 12.
                new CountDownTimer(timeRemainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns the remaining time into a 0 to 100 scale.
                            // With duration 30 the divisor is 300: 30,000 ms gives 100, 12,340
                            // gives 41, and anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // Stops this timer without touching timeRemaining, so the next resume
                            // continues from the last value shown.
                            cancel(); // Cancelar el temporizador si ha sido pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only if no flag was set for the whole run, since any set flag
                        // cancels the timer first.
                        onCountdownFinish();
                    }
                }.start();

                // getBoolean with default true means voice prompts are on when the "voz" key has
                // never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                // Only sets the flag; the timer stops at its next tick, and the animation stop and
                // voice prompt above are what the user notices at once.
                isPaused = true; // Pausar el temporizador

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer stop at its next tick instead of
                // continuing toward onCountdownFinish after this screen is replaced.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    String mensajeF = ejercicio;

                    // Speaks the R.string.pausa text followed directly by the current exercise
                    // name.
                    ttsManager.initQueue(mensaje + mensajeF);
                }
                P8 pauseFragment8 = new P8();
                // Replaces this screen with a new P8 in content_main.
                loadFragment(pauseFragment8);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Uses the same next-exercise prompt and P9 target as onCountdownFinish, so
                    // skipping forward ends where finishing the countdown would.
                    String mensajeF = ejercicioNext;

                    ttsManager.initQueue(mensaje + mensajeF);
                }
                P9 pauseFragment9 = new P9();
                loadFragment(pauseFragment9);
            }
        });


        // Inicializar ProgressBar y TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree turn reverses the direction in which the bar drains from 100 to 0.
        progressBar.setRotation(180); // Establecer la rotación inicial a 180 grados

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered; it must exist before the first click that
        // speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds becomes 30,000 ms.
        long timeLeftInMillis = duration * 1000; // Convertir duración a milisegundos

        // Uses the same tick logic as the timer in the continue listener, so a change to the
        // display or progress formula has to be made in both.
        CountDownTimer countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si ha sido pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Started last, after progressBar, textView and ttsManager are assigned, because onTick
        // and onCountdownFinish use all three.
        countDownTimer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        // Restarts only the GIF; a timer stopped by onPause stays stopped until the continue
        // button is pressed.
        super.onStart();
        // Aquí puedes cargar y iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Aquí puedes detener la animación del GIF para liberar recursos
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación y el temporizador
        gifImageView.stopAnimation();
        // Stops the countdown while the screen is not in the foreground; nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. The bar is set to 0 because the last tick can
     * leave it above zero. Then the whistle and the voice prompt each play if their preference,
     * defaulting to true, allows it, and P9 takes over.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            String mensajeF = ejercicioNext;

            ttsManager.initQueue(mensaje + mensajeF);
        }

        P9 pauseFragment9 = new P9();
        loadFragment(pauseFragment9);
    }


    /**
     * Replaces whatever is in the host activity's content_main container. The fragment must still
     * be attached, because getActivity() is null otherwise, and commit throws
     * IllegalStateException after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager  = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
