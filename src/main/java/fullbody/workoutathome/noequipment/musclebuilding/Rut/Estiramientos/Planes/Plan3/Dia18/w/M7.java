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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P8;

// Este es el nombre del fragmento que sirve para recolectar y reproducir información sobre un ejercicio.
public class M7 extends Fragment {
    /**
     * Countdown length in seconds from Dia18.timeSerie, turned into ms (x1000) and into the
     * progress divisor (x10).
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
     * Set by left and right navigation and reset by continue; any true flag stops the current
     * timer on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining ms, updated while running; continue uses it to start a new timer, and it stays 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    public M7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Con esto le estamos dando funcionalidad al fragmento que esta dentro de la actividad MAIN.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia18.ejercicio07;
        desc = Dia18.desc07;
        gif = Dia18.gif07;
        video = Dia18.video07;
        ejercicioNext = Dia18.ejercicio08;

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
        ImageView iv = (ImageView) view.findViewById(R.id.ejer7);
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

        // Parsing fails with NumberFormatException unless timeSerie holds an integer string.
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

                // Resuming needs a new timer because the old one cancelled itself on the tick
                // after the pause. Each extra press of continue adds another timer.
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
                            // The tick after a pause or cancel calls cancel(), so timeRemaining
                            // keeps the last running value.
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
                loadFragment(new P7());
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
                loadFragment(new P8());
            }
        });

        // Reproducción de voz
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the shrinking fill runs in the opposite direction.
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
        // Only isPaused is set here, so coming back to the screen does not restart the timer; the
        // user must press continue.
        isPaused = true;
    }

    /**
     * Ends the exercise: bar to 0, whistle if "pito" is on, spoken next name if "voz" is on (both
     * default true), then P8.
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

        loadFragment(new P8());
    }

    /**
     * Swaps the fragment in R.id.content_main; it needs the fragment attached, since getActivity()
     * can be null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
