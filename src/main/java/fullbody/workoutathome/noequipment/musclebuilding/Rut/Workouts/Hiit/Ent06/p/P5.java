/*
 * Runs the timed pause screen that sits between exercise 05 and exercise 06 of this routine. It
 * reads the exercise data and the pause length from static fields of Hiit06Act, shows the next
 * exercise's title and GIF, and counts down in 100 ms ticks, updating a number and a progress bar.
 * Every tick checks the shared isPaused and isCanceled flags and cancels its own timer once either
 * is set. timeRemaining keeps the last shown value, so the continue button can start a fresh timer
 * from that point. When a countdown ends, or a side button is tapped, loadFragment swaps this
 * screen for M4 or M5 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M5;

public class P5 extends Fragment {

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Pause length in whole seconds, parsed from Hiit06Act.timePause; it is also the base of the
     * progress percentage.
     */
    private int duration;

    private SharedPreferences sharedPref;

    // Atributo para almacenar el estado de la pausa
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons; like isPaused, it makes a running timer cancel itself
     * at its next tick, and only the continue button clears it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that updated the screen; it stays 0 if the screen is
     * paused before the first tick, and it is the starting value of the timer created by the
     * continue button.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Infla el diseño del fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Slot 04 is the exercise before this pause and slot 05 the one after it, matching the M4
        // and M5 targets below.
        ejercicio0Name = Hiit06Act.ejercicio04;
        ejercicioName = Hiit06Act.ejercicio05;
        ejercicioDesc = Hiit06Act.desc05;
        ejercicioGif = Hiit06Act.gif05;
        ejercicioVideo = Hiit06Act.video05;

        String titulo = ejercicioName;

        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(titulo);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with dark red, marking the view
        // with id ejer5.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtén el ViewGroup.LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura deseada en píxeles
        layoutParams.height = 100;

        // These locals are captured by the info click listener below.
        String titu = titulo;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layInfo = rootView.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown first; the timer stops on its next tick
                // and restarts only through the continue button, even after returning from
                // DetailActCls.
                gifImageView.stopAnimation();
                // Lógica para manejar la pausa
                isPaused = true;

                // Crea un Intent para abrir la nueva Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtén una referencia al TextView
        TextView textPausa = rootView.findViewById(R.id.textPausa);

// Establece el texto en el TextView
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Hiit06Act.timePause);

        // Mostrará el tiempo restante
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so the fill drains from the opposite side as
        // the value falls.
        progressBar.setRotation(180);

        // Muestra el tiempo restante
        textView = rootView.findViewById(R.id.timer);

        // Texto a voz
        ttsManager = new TTSManager();
        // The TTS engine is set up once here; every spoken line below goes through initQueue.
        ttsManager.init(getContext());


        // Pause length in milliseconds for the first timer; for example, 20 s gives 20000.
        long m = duration * 1000;

        // PAUSAR ENTRENAMIENTO BUTTON

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Lógica para manejar la pausa
                isPaused = true;

                // Speech runs unless the "voz" preference is explicitly false; the same key and
                // default guard every spoken line in this class.
                if(sharedPref.getBoolean("voz", true)){
                    String mySnString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mySnString);
                }
            }
        });

        // EJERCICIO ANTERIOR BUTTON

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para manejar la pausa
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of updating views on a replaced screen.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String myString = ejercicio0Name;
                    ttsManager.initQueue(myString);
                }

                Fragment f = new M4();
                loadFragment(f);

            }
        });

        // SIGUIENTE EJERCICIO BUTTON

        ImageView siguient = rootView.findViewById(R.id.right);
        siguient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para manejar la pausa
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                // This skips the rest of the pause and goes straight to M5, the same target the
                // countdown reaches on its own.
                Fragment f = new M5();
                loadFragment(f);

            }
        });

        // CONTINUAR ENTRENAMIENTO BUTTON

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String mySnString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mySnString);
                }

                // The GIF restarts before the flags clear, so the animation and the resumed
                // countdown start together.
                gifImageView.startAnimation();

                // Lógica para manejar la reanudación
                isPaused = false;
                isCanceled = false;

                // The countdown resumes from the last ticked value rather than the full duration;
                // a pause with 12400 ms left restarts with 12400 ms.
                long mill = timeRemaining;

                // A new timer is created because the first one has already cancelled itself on a
                // paused tick; unlike the first timer, this one's onFinish neither whistles nor
                // speaks.
                new CountDownTimer(mill, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verifica si la tarea está pausada antes de actualizar la interfaz
                        if (!isPaused && !isCanceled) {

                            // Integer division truncates, so 2999 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso a partir del tiempo restante
                            long p = millisUntilFinished / (duration * 10);
                            // This yields about 100 at the start, falling to 0; for example, with
                            // a duration of 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) p;

                            // Actualiza la barra de progreso circular
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // La tarea está pausada, detén el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {

                        Fragment f = new M5();
                        loadFragment(f);
                    }
                }.start();
            }
        });


        // Temporizador de la pausa
        new CountDownTimer(m, 100) {
            // This timer starts as soon as the view is built; because it ticks every 100 ms, a
            // pause takes effect within about a tenth of a second.
            public void onTick(long millisUntilFinished) {
                // Verifica si la tarea está pausada antes de actualizar la interfaz
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso a partir del tiempo restante
                    long p = millisUntilFinished / (duration * 10);
                    int progress = (int) p;


                    // Actualiza la barra de progreso circular
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // La tarea está pausada, detén el temporizador
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String myString = ejercicioName;
                    ttsManager.initQueue(myString);
                }

                // The bar is cleared because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                // Crear una nueva instancia del fragmento
                Fragment f = new M5();
                loadFragment(f);
            }
        }.start();

        // Fin codigo pausa

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, including on return from
        // DetailActCls, while the countdown itself stays paused.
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
        // Leaving the foreground pauses the countdown; it resumes only through the continue
        // button.
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the content of R.id.content_main removes this fragment, which ends its view.
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the swap to run later on the main thread rather than immediately.
        transaction.commit();

    }
}
