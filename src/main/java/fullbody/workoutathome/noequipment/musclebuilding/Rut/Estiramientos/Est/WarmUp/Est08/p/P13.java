/*
 * Runs the rest screen for the WaEnt08 exercise numbered 13: it shows the exercise, counts down
 * the shared pause length, and then swaps itself for M13 in content_main. Everything is set up in
 * onCreateView, which loads the static fields, wires the buttons and starts the first
 * CountDownTimer. The timer callbacks and click handlers coordinate only through isPaused,
 * isCanceled and timeRemaining. A tick either refreshes the label, the bar and timeRemaining, or
 * cancels the timer when a flag is set. Continue builds a second timer from the saved time; left
 * and right cancel and move to M12 or M13 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * A pause request that is honoured lazily: the timer that sees it true on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * True only after left or right was pressed; continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so after a pause it holds the time from the last tick before
     * the pause.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    String ejercicioName;
    /**
     * Previous exercise's name (slot 12), announced when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P13(){ //empty constructor required for fragment subclasses

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 12 feeds the back-navigation announcement and slot 13 this screen's content, in
        // line with M12 and M13 below.
        ejercicio0Name = WaEnt08.ejercicio12;
        ejercicioName = WaEnt08.ejercicio13;
        ejercicioDesc = WaEnt08.desc13;
        ejercicioGif = WaEnt08.gif13;
        ejercicioVideo = WaEnt08.video13;
        TextView titul = rootView.findViewById(R.id.titulo);
        titul.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView titulo0 = rootView.findViewById(R.id.ejer13);
        titulo0.setImageResource(R.drawable.ic_ejercicios);
        titulo0.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar la altura a 100 píxeles
        ViewGroup.LayoutParams params = titulo0.getLayoutParams();
        // 100 is a pixel count, so the icon's real size depends on screen density.
        params.height = 100;  // Altura en píxeles

        String titu = ejercicioName;
        String des =  ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Opening details pauses the countdown first; the timer then cancels itself on its next
        // tick, and only continue resumes it.
        LinearLayout info_cliente = rootView.findViewById(R.id.info);
        info_cliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation(); // Detener la animación
                isPaused = true; // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });
        TextView  textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convertir tiempo de cadena en enteros
        String durationString = WaEnt08.timePause;
        // Parsed as seconds and kept in duration, which both timers also use for the progress
        // percentage.
        duration = Integer.parseInt(durationString);

        // Inicializar la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // The flipped bar empties toward the opposite edge as the countdown runs.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // A new TTSManager is created and initialised each time this view is built.
        ttsManager.init(getContext());

        // Duración del temporizador en milisegundos
        long timeInMiliseconds= duration*1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                isPaused = true; // Pausar el temporizador
                // Voice prompts default to on when "voz" is absent from the preferences.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce la voz en la cola
                    String declare = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(declare); // aqui se reproduce el audio
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                // Cancelling keeps the old timer's onFinish from also replacing the fragment after
                // navigating away.
                isCanceled = true; // Cancelar el temporizador existente
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce la voz en la cola
                    String declare = ejercicio0Name;
                    // Announces the exercise being returned to.
                    ttsManager.initQueue(declare); // aqui se reproduce el audio
                }
                // Llama al método para cargar el fragmento anterior
               loadFragment(new M12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador existente
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce la voz en la cola
                    String declare = ejercicioName;
                    // Skipping ahead speaks this screen's own exercise name, since M13 is its
                    // exercise page.
                    ttsManager.initQueue(declare); // aqui se reproduce el audio
                }
                // Llama al método para cargar el siguiente fragmento
                loadFragment(new M13());
            }
        });


        ImageView seguir = rootView.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce la voz en la cola
                    String declare = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(declare); // aqui se reproduce el audio
                }
                // The animation restarts before the timer, and the flags are cleared so the new
                // timer's ticks are not cancelled.
                gifImageView.startAnimation(); // Reanudar la animación
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                long timeToResume = timeRemaining;
                // A new timer is needed because the earlier one was cancelled; with timeRemaining
                // at 8,300 ms it counts down from about 8 seconds.
                CountDownTimer cdt = new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration × 10: with a 15-second
                            // pause, 9,000 ms left gives 9000 / 150 = 60 percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Llama al metodo que reemplaza el nuevo fragment
                        loadFragment(new M13());

                    }
                };

                cdt.start();

            }
        });


        // Inicia el temporizador inicial
        CountDownTimer cdt = new CountDownTimer(timeInMiliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, duration 30 and 30,000 ms left give 100; at 299 ms the integer
                    // division already gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Skipped only when "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Names the upcoming exercise as the pause ends.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproduce la voz en la cola
                    String declare = ejercicioName;
                    ttsManager.initQueue(declare); // aqui se reproduce el audio
                }
                // Sets the bar to zero explicitly, since the final tick may not reach zero.
                progressBar.setProgress(0);
                // Llama al método que reemplaza el fragment
                loadFragment(new M13());
            }
        };

        cdt.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        // Besides stopping the GIF, setting isPaused makes the countdown cancel on its next tick,
        // so it does not run out while the screen is hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * getActivity() must be non-null here; the swap uses the activity's fragment manager and
     * content_main, not a child manager.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén el FragmentManager del padre (getActivity()) para reemplazar el fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
