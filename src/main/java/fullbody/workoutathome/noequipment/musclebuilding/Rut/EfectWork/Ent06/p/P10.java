/*
 * Runs the rest countdown before the tenth exercise of the Ent06 routine, reading the exercise
 * texts, gif, video and rest length from static fields of Ent06Act. A helper CountDownTimer ticks
 * every 100 ms, updates the seconds label and progress bar, and saves what is left in
 * timeRemaining. The isPaused and isCanceled flags are shared by every listener and lifecycle
 * method, and either one makes the next tick cancel the timer. Resuming starts a fresh timer from
 * timeRemaining. Every exit replaces this fragment in content_main through loadFragment, with
 * whistle and speech governed by the pito and voz preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise.Exercise9Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M10;

/**
 * Rest screen shown before the exercise loaded from the ejercicio10 fields of Ent06Act. A
 * countdown runs to zero, then M10 replaces this fragment. The left button goes back to Exercise9Fragment and
 * the right button skips ahead to M10.
 */
public class P10 extends Fragment {
    /**
     * Rest length in seconds, parsed from Ent06Act.timePause. It is also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Name of the previous exercise, which is spoken when the back button is used.
     */
    String ejercicio0Name;
    String  ejercicioName;
    String  ejercicioDesc;
    String  ejercicioGif;
    String  ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause button, the info button and onPause. isCanceled is set only by
     * the back and skip buttons. Either one cancels the timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; the continue button restarts
     * from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent06Act.ejercicio09;
        ejercicioName = Ent06Act.ejercicio10;
        ejercicioDesc = Ent06Act.desc10;
        ejercicioGif = Ent06Act.gif10;
        ejercicioVideo = Ent06Act.video10;


        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the string from Ent06Act.gif10 into the same view that onStart and onStop
        // animate.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios); // Establecer imagen

        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is a raw pixel value, not dp, written straight onto the inflated layout
        // params.
        ejerImage.getLayoutParams().height = 100;
        
        // Final copies captured by the info listener so it sends this exercise's data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Opening the detail screen also pauses the countdown: the next tick cancels the
                // timer, and only the continue button starts a new one.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa desde Ent06Act
        duration = Integer.parseInt(Ent06Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part of the bar is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        // TTS is set up once per view creation, and every initQueue call below speaks through this
        // instance.
        ttsManager.init(getContext());

        // Ent06Act.timePause must be a decimal integer string, or parseInt above throws
        // NumberFormatException. For example, "75" gives 75000 ms here.
        final long duracionMilis = duration * 1000; // Convertir segundos a milisegundos

        // Configurar ImageView para pausar el contador
        ImageView pausarCounter = (ImageView) view.findViewById(R.id.pausa);
        pausarCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the gif and sets the flag. The timer cancels itself at its
                // next 100 ms tick, and timeRemaining keeps the last unpaused value.
                gifImageView.stopAnimation();
                isPaused = true;

                // voz defaults to true, so speech stays on unless the default preferences hold
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String readText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readText);
                }
            }
        });
        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer's next tick cancel it instead of
                // updating this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String readText = ejercicio0Name;
                    ttsManager.initQueue(readText);
                }
                Fragment fragment = new Exercise9Fragment();
                loadFragment(fragment);
            }

        });

        ImageView skip = (ImageView) view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the back button, but this one speaks the coming exercise and jumps
                // straight to M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                Fragment nuevoFragment = new M10();
                loadFragment(nuevoFragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resume clears both flags and starts a new timer for timeRemaining ms. For
                // example, pausing with 40000 ms left at duration 75 resumes with progress 40000 /
                // 750 = 53.
                if (sharedPref.getBoolean("voz", true)) {
                    String readText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(readText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Si no está en pausa, continuar el contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Detener el contador si está en pausa
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle and speaks nothing
                    // before moving to M10.
                    public void onFinish() {
                        Fragment nuevoFragment = new M10();
                        loadFragment(nuevoFragment);
                    }
                }.start();

            }
        });

        

        // Cuenta regresiva usando CountDownTimer
        new CountDownTimer(duracionMilis, 100) { // Intervalo de 100 ms
            // Each tick shows whole seconds, truncated, so 74999 ms shows 74. Progress divides by
            // duration * 10, the number of milliseconds per percent. With duration 75 the divisor
            // is 750, so 75000 ms gives 100 and 37500 ms gives 50.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Si no está en pausa, continuar el contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos

                    // Calcular el progreso restante
                    int progreso = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante (0-100)
                    progressBar.setProgress(progreso);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el contador si está en pausa
                }
            }

            @Override
            public void onFinish() {
                // pito also defaults to true. The whistle call comes before the exercise name is
                // queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String readText = ejercicioName;
                    ttsManager.initQueue(readText);
                }
                progressBar.setProgress(0); // Progreso 0 al finalizar el contador
                // Reemplazar el fragment actual con el nuevo fragment
                Fragment nuevoFragment = new M10();
                loadFragment(nuevoFragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on every start, including on return from the detail screen. The
        // countdown stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragment se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el fragment está pausado
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown just as the pause button does, and nothing here
        // resumes it automatically.
        isPaused = true; // Establecer isPaused a true
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever fills content_main in the host activity. No back stack entry is added,
        // so Back does not return to this rest screen. commit() schedules the swap rather than
        // running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
