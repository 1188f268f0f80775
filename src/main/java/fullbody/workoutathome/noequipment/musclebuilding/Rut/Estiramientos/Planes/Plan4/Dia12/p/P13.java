/*
 * Shows a timed rest screen for the exercise stored in the static fields of Dia12, and counts down
 * Dia12.timePause seconds before swapping itself for an M13 fragment. A CountDownTimer created in
 * onCreateView ticks every 100 ms and updates the timer text, the progress bar and timeRemaining.
 * Button handlers and onPause only raise the isPaused or isCanceled flags, and the active timer
 * cancels itself when it next ticks. Continue resumes with a new timer built from timeRemaining,
 * while back and next raise both flags and load M12 or M13 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia12.timePause; it sets the starting time and divides every
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every timer here; a true value makes that timer cancel itself, so
     * stopping lags by at most 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last time left recorded by an unpaused tick, and the starting point of any resumed timer.
     */
    private long timeRemaining = 0;

    /**
     * Spoken when the back button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is built, so a screen already on display keeps these values.
        ejercicio0Name = Dia12.ejercicio12;
        ejercicioName = Dia12.ejercicio13;
        ejercicioDesc = Dia12.desc13;
        ejercicioGif = Dia12.gif13;
        ejercicioVideo = Dia12.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer13 indicator with a color_rojo_dark tint and a layout height of 100
        // pixels.
        ImageView ejercicio = root.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Effectively final locals so the listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity stops the countdown, and it stays stopped on return
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain whole number.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initialised before any handler or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milis = duration*1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless "voz" has been saved as false, and the value is read
                // again on each click.
                if (sharedPref.getBoolean("voz",true)) {
                    String paused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paused);
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the old timer cancels on its next tick instead of later
                // reaching onFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String back = ejercicio0Name;

                    ttsManager.initQueue(back);
                }
                loadFragment(new M12());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String paused = ejercicioName;
                    ttsManager.initQueue(paused);
                }
                loadFragment(new M13());
            }
        });

        ImageView siguiente = root.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }

                // The previous timer has already cancelled itself, so resuming clears both flags
                // and starts a new timer.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reiniciar la bandera de cancelación

                final long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full rest, scaled to 100. For
                            // example, with a duration of 20 and 5000 ms left: 5000 / (20 * 10) =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer finishes without the whistle or the spoken name and only
                        // loads M13.
                        loadFragment(new M13());
                    }
                };
                countDownTimer.start();
            }
        });

        final long millisInFuture = milis;

        // Initial countdown over the full duration * 1000 ms, started when the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice prompt each depend on a separate preference, and both
                // default to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String paused = ejercicioName;
                    ttsManager.initQueue(paused);
                }

                // Forces the bar to zero, since the final tick can leave it slightly above.
                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        };
        countDownTimer.start();

        return root;
    }

    /**
     * Restarts only the GIF; the timer remains stopped until the continue button is pressed.
     */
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

    /**
     * Raising isPaused here stops the countdown whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry; getActivity() is null if
     * this fragment is detached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
