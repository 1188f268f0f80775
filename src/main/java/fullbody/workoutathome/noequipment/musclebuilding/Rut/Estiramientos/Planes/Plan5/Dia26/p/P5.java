/*
 * Fragment for the rest period before exercise five of Dia26, using Dia26's ejercicio05 fields for
 * the screen and the detail intent and ejercicio04 only for the spoken back-navigation name. A
 * timer built in onCreateView and any timer started by the continue button update the same text,
 * progress bar and timeRemaining field. The pause, info and navigation buttons and onPause
 * communicate with that timer only through the isPaused and isCanceled fields, which it checks on
 * every tick before cancelling itself. Speech depends on the "voz" preference and the finishing
 * whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.TimedExerciseFragment5;

/**
 * Rest countdown shown before the fifth exercise of Dia26. It counts down Dia26.timePause seconds
 * and then replaces itself with TimedExerciseFragment5. The left and right buttons jump to M4 or
 * TimedExerciseFragment5 straight away.
 */
public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia26.timePause; used for the starting millis and as the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause flag shared with whichever timer is running; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so no timer runs on after this fragment has been
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is overwritten on every running tick, so it always holds the time left at
     * the last update.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

//Aqui defino datos de el siguiente ejercicio en el intent
        ejercicio0Name = Dia26.ejercicio04;
        // These four values feed the title, the gif and the detail intent; ejercicio0Name above is
        // spoken only when going back.
        ejercicioName = Dia26.ejercicio05;
        ejercicioDesc = Dia26.desc05;
        ejercicioGif = Dia26.gif05;
        ejercicioVideo = Dia26.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the gif view once; animation is toggled by lifecycle callbacks and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // ejer5 is this exercise's marker in the row of step icons.
        ImageView icon_points = view.findViewById(R.id.ejer5);

        // Cambiar el icono del ImageView
        icon_points.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del icono
        icon_points.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Configurar la altura del icono
        ViewGroup.LayoutParams layoutParams = icon_points.getLayoutParams();
        // Height is set in raw pixels through the existing LayoutParams.
        layoutParams.height = 100;

        //Button para mostrar detalle del Ejercicio Actual
        LinearLayout infoLink = view.findViewById(R.id.info);

        // Asignar datos a variables
        String titulo2 = ejercicioName;
        // Captured by the info listener; they are read once here, when the view is created.
        String desc2 = ejercicioDesc;
        String gif2 = ejercicioGif;
        String video2 = ejercicioVideo;

        infoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses both the gif and the countdown before showing the detail activity; the
                // user resumes with continue afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
        // Datos del ejercicio tomados de Dia26
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView text_pausa = view.findViewById(R.id.textPausa);
        // Sets the label above the countdown to the preparate string.
        text_pausa.setText(R.string.preparate);

        // Preferences drive the two optional cues; "voz" and "pito" both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del temporizador

        duration = Integer.parseInt(Dia26.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the other side as the rest runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized before any button can queue speech.
        ttsManager.init(getContext());
        // duration seconds times 1000; a timePause of "30" gives 30000 ms.
        long DURATION_MILLIS = duration * 1000;

        // Obtener referencia al botón de control
        ImageView controlButton = view.findViewById(R.id.pausa);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself, keeping
                // timeRemaining for continue.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Obtener referencia al botón de control
        ImageView controlButtonL = view.findViewById(R.id.left);
        controlButtonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags raised, the timer cancels itself on its next tick instead of
                // finishing and loading TimedExerciseFragment5 over M4.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });
        // Obtener referencia al botón de control
        ImageView controlButtonR = view.findViewById(R.id.right);
        controlButtonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer so that its onFinish cannot load TimedExerciseFragment5 a
                // second time.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new TimedExerciseFragment5());
            }
        });

        // Obtener referencia al botón de control
        ImageView reanudButton = view.findViewById(R.id.continuar);

        reanudButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the view again.
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining, the value left by the cancelled timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with duration 30 the divisor is 300, so 9000
                            // ms left gives 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Only swaps in TimedExerciseFragment5; no whistle or speech on this path.
                        loadFragment(new TimedExerciseFragment5());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest period, started as soon as the view exists.
        new CountDownTimer(DURATION_MILLIS, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer, so the bar picks up where it stopped.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Whistle first, then the next exercise's name, each only when its preference is on.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the next exercise replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new TimedExerciseFragment5());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the gif; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // Any running timer cancels itself on its next tick once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main in the hosting activity and commits the
        // change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Si el Fragment no existe, se añadirá, en caso contrario se sustituirá.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
