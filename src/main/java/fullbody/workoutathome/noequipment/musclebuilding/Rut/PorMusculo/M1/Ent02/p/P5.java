/*
 * Shows the rest screen before the fifth exercise of this routine, counts it down, and then hands
 * the content area to the M5 fragment. onCreateView takes the exercise data and pause length from
 * static fields of M1_2Activity, sets up the buttons and starts the first countdown straight away.
 * The flags isPaused and isCanceled and the value timeRemaining are shared by the listeners, the
 * lifecycle methods and each timer. A timer cancels itself on the first tick that finds either
 * flag set, and otherwise stores the time left. Continue resumes from that stored time, while
 * previous and next jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w.M5;

public class P5 extends Fragment {

    /**
     * Name of the fourth exercise, which is spoken when the user steps back to M4.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, taken from M1_2Activity.timePause and used both for the timer
     * length and as the progress divisor.
     */
    private int duration;
    /**
     * Cleared only by continue; pause, info, previous, next and onPause set it, and the timer
     * stops on its next tick once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in ms from the latest uncancelled tick; it is 0 before any tick and is the
     * starting point for continue.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static values are copied here only, so this screen sees them as they were when the
        // view was built.
        ejercicio0Name = M1_2Activity.ejercicio04;
        ejercicioName = M1_2Activity.ejercicio05;
        ejercicioDesc = M1_2Activity.desc05;
        ejercicioGif = M1_2Activity.gif05;
        ejercicioVideo = M1_2Activity.video05;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        //Para agregar .GIF a GIFImageView full screen
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the stored string; the start and stop calls elsewhere control
        // this same view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fifth exercise indicator with the exercise icon in the dark red color
        // resource; the height of 100 is in pixels, because layout params are set in pixels.
        ImageView ejercicioTextIV = view.findViewById(R.id.ejer5);
        ejercicioTextIV.setImageResource(R.drawable.ic_ejercicios);
        ejercicioTextIV.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioTextIV.getLayoutParams().height = 100;

        // Effectively final locals, so the info listener can capture the values read at creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details halts the GIF and the countdown; onStart brings back only
                // the GIF on return, so the timer needs continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo", titu);
                infoIntent.putExtra("desc", des);
                infoIntent.putExtra("gif", g);
                infoIntent.putExtra("video", v);
                startActivity(infoIntent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // The voz and pito switches come from the default preferences, and both default to true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example "20" gives 20; a null or non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M1_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar empties from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Creamos una instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With duration 20 this is 20000 ms; the multiplication is done in int before widening to
        // long.
        long durationInMillis = duration * 1000;

        //BtnPausa
        ImageView pausaIV = view.findViewById(R.id.pausa);
        pausaIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer cancels itself at its next tick and leaves
                // timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true
                if (sharedPref.getBoolean("voz", true)) {
                    String textW = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textW);
                }
            }
        });
        //BtnPrevious
        ImageView previousIV = view.findViewById(R.id.left);
        previousIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer isPaused en true
                // Together with isPaused, this makes the running countdown cancel on its next tick
                // after the screen has been left.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise, whose name came from ejercicio04.
                    String textC = ejercicio0Name;
                    ttsManager.initQueue(textC);
                }
                loadFragment(new M4());
            }
        });
        //BtnNext
        ImageView nextIV = view.findViewById(R.id.right);
        nextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer isPaused en true
                // Skips the rest of the pause: the timer is stopped through the flags and M5
                // replaces this fragment immediately.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textN = ejercicioName;
                    ttsManager.initQueue(textN);
                }
                loadFragment(new M5());
            }
        });

        ImageView cbtn = view.findViewById(R.id.continuar);
        cbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textW = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textW);
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer isPaused en false
                isCanceled = false;
                // Resumes from the last stored tick; if continue is pressed before any tick has
                // run, this is 0.
                long durationInMillis = timeRemaining;
                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // ... aquí va el código que se ejecuta cada vez que el contador avanza
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full pause, falling from 100 to 0: with
                            // duration 20 and 5000 ms left, 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el valor de timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si isPaused o isCanceled es true, entonces se detiene el contador
                            cancel();
                        }
                    }

                    // The resumed timer moves straight to M5, skipping the whistle, the spoken
                    // name and the bar reset that the first timer's finish performs.
                    @Override
                    public void onFinish() {
                        // ... aquí va el código que se ejecuta cuando el contador llega a cero
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        // Creamos un contador de tiempo que cuenta la duración de la pausa y se actualiza cada 100 milisegundos
        new CountDownTimer(durationInMillis, 100) {
            // First countdown over the full pause, started as soon as the view exists.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // ... aquí va el código que se ejecuta cada vez que el contador avanza
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el valor de timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si isPaused o isCanceled es true, entonces se detiene el contador
                    cancel();
                }
            }

            // At zero, plays the whistle and speaks the coming exercise's name when enabled,
            // clears the bar and loads M5.
            @Override
            public void onFinish() {
                // ... aquí va el código que se ejecuta cuando el contador llega a cero
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textM = ejercicioName;
                    ttsManager.initQueue(textM);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after a pause until continue is
        // pressed.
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
        // Going off screen stops the countdown as well, through the same check in onTick.
        isPaused = true; // Establecer isPaused en true
    }

    /**
     * Replaces the fragment in content_main of the host activity; commit schedules the change
     * instead of applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
