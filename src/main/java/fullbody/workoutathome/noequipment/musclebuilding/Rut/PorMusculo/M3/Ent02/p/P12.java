package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M12;

/**
 * Rest screen shown before exercise 12. A countdown of M3_2Activity.timePause seconds runs, then
 * M12 replaces this fragment in content_main. The arrows jump to M11 or M12, and pause/continue
 * freeze and resume the countdown.
 */
public class P12 extends Fragment {

    // CRONOMETRO
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in ms. The continue button restarts the countdown
     * from this value, so it must only be written while the timer is running.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    //VOZ
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    //PAUSA
    private int duration;

    /**
     * ejercicio0Name is the previous exercise (11), announced when going back. ejercicioName is
     * the one that follows this rest (12).
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read once, when the view is created. Changes made to the activity fields later
        // are not seen by this fragment.
        ejercicio0Name = M3_2Activity.ejercicio11;
        ejercicioName = M3_2Activity.ejercicio12;
        ejercicioDesc = M3_2Activity.desc12;
        ejercicioGif = M3_2Activity.gif12;
        ejercicioVideo = M3_2Activity.video12;

        TextView nombreClase = view.findViewById(R.id.titulo);
        nombreClase.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer12);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in the given color.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer la altura del ImageView en píxeles
        int height = 100; // Definir la altura deseada en píxeles
        // Raw pixels, not dp, so the icon's apparent size varies with screen density.
        imagen.getLayoutParams().height = height;

        //Pasar datos a la nueva actividad
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout enviarDatos = view.findViewById(R.id.info);
        enviarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación
                // Setting the flag makes the next tick cancel the countdown. Pressing continue
                // then resumes it from timeRemaining.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        //MOTIVACION
        TextView frases = view.findViewById(R.id.textPausa);
        frases.setText(R.string.preparate);

        // PITO Y MUSICA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // CRONOMETRO

        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar shrinks from the opposite side as the remaining time drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Crea un nuevo temporizador de cuenta regresiva (CountDownTimer) usando la clase CountDownTimer, con una duración de duration (en segundos) multiplicado por 1000 (para convertir a milisegundos) y un intervalo de 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            //tiempo
            public void onTick(long millisUntilFinished) {
                //Comprueba si el temporizador no está en pausa (!isPaused).
                if (!isPaused && !isCanceled) {
                    //Actualiza el texto del TextView con el tiempo restante en milisegundos, convertido a segundos (millisUntilFinished / 1000).
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Calcula el progreso como un porcentaje del tiempo restante y actualiza el ProgressBar con ese progreso.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                    //Si el temporizador está en pausa, cancela el temporizador actual.
                } else {
                    // Pause and the arrows never stop the timer directly. They set flags, and the
                    // next tick stops it here, within about 100 ms.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to on when they were never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = ejercicioName;
                    ttsManager.initQueue(nomEjercicio);
                }
                progressBar.setProgress(0);

                // Opens exercise 12 once the rest is over.
                Fragment fragmentWeiter = new M12();
                loadFragment(fragmentWeiter);
            }
        }.start();


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detener la animación
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nomEjercicio);
                }
            }
        });

//        FLECHAS
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled is also set so that a timer still running cannot keep ticking after
                // this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nomEjercicio);
                }


                // Goes back to exercise 11 and skips the rest of this pause.
                Fragment fragmentWeiter = new M11();
                loadFragment(fragmentWeiter);

            }
        });
        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = ejercicioName;
                    ttsManager.initQueue(nomEjercicio);
                }
                // Skips the rest of this pause and goes straight to exercise 12.
                Fragment fragmentWeiter = new M12();
                loadFragment(fragmentWeiter);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nomEjercicio);
                }


                gifImageView.startAnimation(); // Iniciar la animación
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Starts a fresh timer from the saved time, since the paused one was cancelled.
                // Progress still divides by the full duration, so the bar continues from where it
                // stopped. Pressing continue while a timer is already running starts a second one
                // alongside it.
                new CountDownTimer(timeRemaining, 100) {
                    //tiempo
                    public void onTick(long millisUntilFinished) {
                        //Comprueba si el temporizador no está en pausa (!isPaused).
                        if (!isPaused && !isCanceled) {//EJECUTA TEMPORIZADOR
                            //Actualiza el texto del TextView con el tiempo restante en milisegundos, convertido a segundos (millisUntilFinished / 1000).
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Calcula el progreso como un porcentaje del tiempo restante y actualiza el ProgressBar con ese progreso.

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                            //Si el temporizador está en pausa, cancela el temporizador actual.
                        } else {//PAUSA TEMPORIZADOR
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragmentWeiter = new M12();
                        loadFragment(fragmentWeiter);
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento se pausa
        // Leaving the screen pauses the countdown too. It only resumes through the continue
        // button, not on return.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, for example if a timer finishes
        // after navigation.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Establece el fragmento proporcionado como el contenido principal
        transaction.replace(R.id.content_main, fragment);
        // Realiza la transacción
        transaction.commit();
    }
}
