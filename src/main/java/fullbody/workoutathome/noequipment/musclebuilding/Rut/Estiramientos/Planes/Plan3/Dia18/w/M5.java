package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P6;

// Este es el nombre del fragmento que sirve para recolectar y reproducir informacion sobre un ejercicio. 
public class M5 extends Fragment {
    /**
     * Countdown length in seconds, parsed from Dia18.timeSerie; both timers multiply it by 1000
     * for milliseconds and by 10 to scale the progress bar.
     */
    private int duration; // Podemos hacer el timer de la duración por parte del usuario.
    private ProgressBar progressBar; // La barra de progreso en el circulo
    private TextView textView; // texto que indica el tiempo restante para el ejercicio actual.

    // Gif view
    private GifImageView gifImageView;

    //Gif and Text
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    //SharedPreference
    private SharedPreferences sharedPref;

    //Voice TextToSpeech
    private TTSManager ttsManager = null;

    //Variables para pause
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; continue clears it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the running countdown, updated on each tick; the continue button
     * restarts a new timer from this value.
     */
    private long timeRemaining = 0;


    public M5() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio05;
        desc = Dia18.desc05;
        gif = Dia18.gif05;
        video = Dia18.video05;
        ejercicioNext = Dia18.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener referencia al GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF from a URL
        Glide.with(this).load(gif).into(gifImageView);

        //El datos se pasa a DetailActCls para el informe en caso de necesitarlos.
        String titulo2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        //Insertar equipamiento
        ImageView iv = (ImageView) view.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.height = 100;

        //Información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Antes de abrir el detalle, detener la animación y pausar el timer.
                gifImageView.stopAnimation();
                isPaused = true;

                // Abrir el detalle del ejercicio.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // Use SharedPreferences para obtener la configuración del usuario almacenada.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view is never built.
        duration = Integer.parseInt(Dia18.timeSerie);

        // Reproducir - CASO SI - Voz botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuar el Gif desde donde fueron pausados en las demás actividades.
                gifImageView.startAnimation();
                isPaused = false; // Si se ies retoma, establecer isPause a false.
                isCanceled = false;  // Establecer a false porque estamos continuando con el timer.

                // Use el tiempo restante para iniciar un nuevo CountDownTimer .
                long remainingTime = timeRemaining;

                // Pausing cancels the old timer on its next tick, so continue makes a fresh one
                // from timeRemaining. If continue is pressed before any tick has saved a value,
                // timeRemaining is still 0.
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Imprime el contador restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Mueve la barra de progreso en cada iteración
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Guarde el tiempo restante en update de la variable en cada onTick.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The tick after a pause or cancel stops this timer, so timeRemaining
                            // keeps the last value seen while it was running.
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.sn_weiter);;
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // reach here.
                    ttsManager.initQueue(text_voice);
                }
            }
        });

        // Reproducir - CASO SI - Voz botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Stop animation when hit pause
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(text_voice);
                }

                isPaused = true;// update isPaused cuando el botón pausa es presionado
            }
        });

        // Reproducir - CASO SI - Voz botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cuando hacemos click no nos interesa el progreso del timer, detenemos el cronometro y pasamos a la actividad pausa.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.pausa);;
                    text_voice += ejercicio;
                    ttsManager.initQueue(text_voice);
                }
                // Pasar a pausa ejercicio
                loadFragment(new P5());
            }
        });

        // Reproducir - CASO SI - Voz botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cuando hacemos click no nos interesa el progreso del timer, detenemos el cronometro y pasamos a la actividad pausa.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.pausa);;
                    text_voice += ejercicioNext;
                    ttsManager.initQueue(text_voice);
                }
                //Pasar a pausa ejercicio
                loadFragment(new P6());
            }
        });

        // Reproducción de voz
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks in the other direction as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Con esto realizamos la inicialización del servicio de voz

        //temporizador
        long millisec = (duration * 1000);
        CountDownTimer countDownTimer = new CountDownTimer(millisec, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: remaining ms / (duration*10) gives 100 at
                    // the start and 0 at the end.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                    // Guarde el tiempo restante en update de la variable en cada onTick.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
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
        gifImageView.stopAnimation();
        // Leaving the screen, for example to the detail activity, stops the timer on its next
        // tick; only the continue button starts it again.
        isPaused = true;
    }

    /**
     * Runs when a timer ends while not stopped. It clears the bar, plays the whistle if the "pito"
     * preference is on, and announces the next exercise if "voz" is on (both default to true).
     * Then it moves to P6, the same screen the right button opens.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
                String text_voice = getResources().getString(R.string.pausa);;
                text_voice += ejercicioNext;
            ttsManager.initQueue(text_voice);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces whatever sits in R.id.content_main. getActivity() is null once the fragment is
     * detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
