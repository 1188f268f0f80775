/*
 * Runs the rest screen before exercise 14 of the M5_1Activity routine. It counts down
 * M5_1Activity.timePause seconds, shows that exercise's name and GIF, then replaces itself with
 * M14. onCreateView reads static fields of M5_1Activity, wires the buttons and starts the first
 * timer. Buttons and onPause never touch a timer directly. They set isPaused or isCanceled, and
 * the timer cancels itself on its next tick. timeRemaining carries the last ticked value, so the
 * continue button can start a fresh timer from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w.M14;

public class P14 extends Fragment {
 
    String ejercicioName; 
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    // Name of the previous exercise
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    // Pause length in seconds
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen. It stops the timer just as
     * isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. It stays 0 until the first tick and seeds the
     * continue button's timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_1Activity.ejercicio13;
        ejercicioName = M5_1Activity.ejercicio14;
        ejercicioDesc = M5_1Activity.desc14;
        ejercicioGif = M5_1Activity.gif14;
        ejercicioVideo = M5_1Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).
                load(ejercicioGif).
                into(gifImageView);

        // Highlights the ejer14 icon in color_rojo_dark. The layout-param height is in pixels, so
        // 100 means 100 px.
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set flag halts the countdown on its next tick, so rest time does not run out
                // while the detail screen is open. Returning restarts the GIF in onStart but not
                // the timer.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" switches the spoken announcements and "pito" the whistle. Both count as on when
        // the key was never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number. duration is also a
        // divisor in the progress formula, so it is expected to be above zero.
        duration = Integer.parseInt(M5_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countDownTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Announces the previous exercise before switching to M13.
                if (sharedPref.getBoolean("voz", true)) {
                    String left = ejercicio0Name;
                    ttsManager.initQueue(left);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String right = ejercicioName;
                    ttsManager.initQueue(right);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press starts a brand-new timer from timeRemaining. The old timer is never
                // referenced and only stops itself on a tick that sees a set flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // If the first timer was stopped before any tick, this is still 0, so the new
                // timer starts with no time left.
                long newCountDownTime = timeRemaining;

                // Creates a new countdown timer with the remaining time
                new CountDownTimer(newCountDownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Obtener los segundos restantes
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            int newProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, finishing here moves straight to M14 with no
                    // whistle, no announcement and no reset of the bar.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        new CountDownTimer(countDownTime, 100) {//1 segundo = 1000 ms y 0.1 segundos = 100 ms
            public void onTick(long millisUntilFinished) {

                // Self-cancel on a tick is the only way either timer stops, since no handler keeps
                // a reference to it.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Obtener los segundos restantes
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // With duration 30 the start gives 30000 / 300 = 100 and 15000 ms left gives
                    // 50, so the value falls linearly to 0.
                    int newProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisUntilFinished;
                }

            }

            // Plays the whistle and says the exercise name, each per its own preference, then
            // empties the bar and moves on to M14.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String fText = ejercicioName;
                    ttsManager.initQueue(fText);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());
            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación del GIF cuando el fragmento se vuelve visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el fragmento ya no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF y el cronómetro cuando la actividad se pausa
        // Freezes the remaining time when the fragment leaves the foreground. Nothing resumes it
        // except the continue button.
        isPaused = true;
    }

    // Load Fragment
    public void loadFragment(Fragment fragment) {
        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the Fragment by the transaction
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the swap under R.id.content_main rather than running it at once. The
        // transaction is not added to the back stack.
        fragmentTransaction.commit();
    }
}
