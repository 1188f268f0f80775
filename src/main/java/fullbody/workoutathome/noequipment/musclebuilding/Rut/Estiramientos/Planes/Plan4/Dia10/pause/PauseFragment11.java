/*
 * Counts down a rest period before Dia10's eleventh exercise, showing that exercise's title and
 * gif and a link to its details, then replaces itself with M11 in R.id.content_main. A first timer
 * runs for Dia10.timePause seconds, and each tick writes the seconds label, the progress bar and
 * timeRemaining. Pause, info, the arrows and onPause raise isPaused or isCanceled, and any live
 * timer cancels on its next tick when it sees them. Continue lowers both flags and starts a new
 * timer from timeRemaining. The "voz" and "pito" preferences, both on by default, decide whether
 * prompts are spoken and whether the whistle plays at the end.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M11;

/**
 * Pause screen shown before exercise 11 of day 10; counts down the pause, then replaces itself
 * with M11 in R.id.content_main.
 */
public class PauseFragment11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest from Dia10.timePause. It sets the first timer's length and divides
     * every tick's milliseconds to get progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of every timer. Only the continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows, so a timer left ticking after navigation cancels itself on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read by continue as the new timer's start. Before any tick
     * it is 0, so continuing that early gives a timer with no time left.
     */
    private long timeRemaining = 0;
    /**
     * The previous exercise's name, spoken when the left arrow returns to M10.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data is read from Dia10's static fields each time the view is created.
        ejercicio0Name = Dia10.ejercicio10;
        ejercicioName = Dia10.ejercicio11;
        ejercicioDesc = Dia10.desc11;
        ejercicioGif = Dia10.gif11;
        ejercicioVideo = Dia10.video11;

        final TextView tv0 = rootView.findViewById(R.id.titulo);
        tv0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The gif comes from the URL string in Dia10.gif11, and its animation is started in
        // onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A 100-pixel height set before the first layout, so the icon is drawn at that size from
        // the start.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Viewing details pauses the countdown. Nothing restarts it on return except the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", title);
                info.putExtra("desc", description);
                info.putExtra("gif", gifUrl);
                info.putExtra("video", videoUrl);
                startActivity(info);
            }
        });


        final TextView tvP = rootView.findViewById(R.id.textPausa);
        tvP.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String dur = Dia10.timePause;
        // The string must parse as a nonzero integer. Otherwise parsing throws, or the progress
        // division fails.
        duration = Integer.parseInt(dur);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar empty toward the other side as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Create an instance of TTSManager and initialize it
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives a 30000 ms timer.
        long end = duration * 1000;

        ImageView tiempo = rootView.findViewById(R.id.pausa);
        tiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raises the flag only. The timer cancels on its next tick, keeping timeRemaining
                // at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView iLeft = rootView.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With isCanceled raised, the running timer cancels itself on its next tick
                // instead of continuing behind the next screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to exercise 10, speaking its name first when "voz" is on.
                loadFragment(new M10());  // Volver al ejercicio anterior
            }
        });
        ImageView iRight = rootView.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ends the pause early and opens exercise 11.
                loadFragment(new M11());  // Pasar al siguiente ejercicio
            }
        });
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // The flags are lowered before the new timer starts, so its first tick does not
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo contador con el tiempo restante cuando se presiona el botón
                long remaining = timeRemaining;
                // A new timer picks up from the saved milliseconds because the old one has
                // cancelled itself. On finish it loads M11 with no whistle or spoken name.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same division as the first timer, so the bar continues from its
                            // paused level.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Crear el contador con el tiempo de pausa
        new CountDownTimer(end, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing or navigating stops this timer at its next tick, and this branch is the
                // only place it is cancelled.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer percentage of the pause left. With duration 30 the divisor is 300,
                    // so 30000 ms gives 100, 15000 ms gives 50, and below 300 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the pause ends without being cancelled. It whistles, announces
                // the exercise, empties the bar and shows M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, for example after the details
        // screen closes.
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
        // Going to the background also pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main. It must run while the fragment is attached,
     * because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
