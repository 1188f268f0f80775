/*
 * Shows a rest screen that counts down Dia11.timePause seconds while naming and animating the
 * upcoming exercise (the twelfth entries read from Dia11), then swaps in M12. The initial timer
 * and any timer the continue button builds share the isPaused and isCanceled flags. Each timer
 * cancels itself on its first tick after either flag is set. timeRemaining keeps the last tick's
 * value so continue can restart from it. Pause, the info panel and onPause set isPaused, while the
 * arrows set both flags and replace this fragment with M11 or M12. Voice and whistle cues follow
 * the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M12;

public class P12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia11.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow goes back to it;
     * the other fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    /**
     * Written on every running tick and never reset on pause, so it is the starting length for the
     * timer built by continue; stays 0 until a first tick happens.
     */
    private long timeRemaining = 0; // Variable para realizar un seguimiento del tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflaterLocal, ViewGroup containerLocal, Bundle savedInstanceStateLocal) {
        View view = inflaterLocal.inflate(R.layout.fragment_clase_ejercicio_pause, containerLocal, false);

        //////////////////////////////////////////////////NOMBRE DE EJERCICIOS//////////////////////////////
        ejercicio0Name = Dia11.ejercicio11;
        ejercicioName = Dia11.ejercicio12;
        ejercicioDesc = Dia11.desc12;
        ejercicioGif = Dia11.gif12;
        ejercicioVideo = Dia11.video12;

        TextView textViewNameEjercicio = view.findViewById(R.id.titulo);
        textViewNameEjercicio.setText(ejercicioName);


        //get gifView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view; its animation is then started and
        // stopped by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //icon
        ImageView ic = view.findViewById(R.id.ejer12);
        ic.setImageResource(R.drawable.ic_ejercicios);
        ic.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is assigned before the first layout pass, so it is used when the view
        // is first measured.
        ic.getLayoutParams().height = 100;

        // Snapshots of the exercise data captured by the info listener and passed as the extras
        // DetailActCls reads.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Holds the countdown on its next tick so the rest does not run out while the
                // detail screen is open; only continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Launch the new activity
                startActivity(intent);
            }
        });
        //////////////////////////////////////////////////PAUSE TEXT Y NOMBRE DE EJERCICIOS//////////////////////////////
        TextView pauseTextView = view.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        /// SHARED PREFERENCES/////////////////////////
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains toward the opposite side as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as int and then widened to long, so 30 s gives 30000 ms.
        long durationInMilliseconds = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it at its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so the running timer cancels itself on its
                // next tick instead of counting on for a removed view.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M11());
            }
        });
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest, speaking the upcoming exercise's name while switching straight
                // to it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M12());
            }
        });
        //////////////////////////////////////////MANEJAR COUNTDOWN////////////////////////////////////////////
        ImageView imageViewBtn = view.findViewById(R.id.continuar);
        imageViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // Flags are cleared before a fresh timer starts; the earlier timer already
                // cancelled itself on a flagged tick.
                isPaused = false;
                isCanceled = false;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz2);
                }
                gifImageView.startAnimation();

                // Resumes from the last ticked value: paused at 12400 ms, the new timer runs about
                // 12.4 s more; with no earlier tick it is 0.
                long currentTimeRemaining = timeRemaining;

                new CountDownTimer(currentTimeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the initial timer, the remaining fraction times 100:
                            // a 30 s rest at 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() { // call after finish

                        // Unlike the initial timer, finishing after a resume plays no whistle and
                        // speaks nothing before switching.
                        loadFragment(new M12());
                    }
                }.start();

            }
        });

        //////////////////////////////////////////MANEJAR COUNTDOWN////////////////////////////////////////////
        CountDownTimer cTimer = new CountDownTimer(durationInMilliseconds, 100) {
            // Shows whole seconds left, truncated, so 2999 ms displays 2.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set the progress value
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Self-cancelling is the only way the pause paths stop this timer, since no
                    // other code keeps a reference to it.
                    cancel();
                }

            }

            // The whistle sounds first and the exercise name second, so the exercise screen opens
            // with both cues queued.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz3 = ejercicioName;
                    ttsManager.initQueue(voz3);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }

        };
        cTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; an isPaused set by onPause stays true, so the countdown
        // waits for continue.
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
        // Leaving the foreground pauses the countdown exactly as the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since the transaction comes from the host activity;
        // replace removes this fragment from content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
