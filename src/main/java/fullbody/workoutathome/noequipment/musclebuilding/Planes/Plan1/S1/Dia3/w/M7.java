package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for the seventh timed exercise of this day: it counts down the set length and then moves
 * on to pause screen ExercisePauseFragment8.
 */
public class M7 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Taken from the 07 fields of Dia03ActTime. ejercicioNext is the 08 title, and it is spoken
     * before ExercisePauseFragment8 is loaded.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //variables para el action detail
        ejercicio = Dia03ActTime.ejercicio07;
        desc = Dia03ActTime.desc07;
        gif = Dia03ActTime.gif07;
        video = Dia03ActTime.video07;
        ejercicioNext = Dia03ActTime.ejercicio08;



        // Establecer el título del ejercicio
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //variables locales final para poder acceder a los valores de detail act
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //icono dinámico para las herramientas ejer
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtiene los parámetros de diseño del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establece la altura en píxeles
        int altura = 100;
        // Aplica la nueva altura a los parámetros de diseño
        layoutParams.height = altura;

        //info
        LinearLayout infoButton = view.findViewById(R.id.info);
        // Opening the detail screen only pauses the countdown. Continue starts it again from the
        // saved remaining time.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF cuando se invoca la nueva activity
                gifImageView.stopAnimation();
                isPaused = true;
                // Cambiar aDetailActCls
                Intent puta = new Intent(getContext(), DetailActCls.class);
                puta.putExtra("titulo", titu);
                puta.putExtra("desc", des);
                puta.putExtra("gif", g);
                puta.putExtra("video",v);

                startActivity(puta);
            }
        });

        // sonido y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // countdown inicializacion
        duration = Integer.parseInt(Dia03ActTime.timeSerie); // Duración en segundos


//botones en fila


        //continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Each resume creates a new timer from timeRemaining, because the previous one has
        // cancelled itself. A value of 0 makes the new timer finish immediately.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar la cuenta regresiva desde el tiempo restante

                //countdown continuar boton
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left in 0 to 100. For example, with duration 20
                            // the divisor is 200, and 10000 ms left gives 50. A duration of 0
                            // would divide by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The cancel happens on the tick after the flag is set, so up to 100
                            // ms can pass while timeRemaining still holds the last value.
                            cancel(); // Cancelar la cuenta regresiva si se pausa o cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        //pausa
        ImageView okButton = view.findViewById(R.id.pausa);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                isPaused = true; // Pausar el proceso
            }
        });

        // reset
        ImageView reset = view.findViewById(R.id.left);
        // Goes back to P7, the pause screen before this exercise, announcing this exercise's name.
        // Both flags are set first so the old timer cannot also finish and navigate.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el proceso
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje += ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        // Skips to ExercisePauseFragment8. The flags make the running timer stop instead of reaching onFinish.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el proceso
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    mensaje += ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                Fragment fragment = new ExercisePauseFragment8();
                loadFragment(fragment);
            }
        });



//countdown time
        // Benötigen Sie eine Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so a falling value drains it from the opposite end.
        progressBar.setRotation(180);
        // Benötigen Sie ein TextView
        textView = view.findViewById(R.id.timer);
        // This must be set up before the timer and the handlers use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Benötigen Sie einen Countdown
        CountDownTimer timer = new CountDownTimer((duration * 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el countdown si se pausa o cancela
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método para manejar el final del countdown
            }
        };
        timer.start();


        return view;

    }

//gifimage
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }


    /**
     * The normal end of the exercise: an optional whistle and announcement (both default to on),
     * then ExercisePauseFragment8 replaces this screen.
     */
    private void onCountdownFinish() {
        // Restablecer la progressBar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio y navegar a la pausa
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje += ejercicioNext;
            ttsManager.initQueue(mensaje);
        }

        Fragment fragment = new ExercisePauseFragment8();
        loadFragment(fragment);
    }

    //load next fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }


    }
