/*
 * Runs the pause before the day's eleventh exercise and opens it when the time runs out.
 * onCreateView reads the exercise's name, description, GIF and video, and the pause length, from
 * static Dia04 fields and fills the shared pause layout. It then starts a CountDownTimer that
 * records the milliseconds left on every tick. Controls and onPause stop that timer only
 * indirectly, through the isPaused and isCanceled flags that each tick checks. The continue
 * control builds a new timer from the recorded time. The "voz" and "pito" preferences, both on by
 * default, gate the spoken prompts and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment11;

/**
 * Rest screen shown before exercise 11: counts down Dia04.timePause seconds, then opens
 * ExerciseFragment11. Left
 * returns to ExerciseFragment10 and right skips to ExerciseFragment11.
 */
public class P11 extends Fragment {
    /**
     * Holds the seconds still left, shown as a whole number.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Dia04.timePause, also the divisor that turns milliseconds into
     * the bar's percentage.
     */
    private int duration;
    /**
     * ejercicio0Name is exercise 10's name, spoken when going back; the remaining four describe
     * exercise 11.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: when either flag is true, the running timer cancels itself; only the
     * continue control resets them to false.
     */
    private boolean isPaused;
    private boolean isCanceled;
    /**
     * Milliseconds left at the most recent tick; it is 0 before any tick runs and is the start
     * value for a resumed countdown.
     */
    private long timeRemaining;

    /**
     * Fragments need a public no-argument constructor for the framework to recreate them; the
     * state starts unpaused with no time recorded.
     */
    public P11() {
        // Initialize variables
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia04 values must be filled in before this view is created, since they are
        // copied only here.
        ejercicio0Name  = Dia04.ejercicio10;
        ejercicioName   = Dia04.ejercicio11;
        ejercicioDesc   = Dia04.desc11;
        ejercicioGif    = Dia04.gif11;
        ejercicioVideo  = Dia04.video11;

        TextView mEjercicio = rootView.findViewById(R.id.titulo);
        mEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Loads the GIF; the lifecycle methods and controls below decide when it animates.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Mostrar próximo ejercicio
        ImageView imageView = rootView.findViewById(R.id.ejer11);

        // Highlights exercise 11's slot with a red-tinted icon; 100 is a pixel height, not dp.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorDisable = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorDisable, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals that the anonymous listener captures for the detail intent.
        final String titu    = ejercicioName;
        final String des     = ejercicioDesc;
        final String gif     = ejercicioGif;
        final String video   = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail screen is open and does
                // not restart by itself on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; "30" yields 30
        // seconds.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The voice prompts in the listeners and timers below are queued on this manager.
        ttsManager.init(getContext());


        // Converts seconds to milliseconds: "30" becomes 30000.
        final long NUM10 = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                // The timer itself cancels on its next tick; timeRemaining keeps the value the
                // continue control resumes from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel on its next tick rather
                // than keep going after the switch.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Says exercise 10's name, since that is where the left control leads.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Says exercise 11's name before skipping the rest of the pause.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new ExerciseFragment11());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continue GIF animation
                gifImageView.startAnimation();
                // With both flags cleared, the new timer's ticks run; the previous timer already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Continue countdown from time remaining
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop timer
                            return;
                        }

                        textView.setText(String.valueOf(l / 1000));
                        // Same formula as the first timer, so the bar picks up where it stopped.
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = l;
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume opens exercise 11 directly, without the whistle,
                        // the spoken name or clearing the bar.
                        loadFragment(new ExerciseFragment11());
                    }
                };
                timer.start();
            }
        });

        // Starts counting right away when the view is created, with 100 ms ticks.
        CountDownTimer timer = new CountDownTimer(NUM10, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Dividing by 1000 drops the fraction: 9500 ms shows "9".
                textView.setText(String.valueOf(l / 1000));
                // Percentage left: for duration 20 the divisor is 200, so l = 20000 gives 100 and
                // l = 5000 gives 25.
                int progress = (int) (l / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = l;
            }

            @Override
            public void onFinish() {
                // The whistle plays and the exercise name is queued before the screen changes.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, since the final tick may leave a small value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment11());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown still needs the continue control.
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
        // Stop GIF animation when fragment is paused
        gifImageView.stopAnimation();
        // The countdown stops on its next tick after the screen loses focus.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity. The fragment must still be
     * attached, since getActivity() is null otherwise, and commit() throws IllegalStateException
     * if it runs after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
