package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.p.P9;

/**
 * Timer screen for the eighth exercise of Dia27; left goes to P8, right and timer end go to P9.
 */
public class M8 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    //variables de las cards
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Both flags are read by every running timer's onTick; either one being true makes that timer
     * cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Bandera para determinar si se ha cancelado el timer
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Updated on each live tick, so after a pause it holds the last shown remaining milliseconds
     * and the continue button restarts from there.
     */
    private long timeRemaining = 0; // Para almacenar el tiempo restante cuando se pausa

    //gif
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Determinar el ejercicio actual y siguiente basado en el fragmento
        ejercicio = Dia27.ejercicio08;
        desc = Dia27.desc08;
        gif = Dia27.gif08;
        video = Dia27.video08;
        ejercicioNext = Dia27.ejercicio09;

        //titulo y info del ejercicio
        TextView ejercicioTV = rootView.findViewById(R.id.titulo);
        ejercicioTV.setText(ejercicio);

        //load gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //info exercise
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // This screen marks its own slot, ejer8, in the shared layout. The height of 100 is in
        // pixels.
        ImageView icono = rootView.findViewById(R.id.ejer8);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height =100;

        LinearLayout infoBtn = rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pausing here makes the running timer cancel itself on its next tick; the
                // continue button is the only way to resume.
                isPaused = true;

                // When the detail activity covers this screen, onPause also runs and sets isPaused
                // again.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Holds the "voz" and "pito" flags; both default to true when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion del timer extraida de la clase Dia27
        duration = Integer.parseInt(Dia27.timeSerie);

        //botón de continuar
        ImageView start = rootView.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //empezar animacion de gif
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Reconfigurar el temporizador desde el tiempo restante y reanudar el temporizador
                long timeLeft = timeRemaining;
                // Each press starts a new timer; pressing twice without a pause leaves two timers
                // ticking, and both can reach onFinish and load the next fragment.
                new CountDownTimer(timeLeft, 100) {
                    // Actualizar el tiempo restante mientras el temporizador está en curso
                    // Si se cancela el temporizador, cancelar la ejecución
                    // Si se completa el temporizador, reproducir un sonido y pasar a la siguiente
                    // pausa
                    public void onTick(long millisUntilFinished) {
                        // Paused or canceled ticks skip the update, so timeRemaining keeps the
                        // last live value for the next continuar.
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated: 2999 ms left shows 2, and under 1000 ms shows
                            // 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of time left: for duration 30, 15000 ms left gives 15000 /
                            // 300 = 50. A duration of 0 throws ArithmeticException here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //sonido en boton continuar
                if(sharedPref.getBoolean("voz",true)){
                    // sn_weiter is spoken after the timer has started. The countdown does not wait
                    // for speech.
                    String interactive_sound = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks only arrive after
                    // the view is returned, so it is set by then.
                    ttsManager.initQueue(interactive_sound);
                }
            }
        });

        //botón de pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detener animacion de gif
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz",true)){
                    String interactive_sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(interactive_sound);
                }
                // The flag is set after the voice prompt. The running timer sees it on its next
                // tick, about 100 ms later.
                isPaused = true;
            }
        });

        //ir a pausa anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador y establecer la bandera de cancelado en true
                isPaused = true;
                // Setting isCanceled stops the timer on its next tick, so it cannot call onFinish
                // and load P9 after this fragment is replaced.
                isCanceled = true;
                //hablar
                if(sharedPref.getBoolean("voz",true)){
                    String rondaSound = getResources().getString(R.string.pausa);

                    // Left announces this exercise's own name, while right and the timer end
                    // announce ejercicioNext.
                    String interactive_sound = ejercicio;
                    ttsManager.initQueue(rondaSound+interactive_sound);

                }

                // P8 and P9 are the pause screens around this exercise; left goes back to P8.
                loadFragment(new P8());
            }
        });

        //ir a la siguiente pausa
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador y establecer la bandera de cancelado en true
                isPaused = true;
                isCanceled = true;
                //hablar
                if(sharedPref.getBoolean("voz",true)){
                    String rondaSound = getResources().getString(R.string.pausa);

                    String interactive_sound = ejercicioNext;
                    ttsManager.initQueue(rondaSound+interactive_sound);

                }

                loadFragment(new P9());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //inicializar tts
        ttsManager = new TTSManager();
        // getContext() is available here because onCreateView runs while the fragment is attached.
        ttsManager.init(getContext());

        // Inicia el temporizador el tiempo en segundos
        long millisInFuture = duration * 1000;

        // First run uses the full duration; later runs from the continue button use timeRemaining.
        new CountDownTimer(millisInFuture, 100) {
            // The first timer gets duration * 1000, evaluated in int. Duration 30 gives 30000 ms,
            // ticked every 100 ms. Durations above 2147483 seconds overflow before the value
            // widens to long.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //  mostramos el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se canceló el temporizador, simplemente se detiene y no se realiza nada
                    // más
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here. The timer stays paused until continuar is pressed.
        gifImageView.startAnimation();
    }
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer, so it cancels itself instead of advancing while
        // unseen.
        isPaused = true;
    }

    /**
     * Runs when the timer ends without being cancelled: clears the bar, plays the whistle and
     * speaks the next exercise if enabled, then goes to P9.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);

        //play whistle
        if(sharedPref.getBoolean("pito",true)){
            // Whistle and voice use separate preferences, so each one can play alone.
            SoundPool.playWhistle(getContext());
        }

        //hablar
        if(sharedPref.getBoolean("voz",true)){
            // The rest string and ejercicioNext are joined with no separator added here.
            String rondaSound = getResources().getString(R.string.pausa);

            String interactive_sound = ejercicioNext;
            ttsManager.initQueue(rondaSound+interactive_sound);

        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever is in content_main; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is not attached, so this works only while
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement, so it takes effect after the current callback
        // returns.
        fragmentTransaction.commit();
    }

}
