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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M13;

/**
 * Rest screen shown before exercise 13. A countdown of M3_2Activity.timePause seconds runs, then
 * M13 replaces this fragment in content_main. The arrows jump to M12 or M13, and pause/continue
 * freeze and resume the countdown.
 */
public class P13 extends Fragment {

    // CRONOMETRO
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in ms. The continue button restarts from this
     * value, so it must only change while the timer is running.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    //VOZ
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private int duration;

    /**
     * ejercicio0Name is the previous exercise (12), spoken when going back. ejercicioName is the
     * upcoming one (13).
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation. Later changes to the activity's static fields are not
        // picked up.
        ejercicio0Name = M3_2Activity.ejercicio12;
        ejercicioName = M3_2Activity.ejercicio13;
        ejercicioDesc = M3_2Activity.desc13;
        ejercicioGif = M3_2Activity.gif13;
        ejercicioVideo = M3_2Activity.video13;

        TextView nombreClase = view.findViewById(R.id.titulo);
        nombreClase.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with the single given color.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Establecer la altura del ImageView en píxeles
        int height = 100; // Definir la altura deseada en píxeles
        // Raw pixels rather than dp, so the displayed size depends on screen density.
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
                // The flag stops the countdown on its next tick. Continue later resumes it from
                // timeRemaining.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        //Crea y establece las frases motivacionales en el TextView.

        TextView frases = view.findViewById(R.id.textPausa);
        frases.setText(R.string.preparate);

        // PITO Y MUSICA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // CRONOMETRO

        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the opposite side as time runs out.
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
                    // Pause and the arrow buttons only set flags. The running timer is stopped
                    // here on its next tick, within about 100 ms.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both whistle and voice are on unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = ejercicioName;
                    ttsManager.initQueue(nomEjercicio);
                }
                progressBar.setProgress(0);


                //INICIAR SIGUIENTE ACTIVIDAD
                Fragment fragmentWeiter = new M13();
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

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting isCanceled as well keeps the old timer from acting after this fragment
                // is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nomEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nomEjercicio);
                }


                // Returns to exercise 12 and drops the rest of this pause.
                Fragment fragmentWeiter = new M12();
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
                // Ends the pause early and opens exercise 13.
                Fragment fragmentWeiter = new M13();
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
                // Both flags are cleared before starting, otherwise the new timer would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                // A new timer starting from the saved time replaces the cancelled one. Dividing by
                // the full duration keeps the bar continuous. Pressing continue while a countdown
                // is already running adds a second timer alongside it.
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

                        //INICIAR SIGUIENTE ACTIVIDAD
                        Fragment fragmentWeiter = new M13();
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
        // Going to the background pauses the countdown as well. Only the continue button starts it
        // again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null if the fragment has already been detached when this runs, for
        // example from a late timer finish.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Establece el fragmento proporcionado como el contenido principal
        transaction.replace(R.id.content_main, fragment);
        // Realiza la transacción
        transaction.commit();
    }
}
