/*
 * Runs the rest period before exercise 10 of the Ent02 routine. It shows that exercise's name and
 * gif, then counts down Ent02Activity.timePause seconds on a text view and a progress bar. When
 * the count ends it whistles, speaks the name and replaces itself with M10 in content_main.
 * Stopping is cooperative: the buttons and onPause only set flags, and the running timer cancels
 * itself on its next tick. Continue then starts a new timer from timeRemaining, the value stored
 * by the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w.M9;

public class P10 extends Fragment {
    /**
     * Pause length in whole seconds; it is also the divisor in both timers' progress formula.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag being true makes the next tick of the running timer cancel it, so these flags
     * are how every control stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its
     * timer from this value.
     */
    private long timeRemaining=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name is kept only so the "back" button can announce it.
        // Everything else on this screen describes exercise 10.
        ejercicio0Name = Ent02Activity.ejercicio09;
        ejercicioName = Ent02Activity.ejercicio10;
        ejercicioDesc = Ent02Activity.desc10;
        ejercicioGif = Ent02Activity.gif10;
        ejercicioVideo = Ent02Activity.video10;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        // Inicializar GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView); // `view` es la vista del Fragment

        // Cargar y reproducir el archivo GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView eject = (ImageView) view.findViewById(R.id.ejer10);
        eject.setImageResource(R.drawable.ic_ejercicios);
        eject.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px, not 100 dp.
        eject.getLayoutParams().height = 100;


        // Final copies so that the info click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also stops the countdown, which resumes only through
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string; "20" gives 20 here
        // and 20000 ms below.
        duration = Integer.parseInt(Ent02Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000; // Convert duration to milliseconds

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        final ImageView regresar = (ImageView) view.findViewById(R.id.left);
        regresar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop this fragment's timer at its next tick, so it does not keep
                // running and call loadFragment after the replacement.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    // Speaks the previous exercise's name, since this button leads back to M9.
                    ttsManager.initQueue(toSpeak);
                }

                // "Back" returns to M9, the exercise before this pause.
                loadFragment(new M9());
            }
        });

        final ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // "Next" skips the rest of the pause and goes straight into M10.
                loadFragment(new M10());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isCanceled = false;

                // Example: paused with 7400 ms left, the new timer counts down from 7400 ms while
                // the progress formula still uses the full duration, so the bar continues from
                // where it stopped.
                long timeRemainingInMillis = timeRemaining;

                new CountDownTimer(timeRemainingInMillis, 100) {

                    @Override
                    public void onTick(long milisegundos) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milisegundos / 1000));
                            int progress = (int) ((milisegundos) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = milisegundos;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one moves to M10 without the
                    // whistle, the spoken name or the progress reset.
                    public void onFinish() {

                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // Create a new CountDownTimer instance for the duration of the pause
        new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long milisegundos) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milisegundos / 1000));
                    // Percent of the pause left: ms / (duration * 1000) * 100 simplifies to ms /
                    // (duration * 10). With duration 20 and 15000 ms left, 15000 / 200 = 75. A
                    // timePause of 0 makes this divide by zero.
                    int progress = (int) ((milisegundos) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = milisegundos;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name each follow their own preference key, pito and
                // voz, and both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Resets the bar to empty before the fragment is replaced.
                progressBar.setProgress(0);

                // The pause screen always leads into M10, the exercise whose name, gif and
                // description were loaded above.
                loadFragment(new M10());
            }
        }.start();


        return view;
    }


    // Método para reanudar la animación cuando el Fragment se hace visible
    @Override
    public void onStart() {
        // Restarts only the gif; isPaused stays as onPause left it, so after returning from
        // another screen the gif plays while the countdown waits for the continue button.
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }

    // Método para pausar la animación cuando el Fragment no es visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }
    
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replace is committed without addToBackStack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
