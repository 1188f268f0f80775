/*
 * Runs one timed exercise screen in a sequence. onCreateView reads the exercise's name,
 * description, GIF and video from static fields of Dia04ActTime, shows them, and starts a
 * countdown of Dia04ActTime.timeSerie seconds. The countdown and the play, pause, left and right
 * buttons share the isPaused, isCanceled and timeRemaining fields. Pausing only raises a flag, the
 * running timer cancels itself on its next tick, and play builds a new timer from the last
 * remaining time. When the countdown ends, onCountdownFinish may whistle and speak, then
 * loadFragment swaps in P14; the arrow buttons swap in P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise data copied from Dia04ActTime in onCreateView; ejercicioNext is the name announced
     * when moving forward to P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    /**
     * Assigned near the end of onCreateView; the click listeners and onCountdownFinish read this
     * field only when they run, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: once true, the running timer cancels itself at its next tick instead
     * of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons when leaving this screen; play clears
     * both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; play restarts the countdown from this value,
     * so a pause at 12400 ms resumes with 12400 ms.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04ActTime.ejercicio13;
        desc = Dia04ActTime.desc13;
        gif = Dia04ActTime.gif13;
        video = Dia04ActTime.video13;
        ejercicioNext = Dia04ActTime.ejercicio14;

        TextView eject = view.findViewById(R.id.titulo);
        eject.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF named by Dia04ActTime.gif13 into the animated view; onStart, onStop,
        // onPause and the buttons start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Definir las variables antes de la llamada al siguiente LinearLayout
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Configurar las imágenes de los ejercicios
        ImageView recyclerViewImg13 = view.findViewById(R.id.ejer13);
        // Marks exercise 13's icon in the row and fixes its height at 100 pixels.
        recyclerViewImg13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams1 = recyclerViewImg13.getLayoutParams();
        layoutParams1.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops both the animation and the countdown; the extras come from the
        // final copies made above, captured when the listener is created.
        info.setOnClickListener(new View.OnClickListener() {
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

        // Both the voz and pito keys default to true when missing, so voice and whistle stay on
        // until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Length of the exercise in seconds; Integer.parseInt throws NumberFormatException if
        // timeSerie is not a whole number.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnPlay = view.findViewById(R.id.continuar);
        // Resumes after a pause: clears both flags so new ticks update the display again, and
        // counts down from timeRemaining rather than the full duration.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long countdownTimeMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(countdownTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer so a paused or abandoned screen stops redrawing,
                            // while timeRemaining keeps the last value for the next play.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The resume phrase is spoken only when the voz preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer notices it on its next tick and cancels itself
        // there.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
                isPaused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Going back: both flags stop the running timer at its next tick, the pausa string plus
        // the current exercise name is spoken, and a new P13 replaces this screen.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sonido + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        // Skipping ahead works like the left button but announces ejercicioNext and opens P14, the
        // same screen the finished countdown leads to.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sonido + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long, so 30 seconds gives 30000 ms.
        long countdownTimeMillis = duration * 1000; // Convertir a milisegundos
        // First run of the countdown, started as soon as the view is built; its tick body matches
        // the resume timer, so both write the same display and timeRemaining.
        CountDownTimer timer = new CountDownTimer(countdownTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Only the animation restarts here; after onPause the countdown stays stopped until play is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();  // Iniciar la animación cuando se abre el fragmento
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener la animación cuando se cierra el fragmento
    }

    /**
     * Leaving the screen, for example for the details activity, pauses the countdown through the
     * flag, so the timer cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero: empties the bar, whistles if pito is on, announces the
     * next exercise if voz is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sonido = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sonido + ejercicioNext);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity, since getActivity() returns null otherwise;
        // replace puts the new fragment into content_main in place of this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
