/*
 * Runs one timed exercise step. It reads the exercise text, GIF and video from slot 01 of WaEnt01,
 * shows them, and counts down WaEnt01.timeSerie seconds with a number and a progress bar. Every
 * timer shares the isPaused and isCanceled flags and the timeRemaining field. A tick that sees
 * either flag set cancels its own timer, and the continue button starts a new timer from the last
 * saved remaining time. When a countdown ends, or the right arrow is tapped, the next exercise is
 * announced and this fragment is replaced with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P2;

public class M1 extends Fragment {
    /**
     * ejercicioNext holds the slot 02 name, which is used only in the spoken announcement made
     * just before moving on to P2.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the left arrow, info, the right arrow and onPause. Each running timer checks
     * it on every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow as this screen is left. The continue button clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished value that a running tick stored. The continue button
     * restarts counting from here, so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. Both the first timer's length and the progress formula
     * depend on it.
     */
    private int duration;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads shared static fields of WaEnt01 rather than fragment arguments, so those fields
        // must be filled before this fragment is created.
        ejercicio = WaEnt01.ejercicio01;
        desc = WaEnt01.desc01;
        gif = WaEnt01.gif01;
        video = WaEnt01.video01;
        ejercicioNext = WaEnt01.ejercicio02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this) //passing the reference of the activity or fragment
                .load(gif)//passing the gif to load
                .into(gifImageView);//target view where you want to load the Gif

        // Definir el botón Info
        LinearLayout info = view.findViewById(R.id.info);
        // Imágenes dinámicas
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100; // Establece la altura de la imagen
        ejer1.getLayoutParams().height = 100; // Establece la altura de la imagen
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Opening the detail screen first sets isPaused, so the countdown cancels itself on its
        // next tick and waits for the continue button after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //***************************************************************************
        // Obtener las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, and view creation then fails at this line.
        duration = Integer.parseInt(WaEnt01.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingInMillis = timeRemaining; // Obtener el tiempo restante del temporizador
                // A fresh timer is built because the paused one already cancelled itself. It runs
                // from the saved timeRemaining and is asked to tick every 100 ms.
                new CountDownTimer(timeRemainingInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 100 down to 0. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 gives 50, while the text
                            // shows 15000 / 1000 = 15. Integer division truncates, so 14999 ms
                            // shows 14.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el valor de la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se presiona el botón "Pausa", cancelamos el CountDownTimer actual.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica para ir a la siguiente actividad.
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues play unless the voz preference is stored as false. The same default
                // of true applies everywhere in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        //***************************************************************************
        // Obtener el botón "Pausa"
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag is set here. The running timer notices it on its next tick and
                // cancels itself, which leaves timeRemaining at that tick's value.
                isPaused = true;
            }
        });
        //***************************************************************************
        ImageView left = view.findViewById(R.id.left);
        // The left arrow acts the same as pause: it stops the GIF, speaks the pause cue and sets
        // isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // stops writing to views that are about to be replaced.
                isPaused = true;
                isCanceled = true;
                //Play voice
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String nom_ej = ejercicioNext;
                    ttsManager.initQueue(texto+nom_ej);
                }
                loadFragment(new P2());
            }
        });
        //***************************************************************************
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializar el TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializar el CountDownTimer con la duración proporcionada y actualizar la barra de progreso.
        long finalTime = duration * 1000;
        new CountDownTimer(finalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualizar el valor de la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se presiona el botón "Pausa", cancelamos el CountDownTimer actual.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Lógica para ir a la siguiente actividad.
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. After onPause, isPaused stays true, so the countdown waits
        // for the continue button.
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
        // Setting isPaused stops the countdown while the fragment is not in the foreground, since
        // the timer cancels itself on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // La cuenta regresiva ha terminado, se pasa al descanso.
        progressBar.setProgress(0);
        // Verificar si el sonido de pitido está activado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the pito preference is stored as false.
            SoundPool.playWhistle(getContext());
        }
        // Verificar si la voz está activada en las preferencias
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String nom_ej = ejercicioNext;
            ttsManager.initQueue(texto+nom_ej);
        }
        // Próxima actividad
        loadFragment(new P2());
    }

    /**
     * getActivity() must be non-null, so this only works while the fragment is attached. The
     * transaction is not added to the back stack, so Back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
