/*
 * Counts down one exercise using the shared flags isPaused and isCanceled and the saved
 * timeRemaining. onCreateView copies slot 07's text, GIF and video from Dia24's static fields,
 * attaches the button listeners, and starts a countdown of Dia24.timeSerie seconds ticking every
 * 100 ms. Each tick either updates the seconds text, the progress bar and timeRemaining, or, once
 * a flag is set, cancels that timer. Resume starts a second timer from timeRemaining, keeping the
 * full length as the progress base. Voice prompts depend on "voz" and the finishing whistle on
 * "pito", both read from the default shared preferences with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePauseFragment8;

/**
 * One timed exercise screen (slot 07 of Dia24). It counts down Dia24.timeSerie seconds, then moves
 * to ExercisePauseFragment8. The left button goes to P7 and the right button goes to
 * ExercisePauseFragment8.
 */
public class M7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds from Dia24.timeSerie. It stays unchanged after resume, so it remains the base
     * for the progress percentage.
     */
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause. Either timer cancels itself
     * on the first tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only when the left or right button leaves the screen, and cleared by resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. It is the length of the timer that resume
     * creates, and 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio07;
        desc = Dia24.desc07;
        gif = Dia24.gif07;
        video = Dia24.video07;
        ejercicioNext = Dia24.ejercicio08;

        final TextView cardioTitle = root.findViewById(R.id.titulo);
        cardioTitle.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tool = root.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // 100 pixels written into the existing layout params. It applies because the view has not
        // been laid out yet.
        params.height = 100;

        LinearLayout infoSerie = root.findViewById(R.id.info);

        infoSerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown through isPaused. The timer stops on
                // its next tick and resume picks up from timeRemaining.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Expects an integer string of seconds. parseInt throws otherwise, and 0 would cause a
        // division by zero in every onTick.
        duration = Integer.parseInt(Dia24.timeSerie);

        // Accion botón play/inicio GUI
        ImageView start = root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the field with the remaining milliseconds. The tick uses
                // M7.this.duration to keep percentages against the full length. Example: 40 s
                // paused at 10000 ms gives a 10000 ms timer that first shows 10000 / 400 = 25.
                final long duration = timeRemaining;
                // New CountDown -> onTick & onFinish
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Truncated seconds, so 999 ms shows "0".
                            textView.setText(String.valueOf(l / 1000));
                            // Percent left: for 40 s the divisor is 400, giving 100 at 40000 ms
                            // and 50 at 20000 ms.
                            int procentage = (int) (l / (M7.this.duration * 10));
                            progressBar.setProgress(procentage);
                            // Guarda el tiempo restante
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager gets its value later in onCreateView. Clicks only arrive once that
                // has run, so it is set when read here.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        // Accion botón pausa/inicio GUI
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // The timer reacts to this flag on its next 100 ms tick and cancels itself,
                // leaving timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        // Accion botón izquierda cancelar GUI
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the countdown before the screen changes. The prompt is the
                // "pausa" text with this exercise's name, and the target is P7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    s += ejercicio;
                    ttsManager.initQueue(s);
                }
                Fragment newFragment = new P7();
                loadFragment(newFragment);
            }
        });

        // Accion botón derecha cancelar GUI
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    s += ejercicioNext;
                    ttsManager.initQueue(s);
                }
                // The right button goes to ExercisePauseFragment8, the same target as a finished
                // countdown.
                Fragment newFragment = new ExercisePauseFragment8();
                loadFragment(newFragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains the other way as the percentage falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full exercise length in milliseconds, for example 40 s is 40000, counted down in 100 ms
        // ticks.
        final long duration = this.duration * 1000;
        // New CountDown -> onTick & onFinish
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int procentage = (int) (l / (M7.this.duration * 10));
                    progressBar.setProgress(procentage);
                    // Guarda el tiempo restante
                    timeRemaining = l;
                } else {
                    // Detenemos el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Going to the background pauses timing. onStart resumes only the GIF, so the user must
        // press resume to restart the countdown.
        isPaused = true;
    }

    /**
     * Runs at zero. It plays the whistle if "pito" is on (default true), announces the next
     * exercise if "voz" is on, then shows ExercisePauseFragment8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            s += ejercicioNext;
            ttsManager.initQueue(s);
        }
        Fragment newFragment = new ExercisePauseFragment8();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(). It places the given fragment in
        // content_main, replacing this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
