/*
 * Runs one timed exercise screen: it shows the exercise stored in Dia06's ejercicio04, desc04,
 * gif04 and video04 fields as a title and animated gif, then counts down Dia06.timeSerie seconds
 * on a text label and a progress bar. At the end it whistles, speaks the next exercise's name and
 * swaps itself for P5. The timers, the buttons and the lifecycle callbacks all share isPaused,
 * isCanceled and timeRemaining. Either flag makes a running timer cancel itself at its next tick,
 * and the continue button starts a new timer from the saved remaining time. The left arrow goes to
 * P4 and the right arrow to P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P5;

public class M4 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private int duration;
    /**
     * Checked by every running timer on each tick; once it is true, that timer cancels itself.
     * Pause, info, both arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers as the screen is left; continue clears it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick and the start value for the continue button's
     * timer; it stays 0 until a tick is accepted.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Exercise data copied from Dia06's static fields in onCreateView; ejercicioNext is the name
     * spoken when advancing.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Obtener datos del ejercicio desde Dia06
        ejercicio = Dia06.ejercicio04;
        desc = Dia06.desc04;
        gif = Dia06.gif04;
        video = Dia06.video04;
        ejercicioNext = Dia06.ejercicio05;

// Establecer el texto del título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Cargar y mostrar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener for the detail screen's extras.
        String tituloText4 = ejercicio;
        String descText4 = desc;
        String gifUrl4 = gif;
        String videoUrl4 = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams4 = ejer4.getLayoutParams();
        // ejer4 shows the ic_tool_8 icon at a height of 100, given in pixels because it is a raw
        // LayoutParams value.
        layoutParams4.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown: the running timer cancels at its next
                // tick, and timeRemaining holds the last value so continue can pick up from it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloText4);
                intent.putExtra("desc", descText4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);
                startActivity(intent);

            }
        });


        // Provides the "voz" and "pito" switches read by every handler; both are true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Obtener la duración del ejercicio
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared so the new timer's ticks are accepted; it counts down
                // from the saved timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Configurar el temporizador con el tiempo restante
                long timeRemaining = M4.this.timeRemaining;

                // Because the local timeRemaining shadows the field, the tick must write
                // M4.this.timeRemaining to update the saved value.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Linear scale down to 0. With duration 45, 45000 ms gives 45000 / 450
                            // = 100, and 9000 ms left gives 20.
                            int percentitem = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentitem);
                            M4.this.timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar por voz la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag changes; the timer cancels itself on its next tick, and the saved
                // time stays at the last accepted tick.
                isPaused = true;
            }
        });

        // Atrás
        ImageView nextButtonAtras = view.findViewById(R.id.left);
        nextButtonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first, so the running timer cancels itself at its next tick
                // instead of going on after this fragment is replaced.
                isPaused = true; // Pausar la cuenta regresiva
                isCanceled = true; // Cancelar la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejer = "";
                    ejer += ejercicio;
                    // The pausa string is followed by the current exercise's name; a null name
                    // becomes the text "null" through concatenation.
                    ttsManager.initQueue(textToSpeak + ejer);
                }
                // P4 replaces this fragment in content_main, and no back-stack entry is kept.
                P4 siguienteFragment = new P4();
                loadFragment(siguienteFragment);
            }
        });

        // Siguiente
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar la cuenta regresiva
                isCanceled = true; // Cancelar la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejer = "";
                    ejer += ejercicioNext;
                    // Announces the upcoming exercise before moving to P5, which is also where the
                    // finished countdown leads.
                    ttsManager.initQueue(textToSpeak + ejer);
                }
                P5 siguienteFragment = new P5();
                loadFragment(siguienteFragment);

            }
        });

        // Inicializar los componentes visuales
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain in the mirrored direction as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // textView, progressBar and ttsManager are set only here, after the listeners that use
        // them; this works because no listener runs before onCreateView returns.
        ttsManager.init(getContext());

        // Configurar la cuenta regresiva
        long durationInMillis = duration * 1000;
        // duration must be a non-zero integer of seconds: parseInt throws on text that is not an
        // integer, and 0 would divide by zero on each tick. For 45 s this starts at 45000 ms, and
        // the label truncates, so 44900 ms shows 44.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentitem = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentitem);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached when this countdown runs out.
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. After onPause the countdown remains stopped, since isPaused is
        // not reset here, until continue is pressed.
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
        // Stops the countdown like the pause button, but says nothing.
        isPaused = true;
    }






    /**
     * End step shared by every timer this fragment starts: it empties the bar, plays the whistle
     * and speech if they are enabled, and then loads P5.
     */
    private void onCountdownFinish() {
        // Resetear la barra de progreso
        progressBar.setProgress(0);

        // Reproducir sonido de pito si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir audio si está activado
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ejer = "";
            ejer += ejercicioNext;
            ttsManager.initQueue(textToSpeak + ejer);
        }

        P5 nuevoFragmento = new P5();
        loadFragment(nuevoFragmento);
    }

    public void loadFragment(Fragment fragmento) {
        // Needs the fragment to be attached, since getActivity() is dereferenced. The replace on
        // content_main is committed without a back-stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmento);
        fragmentTransaction.commit();
    }


}
