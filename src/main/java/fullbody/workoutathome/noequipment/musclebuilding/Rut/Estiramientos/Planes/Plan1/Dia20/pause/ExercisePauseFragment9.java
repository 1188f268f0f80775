/*
 * Drives the rest period between exercises 8 and 9 of this day. onCreateView takes exercise 9's
 * name, description, GIF and video from static Dia20 fields, sets up the screen and buttons, and
 * starts a countdown of Dia20.timePause seconds with 100 ms ticks. Pause, info, arrows, continue
 * and onPause control that countdown only through the isPaused, isCanceled and timeRemaining
 * fields declared at the end of the class. Every tick checks the flags, and a set flag makes the
 * timer cancel itself while the saved time waits for continue. Moving to another exercise always
 * goes through loadFragment, which shows M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise.M9;

/**
 * Rest screen shown before exercise 9 of day 20. It counts down Dia20.timePause seconds and then
 * replaces itself with M9.
 */
public class ExercisePauseFragment9 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Set from Dia20 when the view is created. ejercicio0Name is exercise 8's name, spoken by the
     * left arrow, and the rest describe exercise 9.
     */
    String ejercicioGif, ejercicioVideo, ejercicioName, ejercicio0Name, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio08;
        ejercicioName = Dia20.ejercicio09;
        ejercicioDesc = Dia20.desc09;
        ejercicioGif = Dia20.gif09;
        ejercicioVideo = Dia20.video09;

        //titulo
        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Inicializa el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Carga el GIF en el GifImageView usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ninth position in the exercise indicator row with a dark red tint. The height
        // of 100 set here is in pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copies the anonymous info listener captures; they match the fields at this point.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown. The timer stops on its next tick, and
                // timeRemaining holds the last shown time so continue can resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // textPausa
        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // The "voz" and "pito" switches are looked up in default shared preferences on each use
        // and default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless Dia20.timePause is an integer string. A zero would
        // make the per-tick division by duration * 10 throw ArithmeticException, so the value must
        // be positive.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite side from its default
        // direction as time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Each instance owns and initialises its own TTSManager, which queues every spoken prompt
        // on this screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // cronometro o contador
        long timerDuration = duration * 1000;

        // Parar la animación del GIF
        ImageView pausaImgView = rootView.findViewById(R.id.pausa);
        pausaImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flags the pause. The countdown cancels on its next tick, and timeRemaining
                // keeps the value the continue button restarts from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Flecha izquierda Salta al anterior ejercicio
        ImageView leftImgView = rootView.findViewById(R.id.left);
        leftImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, the running timer's next tick calls cancel(), so it stops
                // touching views of the screen being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks exercise 8's name, because the left arrow returns to M8.
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M8());
            }
        });

        // Flecha derecha Salta al siguiente ejercicio
        ImageView rightImgView = rootView.findViewById(R.id.right);
        rightImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown like the left arrow does, then ends the rest early by
                // announcing and loading exercise 9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                Fragment llamarfragment = new M9();
                loadFragment(llamarfragment);
            }
        });

        // Continuar la animación del GIF
        ImageView continuarImgView = rootView.findViewById(R.id.continuar);
        continuarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                if (sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a fresh timer from the last saved tick. With a 20 s rest paused at 8300
                // ms, the new timer runs 8300 ms and the bar resumes at 8300 / 200 = 41.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the whole rest as a percentage: millis /
                            // (duration * 10) is millis * 100 / (duration * 1000). For example,
                            // 10000 ms of a 20 s rest gives 10000 / 200 = 50.
                            int porcentaje = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(porcentaje);
                            timeRemaining = millisUntilFinished;
                        }
                        else cancel();
                    }
                    // Ending the resumed timer opens M9 directly, without the whistle, voice
                    // prompt or bar reset of the first timer's finish.
                    public void onFinish() {
                        Fragment llamarfragment = new M9();
                        loadFragment(llamarfragment);
                    }
                }.start();
            }
        });

        // First countdown of duration * 1000 ms, ticking every 100 ms. The text shows seconds
        // rounded down, so 2950 ms shows as 2.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Rather than idling, a paused or canceled timer cancels itself, so resuming
                // always means the new timer from the continue button.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la barra de progreso
                    int porcentaje = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    // Kept up to date on each live tick, so it holds the last displayed time after
                    // a pause.
                    timeRemaining = millisUntilFinished;
                }
                else cancel();
            }

            // At the end of the countdown, whistles and speaks exercise 9's name when enabled,
            // sets the bar to zero, and switches to M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }

                progressBar.setProgress(0);
                Fragment llamarfragment = new M9();
                loadFragment(llamarfragment);
            }
        };

        // Comenzar el temporizador
        countDownTimer.start();

        return rootView;

    }

    /**
     * The GIF restarts each time the fragment becomes visible, but a countdown halted by onPause
     * stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();

        // El fragment es visible e interactivo
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragment ya no es visible
        // detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF si la aplicación está pausada
        gifImageView.stopAnimation();
        // Going to the background counts as a pause, and nothing resets isPaused afterwards, so
        // the user must press continue to resume.
        isPaused = true;
    }


    // Método para cargar el Fragment seleccionado
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. getActivity() is null after detachment, so
        // this must be called while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Shared state read and written by the listeners, both anonymous timers and onPause; they must
     * be fields for the anonymous classes to change them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
};
