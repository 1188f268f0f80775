/*
 * Shows a timed rest screen for the exercise stored in the static fields of Dia12, and counts down
 * Dia12.timePause seconds before replacing itself with an M12 fragment. One CountDownTimer starts
 * in onCreateView and ticks every 100 ms. Each tick writes the seconds left, a progress value and
 * timeRemaining. No handler stops a timer directly: handlers and onPause only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. The continue button resumes
 * by building a new timer from timeRemaining, while the back and next buttons set both flags and
 * switch to M11 or M12 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Dia12.timePause; both the starting time and the progress
     * divisor depend on it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer created here; when either flag is true, the active timer cancels itself
     * on its next tick, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left as seen by the last unpaused tick; the continue button restarts from this value,
     * so it marks where the pause took effect.
     */
    private long timeRemaining = 0;

    /**
     * Spoken when the back button returns to M11.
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

        // These fields are copied once per view creation, so later changes to Dia12 do not reach a
        // screen that is already shown.
        ejercicio0Name = Dia12.ejercicio11;
        ejercicioName = Dia12.ejercicio12;
        ejercicioDesc = Dia12.desc12;
        ejercicioGif = Dia12.gif12;
        ejercicioVideo = Dia12.video12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer12 indicator by tinting it with color_rojo_dark and setting its
        // layout height to 100 pixels before the first layout pass.
        ImageView ejercicio = root.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Effectively final locals so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and returning does not resume
                // it; only the continue button starts a new timer.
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

        // Preferences are read on each event rather than cached as booleans, so toggling voice or
        // whistle applies at the next prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain whole number.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // The speech engine is set up here, before any handler or timer can queue a prompt.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milis = duration*1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voice prompt defaults to on when "voz" has never been saved.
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
                // Setting both flags stops the running timer on its next tick. Without them, its
                // onFinish would later call loadFragment from a fragment that has already been
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String back = ejercicio0Name;

                    ttsManager.initQueue(back);
                }
                loadFragment(new M11());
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
                loadFragment(new M12());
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

                // Resuming restarts the animation and clears both flags first. A new timer is
                // needed because the old one cancelled itself.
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
                            // Progress is the share of the full rest still left, scaled to 100.
                            // For example, with a duration of 30 and 15000 ms left: 15000 / (30 *
                            // 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer ends with no whistle or voice
                        // prompt and only moves to M12.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });

        final long millisInFuture = milis;

        // First countdown, started as soon as the view is built and running the full duration *
        // 1000 ms.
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
                // The whistle and the spoken exercise name each follow their own preference, and
                // both default to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String paused = ejercicioName;
                    ttsManager.initQueue(paused);
                }

                // Sets the bar to zero here, because the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        };
        countDownTimer.start();

        return root;
    }

    /**
     * Only the animation follows onStart. The countdown stays paused after the screen returns
     * until the continue button is pressed.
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
     * Sets isPaused so the countdown stops while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack; it needs the fragment
     * to be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
