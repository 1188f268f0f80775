/*
 * Reads entry 03 of EstMusc02 for title, description, GIF and video, and only the title of entry
 * 04 for announcements. The timer started in onCreateView and each one started by continue share
 * the counter, the bar and timeRemaining. Each of them cancels itself on a tick that finds
 * isPaused or isCanceled set. Every control and lifecycle stop only sets those flags, so stopping
 * takes effect on the timer's next tick. Spoken cues depend on the "voz" preference and the
 * whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.pause.StretchPauseFragment4;

/**
 * This is the timed exercise screen for exercise 03. It counts down EstMusc02.timeSerie seconds
 * and then moves to StretchPauseFragment4. The left arrow goes back to P3 and the right arrow skips ahead to StretchPauseFragment4.
 */
public class M3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;


    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it again before
     * starting a new timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave the screen; continue resets it so the replacement
     * timer survives its first tick.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds from the most recent unpaused tick, and continue resumes from exactly
     * this amount.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = EstMusc02.ejercicio03;
        desc = EstMusc02.desc03;
        gif = EstMusc02.gif03;
        video = EstMusc02.video03;
        ejercicioNext = EstMusc02.ejercicio04;
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Highlights the ejer3 slot with ic_tool_8 at a height of 100 pixels, since LayoutParams
        // works in pixels.
        ejer3.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause and open the exercise details
                gifImageView.stopAnimation();
                // The flag halts the countdown on its next tick while DetailActCls is in front;
                // returning does not restart it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The four extras "titulo", "desc", "gif" and "video" are the keys DetailActCls
                // must read.
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException on a timeSerie that is not a plain
        // integer, which aborts creating the view.
        duration = Integer.parseInt(EstMusc02.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;
                // A fresh timer for the stored remainder; the 100 ms tick interval and the flag
                // check match the first timer.
                new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 and 5000 ms left give 5000 / 200 = 25, while
                            // the counter shows 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when "voz" is on, and only after the new timer has
                // started.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(instructionText);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here; it notices isPaused on its next tick and stops,
                // so timeRemaining stays at the last running value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(instructionText);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first keeps the old timer from going on to onCountdownFinish,
                // which would load StretchPauseFragment4 after this screen was replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    // The spoken text is the pausa string with the current title appended
                    // directly.
                    instructionText += ejercicio;
                    ttsManager.initQueue(instructionText);
                }
                loadFragment(new P3());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String instructionText = resources.getString(R.string.pausa);
                    // Announces the upcoming title, the same text onCountdownFinish speaks before
                    // loading StretchPauseFragment4.
                    instructionText += ejercicioNext;
                    ttsManager.initQueue(instructionText);
                }
                loadFragment(new StretchPauseFragment4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its filled part shrinks toward the opposite
        // end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Divisor that maps the remaining milliseconds onto a 0-100 progress scale
        int refreshInterval = duration * 10;

        // Initialize the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The only place the first timer stops; every other handler just sets the flags
                // checked here.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 4999 ms shows as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / refreshInterval);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Any trip to the background stops the countdown on its next tick; onStart restarts the
        // animation but not the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar outright, whatever value the final tick left.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String instructionText = resources.getString(R.string.pausa);
            instructionText += ejercicioNext;
            ttsManager.initQueue(instructionText);
        }
        // Reemplazar el fragmento actual con la siguiente pausa
        loadFragment(new StretchPauseFragment4());
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; this needs
     * getActivity() to be non-null, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }
}
