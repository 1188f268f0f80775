/*
 * Runs a rest countdown before the exercise described by CoolEnt09's *08 fields, then moves on to
 * M8. onCreateView copies the exercise data and the rest length, wires the buttons and starts a
 * timer that refreshes the timer text, the progress bar and timeRemaining every 100 ms. Buttons
 * and onPause never stop a timer directly: they set isPaused or isCanceled, and the timer's next
 * tick sees the flag and cancels itself. The continue button starts a new timer from
 * timeRemaining. Leaving the screen goes through loadFragment, which puts M7 or M8 into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.M8;

public class P8 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, taken from CoolEnt09.timePause. It also scales the progress
     * value in both timers.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Each timer reads this on every tick and cancels itself when it is true. Only the continue
     * button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons, so the old timer's next tick
     * cancels after the fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The continue button restarts
     * from here. It stays 0 until the first such tick, so a timer started before then begins at
     * zero.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Previous exercise's name (CoolEnt09.ejercicio07), spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is created. Later changes to CoolEnt09 do not reach this screen
        // until it is created again.
        ejercicio0Name = CoolEnt09.ejercicio07;
        ejercicioName = CoolEnt09.ejercicio08;
        ejercicioDesc = CoolEnt09.desc08;
        ejercicioGif = CoolEnt09.gif08;
        ejercicioVideo = CoolEnt09.video08;
        TextView ejercicioNameText = view.findViewById(R.id.titulo);
        ejercicioNameText.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the image. Animation is started and stopped separately in onStart,
        // onStop, onPause and the button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int newHeight = 100;
        // Changes the existing LayoutParams in place. The height is in pixels.
        params.height = newHeight;

        // Final copies that the info listener below captures.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout imageButton = view.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the GIF and the countdown before opening the detail screen. On return the
                // timer stays paused until continue is pressed, although onStart restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textViewPause = view.findViewById(R.id.textPausa);
        String textPause = getString(R.string.preparate);
        textViewPause.setText(textPause);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(CoolEnt09.timePause);


        progressBar = view.findViewById(R.id.progressBar);


        // Draws the bar rotated by 180 degrees, so it shrinks from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds, for example 30 s becomes 30000 ms. The multiplication
        // is done in int.
        long leftInMillis = duration * 1000;

        //Botones
        ImageView button3 = view.findViewById(R.id.pausa);
        ImageView button2 = view.findViewById(R.id.left);
        ImageView button4 = view.findViewById(R.id.right);
        ImageView continuar = view.findViewById(R.id.continuar);

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // The "voz" preference defaults to true when it has never been set.
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before the fragment is swapped so that the running timer cancels
                // on its next tick instead of finishing and loading M8.
                isPaused = true;
                isCanceled = true;
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    // Going back announces the previous exercise's name.
                    String mensaje0 = ejercicio0Name;
                    ttsManager.initQueue(mensaje0);
                }

                loadFragment(new M7());
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    // Going forward announces the upcoming exercise, the same text the timer
                    // speaks when it finishes.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new M8());
            }
        });

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Restaurar el temporizador
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer runs. A timer that is still active keeps
                // running too, because it also sees the cleared flags.
                isPaused = false;
                isCanceled = false;
                // The resumed timer's onFinish only loads M8. It plays no whistle and speaks
                // nothing.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration×10 runs from 100 down to 0. For
                            // duration 30: 30000/300 = 100 at the start, 15000/300 = 50 halfway, 0
                            // at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels from inside the tick, so timeRemaining keeps the last value
                            // that was not paused.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };

                timer.start();
            }
        });

        // First timer, started as soon as the view is built.
        new CountDownTimer(leftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference, defaulting to true, controls the whistle.
                boolean playWhistle = sharedPref.getBoolean("pito", true);
                if (playWhistle) {
                    SoundPool.playWhistle(getContext());
                }

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Reinicia el progressBar a 0
                progressBar.setProgress(0);

                // Llama a loadFragment
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays in whatever state the flags leave it.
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
        // Leaving the foreground pauses the countdown at its next tick. The user has to press
        // continue to resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. No back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
