package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P14;

/**
 * One exercise screen in the M7_1Activity sequence. It shows exercise 13 and counts down from
 * M7_1Activity.timeSerie seconds. When the count ends or the right button is pressed, it moves to
 * P14; the left button moves to P13.
 */
public class M13 extends Fragment {

    /**
     * These are copied from static fields of M7_1Activity when the view is created, so they must
     * be set before this fragment is shown. ejercicioNext is only used to announce the next
     * exercise by voice.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duración total del progreso en segundos
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the running countdown, updated on every tick that is not paused.
     * The continue button restarts the count from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 13 is this screen's own data; slot 14 is the exercise announced as next.
        ejercicio = M7_1Activity.ejercicio13;
        desc = M7_1Activity.desc13;
        gif = M7_1Activity.gif13;
        video = M7_1Activity.video13;
        ejercicioNext = M7_1Activity.ejercicio14;


        // Configura imagen y texto
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Configura gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies for the click listener. The intent carries the values as they were when the
        // view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        // Configura el recurso correspondiente al ejercicio
        ImageView tool = (ImageView) view.findViewById(R.id.ejer13);
        // A height of 100 is in pixels, not dp, so the icon's apparent size changes with screen
        // density.
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Cambiar la altura de la imagen
        params.height = 100;

        // LinearLayout con info, metodo onClick
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen pauses the countdown: the flag makes the next tick
                // cancel the timer. It is resumed only through the continue button.
                gifImageView.stopAnimation(); // Detener el gifImageView
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar variables a través del Intent
                intent.putExtra("titulo", titu); // "titulo" es una etiqueta, titulo es el dato
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // The "voz" and "pito" switches are read from the default shared preferences. Both default
        // to on when no value has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Temporizador
        duration = Integer.parseInt(M7_1Activity.timeSerie);


        // *********** METODOS DE LOS BOTONES ***********
        // Iniciar el temporizador al hacer clic en el boton continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); // Iniciar gifImageView
                isPaused = false;
                isCanceled = false;

                // Cuando se reanuda el temporizador:
                long remainingTime = timeRemaining; // Recupera el tiempo restante
                // Each press of continue starts a new timer from the stored remaining time. The
                // paused timer has already cancelled itself on its next tick after isPaused was
                // set, so only one timer updates the views.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante para su uso cuando se reanuda el temporizador.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and cancel are not applied to the timer directly. They take
                            // effect here, on the first tick after a flag is set, which is at most
                            // about 100 ms later.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue is queued after the timer has started, so speech does not delay
                // the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        // Metodo boton pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detener gifImageView

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;

            }
        });


        // Metodo boton atras->ir al temporizador de descanso
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself instead of firing onCountdownFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this same exercise, because P13 leads back into it.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });


        // Metodo boton right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping ahead stops this countdown the same way leaving with the back button
                // does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);

            }
        });


        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a progress value that falls over time makes it shrink
        // from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // RECIBIR TEXTOS VOZ
        ttsManager = new TTSManager();
        // Must run before any click or countdown end calls initQueue, because ttsManager is null
        // until here.
        ttsManager.init(getContext()); // hay que iniciar


        // The duration is in seconds and the timer works in milliseconds; for example, 30 becomes
        // 30000. timeSerie must parse as a positive integer: a non-number throws here, and 0 would
        // divide by zero in the progress formula.
        long COUNTDOWN_TIME = 1000 * duration;
        // Temporizador principal
        new CountDownTimer(COUNTDOWN_TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    // Iniciar gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    // Detener el gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar cuando se salga de Activity
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener gifImageView
        // Leaving the screen only sets the flag. The timer stops on its next tick, and the user
        // has to press continue to resume.
        isPaused = true;
    }


    // Lo que pasa cuando la cuenta atras termina
    private void onCountdownFinish() {
        // Reiniciar el progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // CUANDO TERMINE LA CUENTA ATRAS:
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }


        // Desplazarse a Fragment P14
        Fragment fragment = new P14();
        // Moves on to the P14 screen, the same target as the right button.
        loadFragment(fragment);
    }


    // Fragmentos
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
