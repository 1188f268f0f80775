/*
 * Runs the timed screen for the ninth exercise of the day, reading its title, description, GIF and
 * video from Dia01ActTime and counting down timeSerie seconds on a 100 ms tick. Each tick writes
 * whole seconds to the label, sets the progress bar and stores the time left in timeRemaining,
 * unless isPaused or isCanceled is set, in which case the timer cancels itself. Resume builds a
 * new timer from timeRemaining; the arrows stop the count and load P9 or P10. When the count ends
 * it whistles and announces the tenth exercise, depending on the "pito" and "voz" preferences,
 * then loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Read by every tick; set by pause, info, both arrows and onPause, so a running count stops at
     * its next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, marking the current timer for cancellation before the fragment is
     * swapped; resume resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks, so it holds the last displayed time; before any tick it is 0
     * and resume then starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values must already be filled in Dia01ActTime when the view is created;
        // ejercicioNext is only spoken, never displayed.
        ejercicio = Dia01ActTime.ejercicio09;
        desc = Dia01ActTime.desc09;
        gif = Dia01ActTime.gif09;
        video = Dia01ActTime.video09;
        ejercicioNext = Dia01ActTime.ejercicio10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies passed as extras to the detail activity by the info handler below.
        String nombreEjercicio = ejercicio;
        String descripcion = desc;
        String urlGif = gif;
        String nombreVideo = video;

        ImageView imgEjer = v.findViewById(R.id.ejer9);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // 100 pixels, set on the layout params before the first layout pass.
        imgEjer.getLayoutParams().height = 100;

        LinearLayout linearInfo = v.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Set a flag to stop the countdown
                // Opening the detail screen pauses the count twice over, here and in onPause; it
                // stays paused after returning until resume is tapped.
                startActivity(new Intent(getContext(), DetailActCls.class)
                        .putExtra("titulo", nombreEjercicio)
                        .putExtra("desc", descripcion)
                        .putExtra("gif", urlGif)
                        .putExtra("video", nombreVideo));
            }
        });

        // Obtener una referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive integer string: a non-number throws, and 0 would make the tick's
        // duration * 10 divisor zero.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView btnResume = v.findViewById(R.id.continuar);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); //starts the animation
                isPaused = false;
                isCanceled = false;
                // Resume creates a fresh timer from the stored time rather than reusing one; the
                // older timer stops at its first tick that sees a flag set.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the set in percent: with duration 45, 9000 ms
                            // left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // do something when the timer finishes
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNormal = getResources().getString(R.string.sn_weiter);
                    // The manager is created later in onCreateView but read only when tapped, so
                    // it is assigned by then.
                    ttsManager.initQueue(sonidoNormal);
                }
            }
        });

        ImageView btnPause = v.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNormal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonidoNormal);
                }
                // The flag is set after speaking; the timer notices it at its next tick and
                // cancels.
                isPaused = true;
            }
        });

        // Obtener el ImageView del botón de la izquierda
        ImageView flecha_izquierda = v.findViewById(R.id.left);
        flecha_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised so the old timer stops on its next tick instead of running
                // on to onCountdownFinish after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNormal = getResources().getString(R.string.pausa);
                    // Resource text and exercise name are concatenated with nothing between them.
                    ttsManager.initQueue(sonidoNormal + ejercicio);
                }
                // The left arrow loads a new P9 into the same container.
                loadFragment(new P9());
            }
        });

        // Obtener el ImageView del botón de la derecha
        ImageView flecha_derecha = v.findViewById(R.id.right);
        flecha_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoNormal = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sonidoNormal + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Flipped so the falling progress value empties the bar from the other side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // create a new CountDownTimer object
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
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
                // do something when the timer finishes
                onCountdownFinish();

            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for resume because isPaused is not
        // cleared.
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
        // Any pause of the fragment stops the count at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish(){
        // Cleared explicitly, since the final tick may have left a small value showing.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Pasamos al siguiente fragment
        if (sharedPref.getBoolean("voz", true)) {
            String sonidoNormal = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sonidoNormal + ejercicioNext);
        }

        // The end of the count leads to a new P10, matching the right arrow.
        loadFragment(new P10());
    }

    /**
     * Swaps content_main in the host activity without adding to the back stack; it needs an
     * attached fragment because getActivity() must not be null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
