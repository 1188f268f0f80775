package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.exercise.M9;

/**
 * Rest screen between exercise 08 and exercise 09. The left arrow goes back to M8; the right
 * arrow, and the end of the countdown, go on to M9.
 */
public class P9 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran while not paused. Stays 0 until the first such
     * tick, and is the start value when the countdown is resumed.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Ejercicio anterior y siguiente de esta pausa
        ejercicio0Name = Hiit05Act.ejercicio08;
        ejercicioName = Hiit05Act.ejercicio09;
        ejercicioDesc = Hiit05Act.desc09;
        ejercicioGif = Hiit05Act.gif09;
        ejercicioVideo = Hiit05Act.video09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen9 = view.findViewById(R.id.ejer9);
        imagen9.setImageResource(R.drawable.ic_ejercicios);
        imagen9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen9.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layInfo = view.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen only pauses. The countdown stays stopped on return
                // until the continue button starts a new timer.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Hiit05Act.timePause must hold whole seconds as digits. Text that is not a number throws
        // NumberFormatException here. It should also be above zero, because the progress maths
        // below divides by duration * 10.
        duration = Integer.parseInt(Hiit05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties the other way as the progress value falls toward
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a 20 second pause gives 20000. The product is worked out in int
        // before it is widened to long.
        final long totalTimeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String translation = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(translation);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled makes the running timer cancel itself on its next tick, so it cannot
                // reach onFinish and load M9 after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left arrow: stop the running timer before going on to M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String translation = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(translation);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from the last stored remaining time, because the old
                // one cancelled itself when it saw the pause flags.
                long timeRemaining = P9.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked on a tick. A pause therefore takes effect
                        // within about 100 ms, and the stored remaining time keeps the value from
                        // the last tick before it.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs 100 down to 0: millis / (duration * 10). For example,
                            // 20 s with 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P9.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle or
                        // spoken name before moving to M9.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the flags are set, the timer cancels itself here, so onFinish below only runs
                // when the countdown was never paused or cancelled.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" default to true, so the whistle and voice stay on until the
                // user turns them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproducir el sonido del silbato
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el Fragment está visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el Fragment ya no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el Fragment se pausa
        gifImageView.stopAnimation();
        // Leaving the screen also stops the countdown, which then restarts only through the
        // continue button.
        isPaused = true;
    }

    /**
     * Swaps the shown fragment in the activity's content_main. The fragment has to be attached,
     * since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
