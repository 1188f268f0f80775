/*
 * Runs one timed exercise screen from the exercise data numbered 04 on Dia02: a title, a GIF
 * loaded with Glide, a detail link and a countdown that ticks every 100 ms and updates a seconds
 * label and a progress bar. The timers are never stored, so they are controlled only through the
 * shared isPaused and isCanceled flags, which each timer checks on every tick before it cancels
 * itself. timeRemaining carries the last ticked value from one timer to the next, which is how
 * continue resumes where the countdown stopped. Leaving the screen always goes through
 * loadFragment, which swaps another fragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P5;

/**
 * Fragment for one timed exercise of the day: it shows the exercise, counts down Dia02.timeSerie
 * seconds, then moves on to P5. The left button goes back to P4 and the right button skips to P5.
 */
public class M4 extends Fragment {
    /**
     * Created near the end of onCreateView but used by the click handlers above that point; this
     * works because no click can arrive until onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to indicate if the timer has been canceled
    /**
     * Written on every running tick, not only when pausing, so after a pause it lags the true
     * remaining time by at most one 100 ms tick.
     */
    private long timeRemaining = 0; // Store the remaining time when paused
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data comes from static fields on Dia02, numbered 04 here. The next exercise's
        // name is read now so it can be spoken when this one ends.
        ejercicio = Dia02.ejercicio04;
        desc = Dia02.desc04;
        gif = Dia02.gif04;
        video = Dia02.video04;
        ejercicioNext = Dia02.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies of the current values, captured by the info listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);

        // Establecer una imagen
        ejer4.setImageResource(R.drawable.ic_tool_8);

        // cambiar el tamaño de la imagen
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // The height is in pixels and is set before the inflated view is attached, so its first
        // layout already uses 100.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; it resumes only when the
                // user presses continue.
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", title);
                detailActivity.putExtra("desc", description);
                detailActivity.putExtra("gif", gifUrl);
                detailActivity.putExtra("video", videoUrl);
                startActivity(detailActivity);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = Dia02.timeSerie;
        // timeSerie is a count of seconds held as text; a non-numeric value makes parseInt throw
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick.
                isCanceled = false; // Reset the isCanceled flag
                // Restart the timer if it was paused
                long timeRemaining = M4.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    // Código para actualizar el temporizador
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if it is paused or canceled
                        } else {
                            // Code to update the timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining time onto a 0 to 100 scale: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The qualifier is required here, because the unqualified name refers
                            // to the captured local, and Java does not allow that local to be
                            // assigned inside the anonymous class.
                            M4.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Call a separate method to update the UI
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // Only the flag is set; the running timer stops on its next tick, and
                // timeRemaining still holds its last value for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, this timer cancels itself on its next tick instead of
                // running on after the fragment has been replaced.
                isCanceled = true; // Set isCanceled flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back speaks this exercise's own name after the pausa text; the right
                    // button and onCountdownFinish speak the next exercise's name instead.
                    String speech = pausa + ejercicio;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled flag to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String speech = pausa + ejercicioNext;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 30 becomes 30000.
        long timern = duration * 1000;
        new CountDownTimer(timern, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is the only way a timer is stopped, so pause and navigation act at
                // most one tick late.
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if it is paused or canceled
                } else {
                    // Integer division turns the milliseconds into whole seconds, so 29999 ms
                    // shows as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                }
            }

            public void onFinish() {
                // Call a separate method to update the UI
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing also stops the countdown; onStart restarts only the GIF, so the timer stays
        // stopped until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared here explicitly.
        progressBar.setProgress(0);

        // Both "pito" and "voz" count as on when the preference has never been set.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String speech = pausa + ejercicioNext;
            ttsManager.initQueue(speech);
        }

        // This takes the same route as the right button, so whether the time runs out or the user
        // skips, the next screen is P5.
        loadFragment(new P5());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is called without a check, so this must run only while the fragment is
        // attached; replace removes whatever is in content_main, including this fragment.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
