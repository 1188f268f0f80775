package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Shows exercise seven of this day with a countdown, then moves on to ExercisePauseFragment8 when the countdown ends
 * or the user skips. Prev goes to P7.
 */
public class M7 extends Fragment {


    private TextView textView; // TextView que muestra el tiempo restante
    private ProgressBar progressBar; // ProgressBar que muestra el tiempo restante como un porcentaje


    private TTSManager ttsManager = null; // Instancia del objeto TTSManager que maneja el indicador de texto a voz
    private SharedPreferences sharedPref; // Instancia del objeto SharedPreferences que almacena las preferencias del usuario
    private int duration; // Duración de la cuenta atrás del ejercicio
    private boolean isPaused = false; // Bandera que indica si la cuenta atrás está pausada
    private boolean isCanceled = false; // Bandera que indica si la cuenta atrás se ha cancelado
    /**
     * Holds the milliseconds left as of the last active tick. The continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0; // Tiempo restante en la cuenta atrás cuando se pausa
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields of Dia02ActTime. The "Next" name is spoken on
        // leaving the screen and must match the fragment loaded on finish.
        ejercicio = Dia02ActTime.ejercicio07;
        desc = Dia02ActTime.desc07;
        gif = Dia02ActTime.gif07;
        video = Dia02ActTime.video07;
        ejercicioNext = Dia02ActTime.ejercicio08;

        // Configurar el nombre del ejercicio en un TextView
        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        // Configurar el GIF del ejercicio en un GifImageView
       gifImageView = view.findViewById(R.id.gifImageView);
        // Carga la imagen GIF desde la URL y la muestra en la GifImageView
        Glide.with(this)
                .load(Dia02ActTime.gif07)
                .into(gifImageView);


        // These are effectively final copies, so the anonymous click listener below can capture
        // them.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifURL = gif;
        String videoURL = video;

        ImageView imageView = view.findViewById(R.id.ejer7);

        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

           LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused makes the running countdown cancel itself on its next tick
                // while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifURL);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie
        int duration = Integer.parseInt(Dia02ActTime.timeSerie);
        this.duration = duration;
        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el estado de cancelado al comenzar la cuenta atrás nuevamente
                long remaining = timeRemaining; // Obtener el tiempo restante cuando se pausó la cuenta atrás
                // Each resume starts a new timer from the saved milliseconds, because a cancelled
                // timer is not restarted.
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop the timer directly. The flags are checked on each
                        // 100 ms tick, and the timer cancels itself there.
                        if (!isPaused && !isCanceled) {
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);

                            // Converts milliseconds left into a percentage of the full set. For
                            // example, with duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // This is only written while running, so it keeps the last value seen
                            // before a pause or cancel.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante cuando se pausa la cuenta atrás
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if( voz  == true ) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the countdown before the screen is replaced, so it cannot fire
                // onCountdownFinish later and load ExercisePauseFragment8 a second time.
                isPaused = true;
                isCanceled = true; // Marcar la cuenta atrás como cancelada
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio ;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar la cuenta atrás como cancelada
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz == true){
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext ;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });

        // Obtener el ProgressBar y el TextView en el layout

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink from the opposite side as the value drops towards
        // zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTSManager para el text-to-speech
        ttsManager = new TTSManager() ;
        // The click listeners above use ttsManager only when clicked, so it only needs to be ready
        // before the first tap.
        ttsManager.init(getContext());

        // Crear la cuenta atrás y actualizar el TextView y el ProgressBar
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante cuando se pausa la cuenta atrás
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen pauses the countdown through the flag. The user resumes it with
        // continue, using timeRemaining.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero without being paused or cancelled. It plays the whistle
     * and announces the next exercise if those preferences are on, then loads ExercisePauseFragment8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Both the sound and voice preferences default to on when they have never been set.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito == true) {
            SoundPool.playWhistle(getContext());

        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz == true) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext ;
            ttsManager.initQueue(textToSpeak);

        }


        loadFragment(new ExercisePauseFragment8());
    }
    /**
     * Replaces whatever is in content_main with the given fragment. This needs the fragment to
     * still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
