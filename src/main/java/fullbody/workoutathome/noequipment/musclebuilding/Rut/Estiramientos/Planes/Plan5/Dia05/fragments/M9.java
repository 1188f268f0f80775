/*
 * Runs the timed screen for the 09 exercise: it takes that exercise's name, description, GIF and
 * video plus the 10 name from Dia05's static fields, shows the title and GIF, and counts down
 * Dia05.timeSerie seconds. Control buttons and lifecycle callbacks steer one countdown through the
 * shared isPaused and isCanceled flags, and timeRemaining lets a stopped countdown be restarted
 * from its last value. Going back loads P9, while going forward or running out of time loads P10
 * into content_main after optional speech and, on time-out, an optional whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P9;

/**
 * Fields carry the state that the anonymous listeners, the timers and the lifecycle overrides must
 * share across calls.
 */
public class M9 extends Fragment {

    /**
     * Set in onCreateView from Dia05; ejercicioNext holds the 10 name announced when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from Integer.parseInt(Dia05.timeSerie); a non-integer string throws
     * NumberFormatException while the view is being created.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Stays null until near the end of onCreateView; nothing uses it before then because listeners
     * run only on later clicks.
     */
    private TTSManager ttsManager = null;

    /**
     * A timer tick that sees either flag true cancels that timer; only resume sets both back to
     * false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the millisecond count from the latest tick, which becomes the length of the timer that
     * resume creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the 09 fields and the 10 name once, when the view is built.
        ejercicio = Dia05.ejercicio09;
        desc = Dia05.desc09;
        gif = Dia05.gif09;
        video = Dia05.video09;
        ejercicioNext = Dia05.ejercicio10;


        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; playback is controlled later through startAnimation
        // and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, so the detail screen receives the values present at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer9);
        // The ejer9 icon is given the ic_tool_8 image and a fixed 100-pixel height through its
        // current layout params.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // halts at its next tick and waits for resume afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Configuración guardada del usuario (sonido, voz)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtiene duración del ejercicio por parte de la variable estática de la clase Dia05
        duration = Integer.parseInt(Dia05.timeSerie);

        final ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is built for each resume, sized from timeRemaining; the previous one
                // cancelled itself when it saw a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration, not the resumed length: with duration
                            // 20 and 8000 ms left after resuming, 8000 / 200 gives 40, the same
                            // value the bar had when paused there.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            // Keeping timeRemaining current allows pausing and resuming more than
                            // once.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is skipped when the "voz" preference is off; an absent key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the timer cancels itself at its following tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        final ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops any timer that is still ticking before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true;
                // The spoken text is the R.string.pausa string followed by the current exercise
                // name.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(ejer);
                }
                P9 exercisePause9Fragment = new P9();
                loadFragment(exercisePause9Fragment);
            }
        });

        final ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward skip: cancels counting like the back button, announces the next exercise
                // and loads P10, the target onCountdownFinish also uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(ejer);
                }
                P10 pauseExercise10Fragment = new P10();
                loadFragment(pauseExercise10Fragment);
            }
        });


        // Inicialización de ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar so it drains from the opposite end as the percentage
        // drops.
        progressBar.setRotation(180);
        // TextView para durante el transcurso dentro del tiempo de ejercicio
        textView = view.findViewById(R.id.timer);


        // The TTS helper is set up before the view is returned, so it is ready before any click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicialización del Cronometro
        new CountDownTimer(duration * 1000, 100) {
            // First countdown, of duration * 1000 ms; each tick either refreshes the seconds, the
            // bar and timeRemaining, or cancels when a flag is set.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage is ms / (duration * 10): with duration 20 the full 20000 ms gives
                    // 100 and 5000 ms gives 25; integer division drops any remainder.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Iniciar el GIF cuando se muestra el Fragment
    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF when the fragment is shown again; the countdown stays stopped until
        // resume is pressed.
        gifImageView.startAnimation();
    }

    // Detener el GIF cuando el Fragment ya no está visible
    @Override
    public void onStop() {
        super.onStop();
        // The GIF is stopped while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    // Detener el GIF y pausar el contador cuando el Fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // isPaused makes the timer cancel at its next tick whenever the fragment is paused, for
        // example when DetailActCls opens.
        isPaused = true;
    }

    // Al finalizar el contador de tiempo se dirige al siguiente fragment
    private void onCountdownFinish() {
        // The bar is zeroed here because ticks alone set its value.
        progressBar.setProgress(0);
        // The whistle depends on the "pito" preference and the spoken name on "voz", both treated
        // as on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejer = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ejer);
        }
        // Time running out leads to P10, as the forward button does.
        P10 pauseExercise10Fragment = new P10();
        loadFragment(pauseExercise10Fragment);
    }


    //Lógica para intercalar Fragments con el principal
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main without a back stack entry; requires an
        // attached fragment so getActivity() is non-null.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
