package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.MFinal;

/**
 * Timed exercise screen for the last exercise of this routine. It counts down the set time, then
 * plays the end cues and opens MFinal. There is no next button.
 */
public class M15 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set length in seconds, parsed from Ent14Activity.timeSerie. It is used both to build the
     * first timer and to scale every progress value.
     */
    private int duration;

    /**
     * Every timer reads these two flags on each tick and cancels itself when either is true.
     * Setting one stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that was not paused. The play button starts a new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent14Activity.ejercicio15;
        desc = Ent14Activity.desc15;
        gif = Ent14Activity.gif15;
        video = Ent14Activity.video15;

        // EJERCICIO
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the exercise GIF from the path or URL that Ent14Activity provides.
        Glide.with(this).load(gif).into(gifImageView);

        //############################################
        // INFO DE EJERCICIO
        final String ejercicio2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // This is raw pixels, not dp, so the icon looks a different size on each screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INFO VENTANA EMERGENTE EJER 15
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so the set does not run out
                // unseen.
                isPaused = true;
                Intent intentInfo = new Intent(getContext(), DetailActCls.class);

                intentInfo.putExtra("titulo", ejercicio2);
                intentInfo.putExtra("desc", desc2);
                intentInfo.putExtra("gif", gif2);
                intentInfo.putExtra("video", video2);

                startActivity(intentInfo);
            }
        });

        // -------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TIEMPO EJERCICIO
        String dura = Ent14Activity.timeSerie;
        // timeSerie must hold a plain integer string. Anything else throws NumberFormatException
        // here, before any button is wired.
        duration = Integer.parseInt(dura);

        //############################################
        // BOTONES NAVEGAR
        // PLAY
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ANIMACION GIF
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer's first tick. Otherwise that
                // tick would cancel the timer straight away.
                isPaused = false;
                isCanceled = false;
                // A new timer is built on each press and resumes from the saved remaining time,
                // not from the full duration.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detiene el temporizador si se presiona el botón pausar o cancelar.
                            cancel();
                        } else {
                            // Actualiza el texto y la barra de progreso con el tiempo restante.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100. For example, with duration 30,
                            // 15000 ms / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante para poder reanudar el temporizador desde este punto más adelante.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Actualiza el texto y el estado de la barra de progreso cuando el temporizador ha finalizado.
                        onCountdownFinish();
                    }
                };
                // Inicia el temporizador.
                timer.start();

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. That is fine because clicks
                    // can only arrive after the view has been returned.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // PAUSE
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The spoken cue is queued before the flag is set. The timer stops at its next
                // tick, within about 100 ms.
                isPaused = true;
            }
        });

        // REGRESAR
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar para volver a la pausa de este ejercicio.
                isPaused = true;
                // isCanceled is set as well as isPaused, so the running timer stops on its next
                // tick instead of finishing behind the P15 screen.
                isCanceled = true;

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The spoken text is the "pausa" string joined directly to the exercise name,
                    // with no separator.
                    ttsManager.initQueue(pause+ejer);
                }
                loadFragment(new P15());
            }
        });

        // Último ejercicio: no hay siguiente
        ImageView rightButton = view.findViewById(R.id.right);
        // This is the final exercise, so forward navigation is hidden. The timer's finish is the
        // only way on to MFinal.
        rightButton.setVisibility(View.GONE);

        //############################################
        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);

        // TIMER
        textView = view.findViewById(R.id.timer);

        // TTS voz
        ttsManager = new TTSManager();
        // The TTS engine is started here, before the first timer, so the end cue can be queued
        // when time runs out.
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened. For example, 45 s becomes 45000 ms.
        long durationNew = duration * 1000; // Convierte la duración de segundos a milisegundos.

        // CONTADOR PRINCIPAL
        CountDownTimer timer = new CountDownTimer(durationNew, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detiene el temporizador si se presiona el botón pausar o cancelar.
                    cancel();
                } else {
                    // Actualiza el texto y la barra de progreso con el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resume timer: remaining ms / (duration × 10) gives a
                    // value from 100 down to 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante para poder reanudar el temporizador desde este punto más adelante.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Actualiza el texto y el estado de la barra de progreso cuando el temporizador ha finalizado.
                onCountdownFinish();
            }
        };
        // Inicia el temporizador.
        timer.start();

        return view;
    }

    //############################################

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el Fragment se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el Fragment se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando la aplicación está en segundo plano
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. It stays paused until play is pressed again,
        // even after onStart restarts the GIF.
        isPaused = true;
    }

    //############################################

    private void onCountdownFinish() {
        // Runs only when a timer reaches zero without being cancelled. It clears the bar, shows
        // the end text, and stops the GIF.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir sonido silbato
        if (sharedPref.getBoolean("pito", true)) {
            // Both sound cues follow user settings. The whistle ("pito") and the voice ("voz")
            // default to on when unset.
            SoundPool.playWhistle(getContext());
        }

        // Inicializar TTS END
        if (sharedPref.getBoolean("voz", true)){
            String end =  getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        // Replaces this fragment with the closing screen. This is the only path to MFinal in this
        // class.
        loadFragment(new MFinal());
    }

    //############################################

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached. A late call here would throw.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    //############################################
}
