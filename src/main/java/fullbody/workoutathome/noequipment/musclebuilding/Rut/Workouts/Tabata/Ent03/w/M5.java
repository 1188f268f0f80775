package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause.TabataPauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause.TabataPauseFragment6;

/**
 * One Tabata exercise screen: shows the exercise, runs a countdown of timeSerie seconds, then
 * moves on to the next screen. The previous and next buttons also replace it. Pausing stops the
 * running timer, and resuming starts a new one from the saved remaining time.
 */
public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Both flags are polled on each timer tick. Any true value makes the current timer cancel
     * itself, so a pause takes effect within one tick of 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last remaining time a tick saw, in milliseconds. Resume starts its new countdown
     * from this value.
     */
    private long timeRemaining = 0;
    String gif,ejercicio,desc,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Lee los datos de la variable global

        ejercicio = Tabata03Act.ejercicio05;
        desc  = Tabata03Act.desc05;
        gif = Tabata03Act.gif05;
        video  = Tabata03Act.video05;
        ejercicioNext  = Tabata03Act.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif).into(gifImageView);


        final String title = ejercicio; // El título que quieres utilizar en la actividad
        final String description = desc; // La descripción que quieres utilizar en la actividad
        final String linkgif = gif;
        final String linkvideo = video;


        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Cambiar el recurso de la imagen
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Cambiar el tamaño del icono
        ejer5.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Este código se ejecutará cuando el usuario haga clic en el LinearLayout

                // Pausa la animación del GIF
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, so the countdown does not finish
                // and change screens in the background.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);// Agrega el parámetro String
                intent.putExtra("desc", description); // Agrega el parámetro String
                intent.putExtra("gif", linkgif); // Agrega el parámetro String
                intent.putExtra("video", linkvideo); // Agrega el parámetro String
                startActivity(intent);

            }
        });


        // Configuración de preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is seconds, and it is used both for the countdown length and as the divisor in
        // the progress percentage.
        duration = Integer.parseInt(Tabata03Act.timeSerie);

        // Configurar los botones para pausar y continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();// Inicia la animación del GIF
                isPaused = false;
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it straight away.
                isCanceled = false;

                // Reanuda la cuenta atrás desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else { // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso
                            int progress = (int) ((millisUntilFinished / 10) / duration);
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Se ejecuta cuando el CountDownTimer termina
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }


            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detiene la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

                // Cambiar el valor de isPaused
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;

                // Cancelling before the replace stops this screen's timer on its next tick, so it
                // cannot finish later and load another screen on top.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(toSpeak + ejercicio);
                }
                // Going back reloads the screen before this exercise. The spoken text names the
                // current exercise.
                loadFragment(new TabataPauseFragment5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(toSpeak + ejercicioNext);
                }
                loadFragment(new TabataPauseFragment6());
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the falling percentage drains from the other side.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);



        // Inicializar el manejador de TextToSpeech
        ttsManager = new TTSManager();
        // This must be created before any button can speak. The listeners above run only after the
        // view is shown, so they see it.
        ttsManager.init(getContext());

        int duration = this.duration; // La duración de la cuenta atrás en segundos
        // This converts seconds to milliseconds. For example, a timeSerie of 20 gives 20000.
        long millisInFuture = duration * 1000; // Convierte la duración a milisegundos

        // This first timer starts as soon as the view is built. progressBar and textView are
        // assigned above because its ticks use them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else { // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) ((millisUntilFinished / 10) / duration);
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Se ejecuta cuando el CountDownTimer termina
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. The user must press continue to resume it from
        // timeRemaining.
        isPaused = true;
    }




    // Este método se ejecutará cuando el CountDownTimer termine
    private void onCountdownFinish() {
        // Progress is set to zero because the last tick may have left a small nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa);
            ttsManager.initQueue(toSpeak + ejercicioNext);
        }


        // Once the exercise has ended on its own, the flow moves forward to the next screen, the
        // same as the next button.
        loadFragment(new TabataPauseFragment6());

    }

    /**
     * This replaces whatever is in content_main, including this fragment, with the given screen.
     */
    public void loadFragment(Fragment fragment) {
        // Carga el fragmento especificado
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
