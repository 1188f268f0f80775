/*
 * Runs a timed exercise screen that has no following exercise. onCreateView reads the exercise's
 * name, description, GIF and video from static fields of Dia04ActTime, shows them, hides the
 * forward button and starts a countdown of Dia04ActTime.timeSerie seconds. The countdown and the
 * play, pause and left buttons share the isPaused, isCanceled and timeRemaining fields: pausing
 * only raises a flag that the running timer acts on at its next tick, and play resumes from the
 * stored remaining time. When the countdown ends, onCountdownFinish shows and may speak the end
 * text, then loadFragment swaps in MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise data copied from Dia04ActTime in onCreateView; unlike the other screens there is no
     * next exercise name.
     */
    String ejercicio, desc, gif, video;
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
     * Raised together with isPaused by the left button when leaving this screen; play clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; play restarts the countdown from this value,
     * so a pause at 21700 ms resumes with 21700 ms.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia04ActTime.ejercicio15;
        desc = Dia04ActTime.desc15;
        gif = Dia04ActTime.gif15;
        video = Dia04ActTime.video15;

        TextView eject = view.findViewById(R.id.titulo);
        eject.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF named by Dia04ActTime.gif15 into the animated view; onStart, onStop,
        // onPause, the buttons and onCountdownFinish stop or start its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Definir las variables antes de la llamada al siguiente LinearLayout
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Configurar las imágenes de los ejercicios
        ImageView recyclerViewImg = view.findViewById(R.id.ejer15);
        // Marks exercise 15's icon in the row and fixes its height at 100 pixels.
        recyclerViewImg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = recyclerViewImg.getLayoutParams();
        layoutParams.height = 100;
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
                            // Whole seconds left, rounded down: 44999 ms shows 44.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: with duration 45 the
                            // divisor is 450, so 9000 ms left gives 20 and 45000 ms gives 100.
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
        // the current exercise name is spoken, and a new P15 replaces this screen.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sonido + ejercicio);
                }
                loadFragment(new P15());
            }
        });
        ImageView btnRight = view.findViewById(R.id.right);
        // There is no later exercise to skip to, so the forward arrow is removed from the layout
        // and only the finished countdown leaves forward.
        btnRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long, so 45 seconds gives 45000 ms.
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
     * Closes the sequence: empties the bar, puts the end text in the timer field, stops the
     * animation, whistles if pito is on, speaks the end text if voz is on, then moves to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.end);
            ttsManager.initQueue(message);
        }
        loadFragment(new MFinal());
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
