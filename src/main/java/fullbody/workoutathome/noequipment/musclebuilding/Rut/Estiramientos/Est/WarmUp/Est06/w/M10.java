package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P11;

/**
 * One timed exercise screen in the Est06 warm-up. It shows entry 10 from WaEnt06, counts down
 * WaEnt06.timeSerie seconds, and then hands over to P11. Its back button goes to P10.
 */
public class M10 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration; // Duración de la cuenta regresiva en segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both running timers read this flag on every tick. Setting it true stops the active timer at
     * its next tick, within about 100 ms.
     */
    private boolean isPaused = false; // variable para indicar si el temporizador está pausado
    /**
     * This is updated on every tick that is not paused. The continuar button uses it as the start
     * value for a new timer, so resuming begins where the count stopped.
     */
    private long timeRemaining = 0; // tiempo restante cuando se pausa el temporizador
    /**
     * This is set only by the left and right buttons. It keeps the old timer from running on after
     * the user navigates away.
     */
    private boolean isCanceled = false;

    String ejercicioNext;
    String ejercicio; // nombre del ejercicio actual
    String desc;
    String gif;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes from static fields, so this screen shows whatever WaEnt06 holds
        // at the moment the view is created.
        ejercicio = WaEnt06.ejercicio10;
        desc = WaEnt06.desc10;
        gif = WaEnt06.gif10;
        video = WaEnt06.video10;

        //Next
        ejercicioNext = WaEnt06.ejercicio11;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copias locales para el listener de información
        final String title = ejercicio;
        final String description  = desc;
        final String ruta  = gif;
        final String video  = M10.this.video;

        // Among the shared step icons, this picks the icon with index 10 and marks it for this
        // exercise. The height of 100 is in pixels, not dp.
        ImageView imageViewEjer = view.findViewById(R.id.ejer10);
        imageViewEjer.setImageResource(R.drawable.ic_tool_8);
        imageViewEjer.getLayoutParams().height = 100;

        LinearLayout imageViewInfo = (LinearLayout) view.findViewById(R.id.info);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. The user has to press continuar
                // to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregamos las variables como extras al intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", ruta);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtener instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración de la cuenta regresiva en segundos
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Creamos un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si el temporizador está cancelado o pausado, detener el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar textView con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progreso del progressBar
                            int progress = (int) ((millisUntilFinished / (duration * 10))); // Progreso inverso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This is reached only if no pause or cancel flag was seen before the last
                        // tick. It advances to P11.
                        onCountdownFinish();
                    }
                };
                //Mostrar la quenta atrás del tiempo
                timer.start();

                //voz iniciar Ejercicio y número
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRepeat = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. It is set before any
                    // click can reach this line.
                    ttsManager.initQueue(textToRepeat);
                }


            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRepeat = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRepeat);
                }
                // The flag is set after the voice prompt. The running timer cancels itself on its
                // next tick.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // detener el temporizador
                isCanceled = true; // detener el temporizador
                //voz Pausar Ejercicio y número
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRepeat = getResources().getString(R.string.pausa);
                    String nom_ejer = ejercicio;
                    ttsManager.initQueue(textToRepeat + nom_ejer);
                }
                // Volver a la pausa de este ejercicio
                loadFragment(new P10());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // detener el temporizador
                isCanceled = true; // detener el temporizador
                //voz Pausar Ejercicio y número
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRepeat = getResources().getString(R.string.pausa);
                    String nom_ejer = ejercicioNext;
                    ttsManager.initQueue(textToRepeat + nom_ejer);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P11());

            }
        });

        // Obtener referencias a los elementos del layout
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink in the opposite direction as progress drops toward 0.
        progressBar.setRotation(180); // Voltear el progressBar
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador
        long timeInMilliseconds = duration * 1000; // Duración de la cuenta regresiva en milisegundos

        // The first timer starts as soon as the view is created, and it ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si el temporizador está cancelado o pausado, detener el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar textView con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progreso del progressBar
                    int progress = (int) ((millisUntilFinished / (duration * 10))); // Progreso inverso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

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
        // Leaving the screen stops the countdown through the flag, but it does not resume it. The
        // user has to press continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Suena el pito si está activado
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Both the whistle and the voice prompt are on by default when the preference has
            // never been set.
            SoundPool.playWhistle(getContext());
        }

        //voz Pausar Ejercicio y número
        if (sharedPref.getBoolean("voz", true)) {
            String textToRepeat = getResources().getString(R.string.pausa);
            String nom_ejer = ejercicioNext;
            ttsManager.initQueue(textToRepeat+nom_ejer);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P11());
    }

    /**
     * This replaces whatever is in content_main. getActivity() must not be null, so the fragment
     * has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
