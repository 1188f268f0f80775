/*
 * Shows the rest countdown that comes before the fourth exercise of this day, then hands off to
 * M4. onCreateView copies the exercise's name, description, gif and video from static fields of
 * Dia26 and binds the views. It then starts a countdown of Dia26.timePause seconds that redraws
 * the timer text and progress bar every 100 ms. The click listeners, the lifecycle callbacks and
 * every timer share isPaused, isCanceled and timeRemaining. Setting either flag makes the running
 * timer cancel itself on its next tick, and the continue button starts a new timer from the saved
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w.M4;

public class P4 extends Fragment {

    /**
     * Data for the upcoming exercise. It is filled from Dia26 in onCreateView and also passed to
     * the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, announced when the back button returns to M3.
     */
    String ejercicio0Name;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds. It is also the base of the progress percentage that both timers
     * compute.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, back, next and onPause set these flags. A timer that finds either flag true on
     * a tick cancels itself, so the display freezes at its last value.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an unpaused tick, from which continue resumes. It
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    public P4() {
        // Required empty public constructor.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Back announces exercise three, while the title, the details and the next-button
        // announcement use exercise four.
        ejercicio0Name = Dia26.ejercicio03;
        ejercicioName = Dia26.ejercicio04;
        ejercicioDesc = Dia26.desc04;
        ejercicioGif = Dia26.gif04;
        ejercicioVideo = Dia26.video04;

        final TextView exercise_new = view.findViewById(R.id.titulo);
        exercise_new.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the fourth slot of the step indicator by tinting its icon dark red and setting its
        // layout height to 100 pixels.
        final ImageView exercise_media = view.findViewById(R.id.ejer4);
        exercise_media.setImageResource(R.drawable.ic_ejercicios);
        exercise_media.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params1 = exercise_media.getLayoutParams();
        params1.height = 100;

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        // Opening the details stops both the gif and the countdown, so the user must press
        // continue to resume the countdown.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // TextPause...
        // Obtener el TextView
        TextView textPause = view.findViewById(R.id.textPausa);

        // Cambiar el texto del TextView
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and this happens before any timer is created.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains from the opposite side as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180f); // Establece la rotación
        textView = view.findViewById(R.id.timer);

        // Inicializo el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first timer, e.g. 30 s gives 30000 ms.
        int durationMiliS = duration * 1000;

        ImageView action_pause = view.findViewById(R.id.pausa);
        action_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, which keeps timeRemaining at the last shown value.
                isPaused = true; // Establece la bandera de pausa
                // Pause...
                if (sharedPref.getBoolean("voz", true)) {
                    String textString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textString);
                }
            }
        });
        ImageView action_back = view.findViewById(R.id.left);
        action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // drawing on this screen after it has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView action_next = view.findViewById(R.id.right);
        action_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView action_continue = view.findViewById(R.id.continuar);
        action_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weiter...
                if (sharedPref.getBoolean("voz", true)) {
                    String textString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textString);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false; // Continuar timer
                isCanceled = false; // Continuar timer

                // A new timer is needed because the previous one cancelled itself. This one counts
                // down from timeRemaining, not from the full duration.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView y el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration as the divisor, so the bar continues from
                            // where it stopped rather than refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Pausa el timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Lógica cuando el temporizador llega a cero
                        Fragment fragment = new M4();
                        // This path goes straight to M4 without the whistle or announcement that
                        // the first timer plays.
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationMiliS, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView y el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 gives a percentage. With duration 30, a tick at
                    // 15000 ms gives 15000 / 300 = 50, and the text shows 15000 / 1000 = 15.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausa el timer
                }

            }

            @Override
            public void onFinish() {
                // Lógica cuando el temporizador llega a cero

                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the voice each check their own preference, and both default
                    // to on when unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    // OnStart /////////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown paused by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    // OnStop ///////////////////////////////////////////
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // OnPause /////////////////////////////////
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, so rest time does not run while the
        // screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() returns null otherwise. The
        // new fragment replaces whatever currently fills content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
