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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P7;

// Este es el nombre del fragmento que sirve para recolectar y reproducir información sobre un ejercicio.
public class M6 extends Fragment {
    /**
     * Countdown length in seconds, parsed from Dia18.timeSerie; used as duration*1000 ms and as
     * duration*10 for the progress scale.
     */
    private int duration; // Podemos hacer el timer de la duración por parte del usuario.
    private ProgressBar progressBar; // La barra de progreso en el circulo
    private TextView textView; // Quiero crear un texto que indique al usuario cuanto tiempo falta para terminar el ejercicio actual.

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
     * True after left or right navigation. Together with isPaused it makes the next tick cancel
     * the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on each running tick; continue starts a new timer from it, and it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;

    public M6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Con esto le estamos dando funcionalidad al fragmento que esta dentro de la actividad MAIN.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio06;
        desc = Dia18.desc06;
        gif = Dia18.gif06;
        video = Dia18.video06;
        ejercicioNext = Dia18.ejercicio07;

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
        ImageView iv = (ImageView) view.findViewById(R.id.ejer6);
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

        // A non-integer timeSerie throws NumberFormatException here, before the listeners' timer
        // starts.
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

                // A paused timer has already cancelled itself, so resuming builds a new one.
                // Pressing continue while one is still running starts a second timer that writes
                // to the same views.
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
                            // Stopped on the tick after isPaused or isCanceled is set, so up to
                            // 100 ms more may pass before the timer stops.
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text_voice = getResources().getString(R.string.sn_weiter);;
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
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });

        // Reproducción de voz
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty in the opposite direction as progress falls from
        // 100.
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
        // A pause from the lifecycle sets only isPaused, so the timer cancels on its next tick and
        // only the continue button resumes it.
        isPaused = true;
    }

    /**
     * Shared end of both timers: it resets the bar, optionally plays the whistle ("pito") and
     * speaks the next name ("voz"), then moves to P7.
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

        loadFragment(new P7());
    }

    /**
     * Commits a replace on R.id.content_main; this needs an attached fragment, since getActivity()
     * is otherwise null.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
