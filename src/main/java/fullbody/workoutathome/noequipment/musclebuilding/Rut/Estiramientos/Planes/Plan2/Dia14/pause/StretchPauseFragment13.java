/*
 * Runs the rest before this day's thirteenth stretch. It loads the exercise's title, GIF and info
 * data from static Dia14 fields and counts down Dia14.timePause seconds on a label and a progress
 * bar. The timer callbacks and button listeners coordinate through isPaused, isCanceled and
 * timeRemaining: a set flag makes the running timer cancel itself on its next tick, and the saved
 * remaining time lets continue start a new timer where the old one stopped. Finishing or skipping
 * calls loadFragment, which replaces this fragment in R.id.content_main. Spoken and whistle cues
 * depend on the "voz" and "pito" preferences, defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M13;

/**
 * Pause screen shown before the thirteenth exercise of this day; it counts down the pause time,
 * then opens M13.
 */
public class StretchPauseFragment13 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name (Dia14.ejercicio12), used only by the back
     * button; the other four belong to the exercise that follows this pause.
     */
    String ejercicioGif,ejercicioName,ejercicioDesc,ejercicioVideo,ejercicio0Name;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView, so speaking from any listener or timer depends on that method
     * having run.
     */
    private TTSManager ttsManager;


    public StretchPauseFragment13() {
        ttsManager = null;
    }

    /**
     * Read on every tick by both timers; either one being true makes the active timer cancel
     * itself, and continue is the only place that clears them.
     */
    private boolean isCanceled;
    private boolean isPaused;
    /**
     * Updated only by ticks that run unpaused; continue builds its timer from this value, which
     * remains 0 if no such tick has happened yet.
     */
    private long timeRemaining;

    {
        isCanceled = false;
        isPaused = false;
        timeRemaining = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        // Escribir la cabecera del Ejercicio
        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(Dia14.ejercicio13);

        // Mostrar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(Dia14.gif13).into(gifImageView);

        // Editar imagenen lateral
        ImageView ejercicio = view.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // Highlights R.id.ejer13 as the current step with the red tint above and a 100-pixel
        // height.
        layoutParams.height = 100;

        // Obtener variables para la pantalla de info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String  g= ejercicioGif;
        final String v = ejercicioVideo;


        // Ir a pantalla de Informacion
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // The listener captures the final locals above and forwards them as the "titulo", "desc",
        // "gif" and "video" extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because isPaused is set, the countdown stops on its next tick and is still
                // stopped on return from the detail screen until continue is pressed.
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


        // Mensaje de Pausa
        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        // Obtener variables de configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo para el contador regresivo
        duration = Integer.parseInt(Dia14.timePause);

        // Editar ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, lowered toward 0 by the ticks, empties in the mirrored
        // direction.
        progressBar.setRotation(180.0f);
        textView = (TextView) view.findViewById(R.id.timer);

        // Iniciar TTS
        ttsManager = new TTSManager();
        // Needs a Context, which getContext() cannot supply in the constructor before the fragment
        // is attached.
        ttsManager.init(getContext());

        // tiempo en milisegundos
        long timeLeftInMillis = duration * 1000;






        /** ****************************************************
         * Mostrar el contador regresivo segun su duracion
         * ****************************************************/


        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises isPaused and stops the GIF; the timer cancels on its next tick and
        // timeRemaining keeps the last displayed time.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Funcion VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });


        // Id left (variable right) goes back: it sets both flags so any timer stops, speaks
        // ejercicio0Name and loads M12.
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Funcion VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String nextExercise = ejercicio0Name;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new M12());
            }
        });

        // Id right (variable left) ends the pause early: same flags, speaks the upcoming name and
        // loads M13 immediately.
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Funcion VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new M13());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Funcion VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // A fresh timer is needed because the old one cancelled itself; paused at 8700 ms,
                // for instance, the new one counts down from 8700.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        /**** Si se detuvo el contador ***/
                        if( !isPaused && !isCanceled){
                            // Settear el textView con la informacion actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el porcentaje restante y actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by the full pause length, not by timeRemaining, keeps the
                            // bar continuous after a resume.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    // This finish path opens M13 without the whistle or spoken name that the first
                    // timer plays.
                    public void onFinish() {
                        // Abrir siguiente ejercicio
                        loadFragment(new M13());
                    }
                }.start();
            }
        });




        // Starts right away from Dia14.timePause converted to milliseconds (e.g. 20 becomes
        // 20000); a value that is not an int makes parseInt throw NumberFormatException before
        // this line.
        new CountDownTimer(timeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                /**** Si se detuvo el contador ***/
                if( !isPaused && !isCanceled){
                    // Settear el textView con la informacion actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el porcentaje restante y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percent left: with duration 20 the divisor is 200, so 20000 ms gives 100,
                    // 5000 ms gives 25, and the label then shows 5000 / 1000 = 5.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }

            }

            // Each cue is skipped when its preference is off; the bar is set to 0 and then the
            // fragment is replaced by M13.
            public void onFinish() {
                // Funcion PITO
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                // Funcion VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }

                // Obtener el siguiente ejercicio
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to visibility: started here, stopped in onStop.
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
        // Going to the background pauses the countdown too; returning does not resume it, only
        // continue does.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment){
        // Requires an attached fragment since getActivity() is used directly; the given fragment
        // replaces this one in R.id.content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
