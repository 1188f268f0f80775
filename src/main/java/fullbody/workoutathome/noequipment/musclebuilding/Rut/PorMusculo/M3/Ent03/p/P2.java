package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M2;

/**
 * Rest screen shown between the first and second exercise of M3_3Activity. It counts down the
 * pause, then replaces itself with M2. The arrows jump back to M1 or ahead to M2.
 */
public class P2 extends Fragment {
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicio0Name;
    String ejercicioVideo;
    private TTSManager ttsManager = null;

    //Contadores
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Variable para controlar la pausa
    private boolean isCanceled = false; // Variable para controlar la cancelación
    private long timeRemaining = 0; // Inicializar con 0


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Exercise data comes from static fields of M3_3Activity. Entry 01 is the exercise just
        // done and is spoken when going back. Entry 02 is the next one, shown here and announced
        // when moving on.
        ejercicio0Name= M3_3Activity.ejercicio01;
        ejercicioName= M3_3Activity.ejercicio02;
        ejercicioDesc=M3_3Activity.desc02;
        ejercicioGif= M3_3Activity.gif02;
        ejercicioVideo=M3_3Activity.video02;

        TextView mensaje = view.findViewById(R.id.titulo);
        mensaje.setText(ejercicioName);

        // Configuración del GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif) // Carga la URL del GIF seleccionado
                .into(gifImageView);


        ImageView ejercicioIcono= view.findViewById(R.id.ejer2);
        ejercicioIcono.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color al original (rojo oscuro en este caso)
        int colorOriginal = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejercicioIcono.setColorFilter(colorOriginal, PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño en píxeles
        ViewGroup.LayoutParams layoutParams = ejercicioIcono.getLayoutParams();
        // The height is set in raw pixels, not dp, so it looks different on screens of different
        // density.
        layoutParams.height = 100; // Tamaño en píxeles (ajusta según tus necesidades)
        // The listener below needs final copies of these values.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the GIF and sets isPaused, so the countdown stops on its next
        // tick. Coming back does not restart it; continuar has to be pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación utilizando el método proporcionado por la biblioteca

                // Establecer la bandera isPaused en true
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView mPreparate = view.findViewById(R.id.textPausa);
        mPreparate.setText(R.string.preparate);


        //Contador de preparacion:
        // Obtener una instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar las vistas
        duration = Integer.parseInt(M3_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar runs in the opposite direction as the count drops.
        progressBar.setRotation(180); // Rotar 180 grados (medio círculo)
        textView = view.findViewById(R.id.timer);


        // Inicializar ttsManager en el método onCreateView
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración del CountDownTimer en milisegundos
        long duracionPausa = duration * 1000;

        ImageView cruz = view.findViewById(R.id.pausa);
        // This only sets isPaused. The running timer notices it on its next tick, stops, and keeps
        // timeRemaining for continuar.
        cruz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación utilizando el método proporcionado por la biblioteca

                // Establecer la bandera isPaused en true
                isPaused = true;

                // Voice cues are on by default while the "voz" preference is unset.
                if(sharedPref.getBoolean("voz", true))
                {
                    String va = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(va);
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the timer stops instead of later
        // loading M2 over M1.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establecer la bandera isPaused en true
                isPaused = true;
                // Cancelar completamente el temporizador
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Both flags are set here as well, so the old timer cannot trigger a second load of M2
        // after this one.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Establecer la bandera isPaused en true
                isPaused = true;
                // Cancelar completamente el temporizador
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M2());

            }
        });

        //Reanudar el contador de preparación:
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clearing both flags before starting lets the new timer update the screen. Any older
        // timer already stopped on the tick that saw a flag.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String va = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(va);
                }


                gifImageView.startAnimation();

                // Cambiar el valor de isPaused a false
                isPaused = false;
                // Cambiar el valor de isCanceled a false
                isCanceled=false;

                // Starts from the last value stored by a tick. If no tick ran yet, this is 0.
                long duracionPausa =  timeRemaining;
                // Crear un CountDownTimer con el tiempo restante y continuar el conteo
                new CountDownTimer(duracionPausa, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador debe continuar o cancelarse
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView cada 100ms con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso correspondiente
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress runs from 100 down to 0. For example, with a 30 s pause,
                            // 15000 ms left / (30 * 10) = 50.
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador
                            cancel();
                        }
                    }

                    // A resumed countdown goes straight to M2 with no whistle or spoken name.
                    public void onFinish() {

                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // Runs the first pause of duration seconds in 100 ms ticks. Each tick checks the flags, so
        // a pause or cancel takes effect within about 100 ms. The tick stops this timer, and
        // continuar starts a new one.
        new CountDownTimer(duracionPausa, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador debe continuar o cancelarse
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView cada 100ms con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso correspondiente
                    int progress = (int) (millisUntilFinished /  (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador
                    cancel();
                }
            }
            // At the end it blows the whistle if "pito" allows (default on) and speaks the next
            // exercise if "voz" allows. It then empties the bar and shows M2.
            public void onFinish() {

                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la reproducción del gif cuando el fragmento se hace visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del gif cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen stops the countdown through isPaused. onStart only restarts the GIF, not
     * the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del gif cuando el fragmento se pausa
        gifImageView.stopAnimation();

        // Establecer la bandera isPaused en true
        isPaused = true;
    }
    /**
     * Swaps the fragment inside content_main and does not add it to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
