/*
 * Runs the rest countdown that sits between two exercises of this day's workout. It reads the
 * upcoming exercise's name, description, GIF, video and the pause length from static fields of
 * Dia05ActTime. onCreateView builds the screen, wires the buttons and starts the first
 * CountDownTimer. The timers, the click handlers and onPause communicate only through the
 * isPaused, isCanceled and timeRemaining fields. Pausing just raises a flag, and the running timer
 * cancels itself on its next tick; play then starts a fresh timer from the saved remaining time.
 * Each move to another exercise screen goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise7TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest countdown shown before exercise 8 of this day. When the time runs out it moves on to M8;
 * the arrows go back to Exercise7TimerFragment or skip ahead to M8.
 */
public class P8 extends Fragment {
    /**
     * Filled from Dia05ActTime in onCreateView. ejercicio0Name holds Dia05ActTime.ejercicio07 and
     * is spoken when the left arrow is pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed from Dia05ActTime.timePause. It is also the basis of
     * the divisor for the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags: every onTick checks both, so setting either one halts whichever timer is
     * running. Only the play button clears them again.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; play resumes from this value. It
     * stays 0 until a tick has stored something.
     */
    private long timeRemaining = 0;
    private boolean isCanceled = false;

    public P8() {
    }

    /**
     * Replaces whatever is shown in R.id.content_main with the given fragment. The fragment must
     * still be attached, because getActivity() is used directly, and commit() schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vistaTiempo = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // obtener datos del ejercicio
        ejercicio0Name = Dia05ActTime.ejercicio07;
        // These static fields must already be set when this fragment is created; they are read as
        // they are.
        ejercicioName = Dia05ActTime.ejercicio08;
        ejercicioDesc = Dia05ActTime.desc08;
        ejercicioGif = Dia05ActTime.gif08;
        ejercicioVideo = Dia05ActTime.video08;
        TextView titulo = vistaTiempo.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Load GIF into GifImageView
        gifImageView = vistaTiempo.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marcar el indicador del ejercicio actual
        ImageView imageView = vistaTiempo.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Cambia el recurso de imagen
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Enlarges the marker for the current exercise; LayoutParams height is in raw pixels, not
        // dp.
        layoutParams.height = 100;

        // Final copies let the anonymous click listener below send the values captured when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout parentLayout = vistaTiempo.findViewById(R.id.info); // Obtener el LinearLayout de información
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen covers this one, so the countdown is paused first; after
                // coming back, the user resumes with the play button.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtén una referencia al TextView pausa
        TextView textPausa = vistaTiempo.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtén el valor de SharedPreferences para voz on/off
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string. It must be positive,
        // since duration * 10 divides the remaining time in each tick.
        duration = Integer.parseInt(Dia05ActTime.timePause);

        progressBar = vistaTiempo.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = vistaTiempo.findViewById(R.id.timer);

        // ttsmanager init
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 30 gives 30000 ms; the product is computed as an int before it
        // is widened to long.
        long endTimeMillis = duration * 1000;

        // Agregar un oyente de clic al icono para pausar el entrenamiento
        ImageView pausa = vistaTiempo.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stopmusic = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stopmusic);
                }
            }
        });

        ImageView left = vistaTiempo.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel itself on its next tick
                // instead of writing into the screen being replaced.
                isPaused = true; isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back to the previous exercise's workout screen, which in this package is Exercise7TimerFragment.
                loadFragment(new Exercise7TimerFragment());
            }
        });

        ImageView right = vistaTiempo.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead drops the remaining rest, and unlike the natural finish no
                // whistle is played.
                isPaused = true; isCanceled = true;
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView play = vistaTiempo.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String stopmusic = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stopmusic);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false; isCanceled = false;

                // Create a new CountDownTimer with the remaining time after resuming
                long timeRemaining = P8.this.timeRemaining;

                // Ticks every 100 ms like the first timer, but starts from the saved milliseconds
                // instead of the full pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Lógica para el cuenta regresiva de pausa
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Remaining time as a percentage of the full pause: with duration 30,
                            // 15000 ms gives 15000 / 300 = 50.
                            int retro = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(retro);
                            // Actualizar el tiempo restante
                            P8.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this goes straight to M8 without the
                        // whistle, the spoken name or resetting the bar.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(endTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, info, both arrows and onPause only set flags, and the timer is stopped
                // here. timeRemaining is left at the last unpaused tick.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Lógica para el cuenta regresiva de pausa
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 29999 ms shows 29 right after the start and
                    // the label reads 0 during the last second.
                    textView.setText(String.valueOf(secondsRemaining));
                    // At the start, 30000 / (30 * 10) = 100, so the bar begins full and falls
                    // toward 0.
                    int retro = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(retro);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        };
        // Counting starts as soon as the view is built, which is before onStart runs.
        timer.start();

        return vistaTiempo;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is not in the foreground
        gifImageView.stopAnimation();
        // Whenever the fragment leaves the foreground, for example when DetailActCls opens, the
        // flag makes the running timer cancel on its next tick.
        isPaused = true;
    }
}
