package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p.P8;

/**
 * Exercise step for entry 07 of the day: P7 is the previous step, P8 the next, and P8 is also
 * loaded when time runs out.
 */
public class M7 extends Fragment {

    // Declaración de variables para el ejercicio y la descripción
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    // Variable para almacenar las preferencias del usuario
    private SharedPreferences sharedPref;
    // Declaración de TextView para mostrar el contador
    private TextView textView;
    // Declaración de ProgressBar para mostrar el progreso del ejercicio
    private ProgressBar progressBar;
    // Variables para controlar el estado del ejercicio
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time seen while the timer was running; it is the start value for a timer
     * created by "continuar".
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio
        ejercicio = Dia20.ejercicio07;
        // The values come from Dia20's static fields when the view is built; ejercicio08 is only
        // used for the spoken "next" announcement.
        desc = Dia20.desc07;
        gif = Dia20.gif07;
        video = Dia20.video07;
        ejercicioNext = Dia20.ejercicio08;

        // Obtener la referencia al TextView del ejercicio y establecer el texto
        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicio);

        // Obtener referencia al GifImageView y cargar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener and passed to DetailActCls as the extras titulo,
        // desc, gif and video.
        String title = ejercicio;
        String description = desc;
        String gify = gif;
        String videoo = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The value is in raw pixels, not dp, so the visible size depends on screen density.
        layoutParams.height = 100;// Aquí se establece la altura en 100 píxeles
        // Obtener referencia al LinearLayout de información y agregar un listener de clic
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del gif
                gifImageView.stopAnimation();
                // Marcar el ejercicio como pausado
                isPaused = true;

                // Iniciar una nueva actividad (DetailActCls) con detalles del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gify);
                intent.putExtra("video", videoo);

                startActivity(intent);
            }
        });

        // Obtener las preferencias del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio desde Dia20
        duration = Integer.parseInt(Dia20.timeSerie);

        // Configurar el botón "Continuar" con un listener de clic
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante y reanudar el contador
                long millis = timeRemaining;
                // A new timer is created on resume because the earlier one canceled itself once it
                // saw either flag set; starting from timeRemaining keeps the count continuous.
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador y el progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto a scale of 100 down to 0: with duration
                            // 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Finalizar el ejercicio
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so voice prompts play unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    //CALL WHITE TEXT TO VOICE ENGINE
                    String text = getResources().getString(R.string.sn_weiter);
                    // This is safe to call here because ttsManager is created before onCreateView
                    // returns and therefore before any click.
                    ttsManager.initQueue(text);
                }

            }
        });

        // Configurar el botón "Pausar" con un listener de clic
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del gif y pausar el ejercicio
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    //CALL WHITE TEXT TO VOICE ENGINE
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Configurar los botones "Izquierda" y "Derecha" con listeners de clic
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused stops the old timer on its next tick, so
                // it cannot move on to P8 after this jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //CALL WHITE TEXT TO VOICE ENGINE
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioLeft = ejercicio;
                    ttsManager.initQueue(text + ejercicioLeft);
                }
                // Cargar el fragmento anterior
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    //CALL WHITE TEXT TO VOICE ENGINE
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioRight = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioRight);
                }
                // Cargar el fragmento correspondiente al siguiente ejercicio
                loadFragment(new P8());
            }
        });

        // Obtener referencia al ProgressBar y al TextView del contador
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation reverses the direction of the bar, so it visibly drains as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int, and the result is widened to long only after.
        long millis = duration * 1000;

        // Crear un nuevo contador de cuenta regresiva
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador y el progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Finalizar el ejercicio
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del gif cuando el fragmento se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif y marcar como pausado cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen freezes the countdown, and coming back does not restart it; only
        // "continuar" does that.
        isPaused = true;
    }

    // Método llamado cuando finaliza el ejercicio
    private void onCountdownFinish() {
        // Reiniciar el progreso
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //CALL WHITE TEXT TO VOICE ENGINE
            String text = getResources().getString(R.string.pausa);
            String ejercicioRight = ejercicioNext;
            ttsManager.initQueue(text + ejercicioRight);
        }
        // Cargar el fragmento correspondiente al siguiente ejercicio
        loadFragment(new P8());
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Fails if the fragment has already been detached, because getActivity() would then return
        // null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
