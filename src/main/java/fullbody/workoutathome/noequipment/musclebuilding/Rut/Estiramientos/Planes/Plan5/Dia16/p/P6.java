package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M6;

/**
 * Rest screen shown before exercise 6 of this day: counts down the pause from Dia16.timePause,
 * then moves on to M6; the left and right arrows jump to M5 or M6 at once.
 */
public class P6 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration; // duración de la cuenta atrás en segundos
    private ProgressBar progressBar; // barra de progreso
    private TextView textView; // texto que muestra el tiempo restante
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para controlar si el temporizador ha sido cancelado
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // asignamos los valores de los ejercicios para mostrar
        ejercicio0Name = Dia16.ejercicio05;
        ejercicioName = Dia16.ejercicio06;
        ejercicioDesc = Dia16.desc06;
        ejercicioGif = Dia16.gif06;
        ejercicioVideo = Dia16.video06;

        // actualizamos los datos de los ejercicios
        // Texto
        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        // Gif
        // Obtener el ImageView
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Cargar un recurso GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen
        ImageView imagen = root.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        int redColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagen.setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not dp, so its size on screen depends on screen density.
        imagen.getLayoutParams().height = 100;

        // Copies made for the click listener, so it uses the values read here.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; it resumes only through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // configuramos valores
                intent.putExtra("desc", des); // configuramos valores
                intent.putExtra("gif", g); // configuramos valores
                intent.putExtra("video", v); // configuramos valores
                startActivity(intent);
            }

        });

        // Obtenemos la referencia a la Textview de Pause
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtenemos la referencia a las preferencias SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos la duración de la cuenta atrás desde la otra fragment
        duration = Integer.parseInt(Dia16.timePause);

        // obtenemos la referencia a los elementos vista (widgets)
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as the time left falls.
        progressBar.setRotation(180); // rota la barra de progreso hacia la izquierda

        textView = root.findViewById(R.id.timer);

        // Inicializamos la libreria TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // iniciamos la cuenta atras en milisegundos
        long milisegundos = duration * 1000;

        // Obtenemos la referencia al boton pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje); // vocalizamos la pausa
                }
            }
        });

        // Obtenemos la referencia al boton ejercicio anterior
        ImageView ejercicioAnterior = root.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels itself and does not fire
                // onFinish after this screen has been replaced.
                isPaused = true;
                isCanceled = true; // Marcamos el temporizador como cancelado
                Boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicio0Name); // vocalizamos el nombre del ejercicio anterior
                }
                // navegar al fragment anterior
                loadFragment(new M5());
            }
        });

        // Obtenemos la referencia al boton siguiente ejercicio
        ImageView siguienteEjercicio = root.findViewById(R.id.right);
        siguienteEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcamos el temporizador como cancelado
                Boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName); // vocalizamos el nombre del ejercicio
                }
                // navegar al fragment siguiente
                loadFragment(new M6());
            }
        });

        // Obtenemos la referencia al boton continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    // Recuperamos la string
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    // la vocalizamos
                    ttsManager.initQueue(mensaje);

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Marcamos el temporizador como no cancelado

                // Iniciar timer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizamos el texto y la barra de progreso
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress maps the remaining time onto 0..100, e.g. a 30 s pause with
                            // 15000 ms left gives 15000 / 300 = 50. If duration is 0, this divides
                            // by zero.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            // Saved so that the continue button can resume from this point.
                            timeRemaining = millisUntilFinished; // Almacenamos el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar fragment siguiente
                        loadFragment(new M6());
                    }
                }.start();

            }
        });


        // inicializamos el temporizador
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // actualizamos el texto y la barra de progreso
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenamos el tiempo restante
                }
            }

            // Runs only if no tick saw a pause or cancel flag; it whistles and speaks the next
            // exercise name, each only if its preference is on (both default to on).
            @Override
            public void onFinish() {
                // Obtenemos el estado de la preferencia
                Boolean pito = sharedPref.getBoolean("pito",true);
                if(pito){
                    SoundPool.playWhistle(getContext()); // reproducimos el sonido de pito
                }
                // Obtenemos el estado de la preferencia
                Boolean voz = sharedPref.getBoolean("voz",true);
                if(voz){
                    ttsManager.initQueue(ejercicioName); // vocalizamos el nombre del ejercicio
                }
                progressBar.setProgress(0); // actualizamos que el progreso sea 0

                // Replace the current fragment with the new one
                loadFragment(new M6());

            }
        }.start(); // iniciamos el temporizador

        return root;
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
        // Leaving the screen pauses the countdown, and returning does not restart it; the user
        // must press continue. onStart restarts only the GIF.
        isPaused = true;
    }

    // load fragment
    public void loadFragment(final Fragment fragment) {
        // use support fragment
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replaces whatever is in content_main. Calling this after the fragment is detached would
        // fail, because getActivity() would be null.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
