/*
 * Runs the timed screen for the exercise stored in the Dia09 fields ending in 03: onCreateView
 * copies its title and media, wires the buttons, and starts a countdown of Dia09.timeSerie
 * seconds. Ticks update the seconds label, the progress bar and timeRemaining only while isPaused
 * and isCanceled are both false, and otherwise cancel their own timer. Pause, info and the arrows
 * just set those flags, and the continue button starts a new timer from timeRemaining. When the
 * countdown ends, onCountdownFinish moves on to a new P4 through loadFragment; the left arrow
 * loads a new P3 and the right arrow a new P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.exercisefragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P4;

public class ExerciseTimerFragment3 extends Fragment {

    /**
     * Copied from Dia09 in onCreateView; the left arrow speaks ejercicio, while the right arrow
     * and the end of the countdown speak ejercicioNext.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * These flags are shared by the first timer and any timer that continue creates, and each tick
     * checks both before touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last visible tick; continue starts its timer from this
     * value, which is 0 before any tick has run.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of Dia09 are read once, when the view is built, so they must be
        // filled beforehand.
        ejercicio = Dia09.ejercicio03;
        desc = Dia09.desc03;
        gif = Dia09.gif03;
        video = Dia09.video03;
        ejercicioNext = Dia09.ejercicio04;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots of the fields, captured by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView equipamiento = view.findViewById(R.id.ejer3);
        equipamiento.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutP = equipamiento.getLayoutParams();
        // This is a raw pixel height changed on the params object in place, and it takes effect
        // when the view is laid out.
        layoutP.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details stops the GIF and pauses the countdown, which restarts only
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true; // Indicar que se ha pausado la cuenta regresiva

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //Obtenemos los ajustes y el tiempo de duración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise, used for the first timer's total and for scaling the progress bar;
        // parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia09.timeSerie);

        ///CONTINUAR
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Indicar que se ha reanudado la cuenta regresiva
                isCanceled = false;

                // The new timer counts down from what was left, not from the full duration: for
                // example, 7300 ms left resumes at 7300 and shows 7.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the whole: with duration 20, the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante para reanudar
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken unless "voz" is stored as false; a missing setting counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ///PAUSA
        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag is enough: the next tick of the running timer sees it and
                // cancels, leaving timeRemaining at the last value displayed.
                isPaused = true;

            }
        });

        /////IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of updating this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pausa string and the current exercise name are joined with nothing
                    // between them.
                    ttsManager.initQueue(text + ejer);
                }

                // Goes back by loading a new P3.
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ////DERECHA
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text + ejer);
                }

                // Skips ahead to a new P4 without waiting for the countdown.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress value empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The click handlers defined above reach ttsManager only after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs for duration seconds in milliseconds, for example 20 gives 20000,
        // ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante para reanudar
                } else {
                    cancel();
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
        // The GIF resumes here, but isPaused is left as it is, so a countdown paused by onPause
        // waits for the continue button.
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
        // Leaving the screen stops the countdown on its next tick, just as the pause button does,
        // but with no voice cue.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It plays the whistle and speaks the next exercise if those
     * settings are on (both default to on), then opens P4.
     */
    private void onCountdownFinish() {
        // The bar is zeroed explicitly because the last tick's value may not have reached 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            // The cue is the pausa string with the next exercise's name appended directly.
            ttsManager.initQueue(text + ejer);
        }

        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment into R.id.content_main and commits without adding to the back stack;
     * getActivity() means this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
