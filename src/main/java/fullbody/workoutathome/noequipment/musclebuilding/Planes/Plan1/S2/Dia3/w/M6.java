/*
 * Runs one timed exercise screen. onCreateView reads the sixth exercise's title, description, GIF
 * and video from Dia03ActTime, shows them, and starts a countdown of timeSerie seconds. Ticks
 * update the timer text, the progress bar and timeRemaining, and a tick cancels its own timer once
 * isPaused or isCanceled has been set by pause, info, the arrows or onPause. Continue clears the
 * flags and starts a new countdown from timeRemaining. A finished countdown goes through
 * onCountdownFinish, which gives whistle and voice cues and loads P7. The arrows load P6 or P7
 * directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * This flag is checked on every tick. Setting it stops the timer only at the next onTick,
     * which calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, together with isPaused, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick. Continue restarts from here, so the value is 0 if
     * continue comes before any tick.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series. It gives both the initial milliseconds and the divisor in the progress
     * formula.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio06;
        desc = Dia03ActTime.desc06;
        gif = Dia03ActTime.gif06;
        video = Dia03ActTime.video06;
        ejercicioNext = Dia03ActTime.ejercicio07;

        // The info click listener captures these effectively final copies. They shadow the
        // same-named fields below.
        String title = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is changed on LayoutParams before the first layout pass, so it takes effect
        // when the view is laid out. The value is in pixels.
        params.height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown at its next tick, and continue resumes
                // it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar el contador desde donde se detuvo
                long timeToContinue = timeRemaining;
                // Each resume creates a new timer, sized to the stored timeRemaining and ending in
                // the shared onCountdownFinish.
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished/1000;
                            textView.setText(String.valueOf(seconds));
                            // Percentage of the full series remaining. With duration 45 the
                            // divisor is 450, so 9000 ms left gives 20 and 45000 ms gives 100.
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
                // Voice cues are on by default, because the "voz" lookup falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // isCanceled is left false, so continue picks up this same exercise from
                // timeRemaining.
                isPaused = true;
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised before the transaction, so the running timer cancels
                // instead of later calling onCountdownFinish on this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the pausa string followed by the current exercise's title.
                    String string = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(string);
                }
                loadFragment(new P6());
            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward speaks the next exercise's title, matching the P7 screen
                    // loaded next.
                    String string = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(string);
                }
                loadFragment(new P7());
            }
        });

        // These are assigned before the first timer starts, since every tick writes to textView
        // and progressBar and the click handlers use ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear un nuevo temporizador de cuenta regresiva con la duración especificada
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished/1000;
                    textView.setText(String.valueOf(seconds));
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. A countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // When the fragment leaves the foreground, such as while DetailActCls is open, the
        // countdown cancels at its next tick.
        isPaused = true;
    }

    /**
     * Both the initial and the resumed timers finish here. It empties the bar, whistles unless
     * "pito" is false, announces the next exercise and loads P7, as the right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
        SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(string);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P7());
    }

    /**
     * Swaps the content in R.id.content_main without adding to the back stack. It needs
     * getActivity() to be non-null, that is, the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
