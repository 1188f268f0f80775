/*
 * Drives the timed set for exercise nine of this day. It takes the title, description, GIF and
 * video from Dia03ActTime statics and counts down timeSerie seconds on a rotated progress bar and
 * a seconds label. Button handlers, lifecycle callbacks and the timers share the isPaused,
 * isCanceled and timeRemaining fields. Handlers only set flags, each timer cancels itself on the
 * tick that sees them, and continue builds a new timer from the saved remainder. A finished
 * countdown or the right arrow leads to P10, and the left arrow to P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {

    /**
     * Copied once from Dia03ActTime in onCreateView: the title, description, GIF and video of this
     * exercise and the title of exercise ten, which the voice reads when moving on.
     */
    String desc, gif, ejercicio, ejercicioNext, video;
    /**
     * Seconds per set from Dia03ActTime.timeSerie, used both for the timer length and for scaling
     * the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Any true value makes every live timer cancel at its next tick; set by pause, info, the
     * arrows and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so that a timer outliving navigation cancels rather than calling
     * onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while running, in milliseconds; continue uses it as the length of
     * the new timer.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia03ActTime must already hold these values, since they are read only here, when the
        // view is created.
        ejercicio = Dia03ActTime.ejercicio09;
        desc = Dia03ActTime.desc09;
        gif = Dia03ActTime.gif09;
        video = Dia03ActTime.video09;
        ejercicioNext = Dia03ActTime.ejercicio10;

        //---------- TITLE ----------

        final TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        // ----------- GIF  -----------
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view asynchronously; the animation itself is started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif)
                .into(gifImageView);

        // Fixed copies for the info listener, taken when the view is created.
        String titleEjercise = ejercicio;
        String descEjercise = desc;
        String gifEjercise = gif;
        String videoEjercise = video;

        ImageView ejerciceTool = view.findViewById(R.id.ejer9);
        ejerciceTool.setImageResource(R.drawable.ic_tool_8);
        // Sets the tool icon's height in pixels on its layout params before the view's first
        // layout, so no extra layout request is needed.
        ejerciceTool.getLayoutParams().height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown through the flag so it does not run on while the detail
                // activity is in front.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEjercise);
                intent.putExtra("desc", descEjercise);
                intent.putExtra("gif", gifEjercise);
                intent.putExtra("video", videoEjercise);
                startActivity(intent);
            }
        });

        // Preferences are looked up at each cue, so "voz" and "pito" changes apply right away;
        // both count as on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, before
        // any timer starts.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        //---------- CONTINUAR ----------
        final ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved remainder: with 8700 ms left, the new timer lasts 8.7 s
                // and the label shows 8 on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se qued贸
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Neither handler cancels a timer itself; this check cancels it on the
                        // first tick after a flag is raised, leaving timeRemaining at the last
                        // shown value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled so a full set maps to 100: with duration 40
                            // the divisor is 400, so 20000 ms left gives 50 and 4000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Pausar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Called only if the timer ran out with no flag raised.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // Only the flag is set; the timer stops on its next tick.
                isPaused = true;
            }
        });

        // [ ----------------------------------- PRESS BACK  ----------------------------------- ]
        ImageView buttonpauseleft = view.findViewById(R.id.left);
        buttonpauseleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the running timer from finishing and loading P10 after
                // this jump.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // The back move speaks this exercise's own title, since the left arrow goes to
                    // P9 rather than onward.
                    String siguiente = ejercicio;
                    ttsManager.initQueue(pausa + siguiente);
                }

                Fragment fragment = new P9();
                // P9 replaces this fragment in content_main, with no back-stack entry.
                loadFragment(fragment);
            }
        });

        // [ ----------------------------------- PRESS FORWARD  ----------------------------------- ]
        ImageView buttonPauseRight = view.findViewById(R.id.right);
        buttonPauseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // The forward move speaks the next exercise's title, as a finished countdown
                    // does.
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + siguiente);
                }

                // Same target as onCountdownFinish.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty from the other side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts, because onCountdownFinish speaks through it; the
        // listeners above only use it once clicked, after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: "40" gives 40000.
        long time = (duration * 1000);

        // The set starts as soon as the view is built; progressBar and textView were looked up
        // just above because onTick writes to them.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Pausar el temporizador
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on return to the foreground; the countdown waits for
        // continue.
        gifImageView.startAnimation(); // Iniciar la animaci贸n cuando la actividad est茅 en primer plano
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animaci贸n cuando la actividad no est茅 en primer plano
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animaci贸n cuando la actividad est茅 en segundo plano
        // Going to the background pauses the countdown through the flag, so the fragment does not
        // switch to P10 unseen.
        if (!isPaused) {
            isPaused = true; // Marcar la actividad como pausada
        }
    }

    /**
     * Shared end of both timers: it clears the bar, whistles if "pito" is on, speaks the pause
     * text plus the next title if "voz" is on, and then shows P10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // [----------------- SOUND TTS -----------------] Play Sound TTS
        if (sharedPref.getBoolean("voz", true)) {
            final String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(pausa + siguiente);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity; it replaces R.id.content_main and commits
        // without adding to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
