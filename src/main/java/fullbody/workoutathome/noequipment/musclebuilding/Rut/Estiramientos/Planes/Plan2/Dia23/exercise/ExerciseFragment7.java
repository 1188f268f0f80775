/*
 * Shows the seventh timed exercise of the Dia23 sequence and runs its countdown. onCreateView
 * takes exercise 7's title, description, GIF and video, plus the shared series length, from Dia23
 * statics, wires the info, continue, pause, left and right buttons, and starts a timer of
 * timeSerie seconds. All of these share isPaused, isCanceled and timeRemaining: a set flag makes
 * the live timer cancel itself on its next tick, and continuar starts a replacement timer from the
 * last remainder. A finished countdown or the right button loads P8; the left button loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P8;

public class ExerciseFragment7 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per series, parsed from Dia23.timeSerie; it sets the first timer's length and the
     * divisor of the progress formula.
     */
    private int duration;
    /**
     * Timers are held only in local variables, so they stop by checking this flag and isCanceled
     * on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by every unpaused tick and used as the length of the timer continuar creates; 0
     * until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Copied from Dia23 on view creation; ejercicioNext feeds only the spoken announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia23.ejercicio07;
        desc = Dia23.desc07;
        gif = Dia23.gif07;
        video = Dia23.video07;
        ejercicioNext = Dia23.ejercicio08;

        // Set los parametros
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies for the info listener, so the detail screen gets the values read here.
        final String ejercicioFinal = ejercicio;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        ImageView ejer = rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Mutating these params before the first layout makes the icon 100 px tall.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown was paused above, so it stays frozen after returning from
                // DetailActCls until continuar is tapped.
                Intent next = new Intent(getContext(), DetailActCls.class);
                next.putExtra("titulo", ejercicioFinal);
                next.putExtra("desc", descFinal);
                next.putExtra("gif", gifFinal);
                next.putExtra("video", videoFinal);
                startActivity(next);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView b = rootView.findViewById(R.id.continuar);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Seeds the new timer with the saved remainder, e.g. 6,100 ms after a pause at
                // that point.
                long timeRemaining2 = timeRemaining;

                CountDownTimer timer = new CountDownTimer(timeRemaining2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated seconds left: 2,700 ms shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percent of the series still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 40, 30,000 ms left gives 30000 / 400 = 75.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer on the first tick after a pause or navigation,
                            // keeping the last remainder.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Spoken unless voz is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView l = rootView.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Left speaks the current exercise's name, while right and the automatic
                    // advance speak the next one's.
                    String speech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(speech);
                }
                // The flags make the orphaned timer cancel itself on its next tick instead of
                // reaching onCountdownFinish and loading P8.
                loadFragment(new P7());
            }
        });

        ImageView r = rootView.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value empties toward the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners, which is safe because they fire only on later clicks.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. 60 becomes 60,000.
        final long duration2 = duration * 1000;

        CountDownTimer timer = new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percent of the series still left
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

        // The countdown runs from view creation; onStart only starts the GIF.
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarting the animation does not clear isPaused, so after onPause the countdown resumes
        // only through continuar.
        super.onStart();
        // Start playing the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Any pause of the host freezes the countdown on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset explicitly because the last tick may have left a non-zero value.
        progressBar.setProgress(0);
        // The whistle and the speech follow separate preferences, both defaulting to on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speech);
        }
        // Moves on automatically to P8, like the right button.
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; commit schedules replacing the fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
