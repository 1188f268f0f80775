/*
 * Shows the rest screen that comes before the seventh exercise of the Dia03 sequence. It takes the
 * title, GIF, description and video from Dia03's static fields and counts down Dia03.timePause
 * seconds, refreshing a seconds label and an inverted progress bar on each tick. The isPaused and
 * isCanceled flags are shared with every timer; the info, pause, back and forward buttons and
 * onPause set them, which makes the active timer cancel itself and freezes timeRemaining at its
 * last value. Continuar resumes with a new timer built from that value. Finishing a countdown or
 * pressing forward moves on to M7, and back returns to M6. The "voz" and "pito" preferences, on by
 * default, gate spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M7;

public class P7 extends Fragment{

    /**
     * Pause length in seconds from Dia03.timePause; it sets the first countdown and divides each
     * tick's remaining time to get progress.
     */
    private int duration;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Raised by the info, pause, back and forward buttons and by onPause, and lowered only by
     * continuar; each tick cancels its timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, always along with isPaused, so a tick cannot tell the two
     * apart.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando el ejercicio se detiene.

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // datos del ejercicio
        ejercicio0Name = Dia03.ejercicio06;
        // ejercicio0Name, set just above from the sixth entry, is what the back button announces;
        // the seventh entry supplies the title, GIF and detail extras.
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the seventh slot of the layout's exercise indicator row: new icon, red tint
        // and a height of 100 pixels.
        ImageView next = view.findViewById(R.id.ejer7);
        next.setImageResource(R.drawable.ic_ejercicios);
        next.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        next.getLayoutParams().height = 100;

        // Detele info ejercicio
        final String titulo = ejercicioName;
        // Final locals captured by the info click listener, holding the values present at view
        // creation.
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // boton ver más
        LinearLayout ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and the countdown before DetailActCls opens; coming back, nothing
                // resumes until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent01 = new Intent(getContext(), DetailActCls.class);
                intent01.putExtra("titulo", titulo);
                intent01.putExtra("desc", desc);
                intent01.putExtra("gif", gif);
                intent01.putExtra("video", video);
                startActivity(intent01);
            }
        });
        TextView descansoText = view.findViewById(R.id.textPausa);
        descansoText.setText(R.string.preparate);

        // Preferencias y duración de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia03.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException during view creation.
        // A zero value would make every tick divide by zero.
        this.duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the opposite side as the value
        // falls.
        progressBar.setRotation(180); // Invertir la rotación del ProgressBar

        textView = view.findViewById(R.id.timer);

        // Inicializar el reproductor de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 45 yields a 45000 ms first countdown.
        long timeInMilliSeconds = duration * 1000; // tiempo en milisegundos

        // boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick, and timeRemaining keeps its last value for
                // continuar to resume from.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // boton anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the current timer cancels on its next tick rather than
                // outliving this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M6.
                    String mytexto = ejercicio0Name;
                    ttsManager.initQueue(mytexto);
                }
                loadFragment(new M6());
            }
        });

        // boton siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Names the upcoming exercise and ends the pause early by loading M7.
                    String mytexto = ejercicioName;
                    ttsManager.initQueue(mytexto);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags are reset before the new timer starts; otherwise its first tick would
                // cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false; // Detener la pausa
                isCanceled = false; // Quitar la cancelación
                // If the pause came at 8300 ms, this timer runs 8300 ms and the label first reads
                // 8.
                long startTime = timeRemaining; // Usar el tiempo restante como inicio
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar la pausa y la cancelación
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the pause as a percentage: with duration 45
                            // the divisor is 450, so 22500 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        // This resumed timer goes to M7 with no whistle, speech or progress reset,
                        // unlike the first countdown's finish.
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        // Initial countdown, started as soon as the view is created, with a tick interval of 100.
        new CountDownTimer(timeInMilliSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar la pausa y la cancelación
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // Emitir pito al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mytexto = ejercicioName;
                    ttsManager.initQueue(mytexto);
                }
                // Empties the bar, since the final tick can leave a small positive value.
                progressBar.setProgress(0);

                // Cargar el siguiente fragmento
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until
        // continuar.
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
        // Leaving the screen for any reason, including DetailActCls, stops the countdown on its
        // next tick.
        isPaused = true; // Establecer la pausa
    }

    // load fragment
    public void loadFragment(Fragment fragment ) {
        // Swaps the host activity's R.id.content_main for the given fragment; getActivity() has to
        // be non-null, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
