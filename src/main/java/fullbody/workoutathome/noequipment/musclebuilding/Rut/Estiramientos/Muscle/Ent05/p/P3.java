/*
 * Shows the rest countdown before the exercise stored in M05Act's fields numbered 03. It shows
 * that exercise's title and GIF and counts down M05Act.timePause seconds. The listeners and the
 * timers coordinate only through the isPaused, isCanceled and timeRemaining fields. Pause, info,
 * left, right and onPause raise flags that make a running timer cancel itself on its next tick.
 * Continue clears the flags and starts a fresh timer from timeRemaining. A finished timer or the
 * right button loads M3 into content_main through loadFragment, and the left button loads M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicioName and the fields after it describe the upcoming exercise; ejercicio0Name holds
     * the entry numbered 02, which the left button announces.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    /**
     * Read by every tick of either timer, so a pause is noticed within about 100 ms.
     */
    private boolean isPaused = false; // Variable para verificar si el contador está pausado o no
    private boolean isCanceled = false; // Variable para verificar si el contador se ha cancelado o no
    /**
     * Written only by unpaused ticks; it is 0 before the first tick and afterwards equals the last
     * value shown.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every exercise value below is a static field of M05Act, so those fields must be set
        // before this fragment is created.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M05Act.ejercicio02;
        ejercicioName = M05Act.ejercicio03;
        ejercicioDesc = M05Act.desc03;
        ejercicioGif = M05Act.gif03;
        ejercicioVideo = M05Act.video03;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third step with a red tint and a height of 100 px, since layout params heights
        // are in pixels.
        ImageView imageView2 = rootView.findViewById(R.id.ejer3);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView2.getLayoutParams().height = 100; // Establecer la altura deseada del ImageView

        // Obtener los valores de cada elemento y asignarlos a las variables correspondientes
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The final locals above are what the anonymous listener captures, with the values as they
        // were when the view was built.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens, so returning from it
                // leaves the rest stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva
                // The detail screen reads the exercise from the extras titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textviewpausa = rootView.findViewById(R.id.textPausa);
        textviewpausa.setText(R.string.preparate);

        // The voz and pito preferences used below default to true when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException. The value must also
        // be nonzero, since it divides millisUntilFinished in the progress formula.
        duration = Integer.parseInt(M05Act.timePause); // segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar reversed as it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int before widening to long; a 45 second pause gives 45000 ms.
        long timeInMilliseconds = duration * 1000;

        //Boton de pausa----------------------------------------
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is cancelled here directly; the timer sees isPaused on its next tick and
                // cancels itself, so timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }

            }
        });

        // Boton Izquierda----------------------------------------
        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the running timer before the fragment is swapped; the
                // previous entry's name is spoken and M2 is loaded.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Cancela el contador

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAnterior = ejercicio0Name;
                    ttsManager.initQueue(textoAnterior);
                }
                loadFragment(new M2());
            }
        });

        // Boton Derecha-------------------------------------------
        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the left button, but it speaks the upcoming exercise and loads M3
                // without waiting for the countdown.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Cancela el contador

                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = ejercicioName;
                    ttsManager.initQueue(textoSiguiente);
                }
                loadFragment(new M3());
            }
        });

        // Boton de continuar------------------------------------
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la cuenta regresiva desde donde se pausó
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoReanudar);
                }
                // The flags are cleared before the timer below starts; otherwise its first tick
                // would cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reanudar el contador

                long millisRemaining = timeRemaining; // Tiempo restante del contador
                // A new timer is built on every resume from timeRemaining. The old one is not
                // referenced and stops only when it sees a flag on its own tick.
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador si está pausado o cancelado
                        } else {
                            // Actualizar la UI u otras tareas
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Sincronizar el progreso con el tiempo transcurrido
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor keeps the full duration rather than millisRemaining, so
                            // the bar resumes at its paused level instead of refilling.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish only switches fragments; it plays no whistle, speaks nothing
                        // and does not reset the bar, unlike the first timer.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Crea un nuevo contador con el tiempo total y actualiza cada 100 milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Because no reference to the timer is kept, the buttons and onPause can stop it
                // only through this check.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador si está pausado o cancelado
                } else {
                    // Actualizar la UI u otras tareas
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Sincronizar el progreso con el tiempo transcurrido
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The seconds text rounds down (900 ms shows 0). Progress is the remaining
                    // percent: duration 45 gives a divisor of 450, and 9000 ms left gives 20.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Lógica a ejecutar cuando el tiempo llega a cero
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Announces the upcoming exercise, then empties the bar before switching to M3.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = ejercicioName;
                    ttsManager.initQueue(textoSiguiente);
                }
                // Otras acciones a realizar al llegar a cero
                progressBar.setProgress(0); // Establecer el progreso en cero

                loadFragment(new M3());
            }
        };

        // Inicia la cuenta regresiva
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each start, but the countdown stays stopped if onPause had set
        // isPaused; only continue resumes it.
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
        // Detener la cuenta regresiva cuando se pausa
        gifImageView.stopAnimation();
        // With no onResume override, this flag is cleared only by the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() must not be null. commit() schedules
        // the replacement of the content_main fragment rather than performing it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
