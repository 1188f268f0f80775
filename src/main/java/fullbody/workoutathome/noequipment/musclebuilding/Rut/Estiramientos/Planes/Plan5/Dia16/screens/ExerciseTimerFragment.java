package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P2;

/**
 * First exercise step. It counts down timeSerie seconds, then hands over to
 * P2, either when time runs out or when the user skips.
 */
public class ExerciseTimerFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Infla el diseño del fragment y lo convierta en un objeto de vista
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos que llegaan desde el plan
        ejercicio = Dia16.ejercicio01;
        // The values are copied when the view is created, so later changes to Dia16 do not reach a
        // view that is already built.
        desc = Dia16.desc01;
        gif = Dia16.gif01;
        video = Dia16.video01;
        ejercicioNext = Dia16.ejercicio02;

        // Nombre del ejercicio
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // Carga el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Pasa el extra para el activity detail
        String titu = ejercicio;
        // These local copies are captured by the click listener below and passed on as intent
        // extras.
        String des = desc;
        String g = gif;
        String v = video;

        // Cambia el estado de los ejercicios
        ImageView imageView1 = view.findViewById(R.id.ejer1);
        // Marks the first step as the current one in the progress row.
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // Especificar la altura en píxeles
        ViewGroup.LayoutParams params1 = imageView1.getLayoutParams();
        // This value is in raw pixels, not dp, so the mark looks larger or smaller depending on
        // screen density.
        params1.height = 100;
        params1.height = 100;

        // Abre el activity detail
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // Opening the detail screen sets isPaused, so the running timer cancels itself on
                // its next tick; play must be pressed again to resume.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializa el archivo de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duracion del timer casteado a int
        duration = Integer.parseInt(Dia16.timeSerie);

        // Iniciar el temporizador
        ImageView buttonContinue = view.findViewById(R.id.continuar);
        // Resume starts a new timer from timeRemaining. If play is pressed before the first tick,
        // timeRemaining is still 0 and the timer finishes right away.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Cambiar el estado de la variable booleana isPaused
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador
                long remainingTime = timeRemaining; // Obtener el tiempo restante
                // The old timer notices the pause only on its own next tick, so pressing pause and
                // play again within 100 ms can leave two timers counting.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el temporizador está pausado o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Cambiar el tiempo restante del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Cambiar la animación del progressBar en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Llamar a la función onCountdownFinish() cuando la cuenta atrás haya terminado
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Comprobar si la preferencia "voz" está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        // Pausar el temporizador
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Pausar la animación del GIF
                gifImageView.stopAnimation();

                // Comprobar si la preferencia "voz" está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Cambiar el estado de la variable booleana isPaused
                isPaused = true;
            }

        });

        // Atrás de ejercicio
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Pausar la animación del GIF
                gifImageView.stopAnimation();

                // Comprobar si la preferencia "voz" está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Cambiar el estado de la variable booleana isPaused
                isPaused = true;
            }

        });

        // Skip ejercicio
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Cambiar el estado de la variable booleana isPaused
                isPaused = true;
                // isCanceled stops the running timer so that onFinish never fires for a step that
                // was skipped.
                isCanceled = true;

                // Comprobar si la preferencia "voz" está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P2());
            }

        });

        // Inicializa el progressBar invertido
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        // Inicializa el temporizador
        textView = view.findViewById(R.id.timer);
        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // The TTS engine initializes asynchronously, so a phrase queued right away may be dropped.
        ttsManager.init(this.getContext());
        // Duración total del temporizador
        long totalTime = duration * 1000;
        // Inicia el temporizador
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está pausado
                if (isPaused || isCanceled) {
                    // A timer stops itself only from inside a tick; nothing else holds a reference
                    // that could cancel it.
                    cancel();
                } else {
                    // Cambiar el tiempo restante del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Cambiar la animación del progressBar en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    private GifImageView gifImageView;

    // Controla el estado del timer
    private boolean isPaused = false;
    private boolean isCanceled = false;
    // Controla el tiempo restante de un timer
    private long timeRemaining = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The gif animation is tied to visibility, but the timer is not: onPause stops it while
        // onStart does not restart it.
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
        // Leaving the screen pauses the timer too, so the user has to press play after coming
        // back.
        isPaused = true; // Pausar el temporizador
    }

    // Vistas y duración del temporizador
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    /**
     * This runs from the timer's onFinish. It uses getContext() and getActivity(), which return
     * null if the fragment has already been detached when it fires.
     */
    private void onCountdownFinish() {
        // Cambiar el aspecto del progressBar
        progressBar.setProgress(0);

        // Comprobar si la preferencia "pito" está activada
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" and "voz" settings default to true, so sound and voice are on until they
            // are turned off.
            SoundPool.playWhistle(getContext());
        }

        // Comprobar si la preferencia "voz" está activada
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // The voice reads the rest phrase followed by the next exercise's name.
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P2());
    }

    // SharedPreferences
    private SharedPreferences sharedPref;

    // TTSManager
    private TTSManager ttsManager = null;

    // Carga el fragmento pausa
    public void loadFragment(Fragment fragment) {
        // The fragment replaces itself through the activity's manager in the same content_main
        // container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    // Datos del ejercicio
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
}
