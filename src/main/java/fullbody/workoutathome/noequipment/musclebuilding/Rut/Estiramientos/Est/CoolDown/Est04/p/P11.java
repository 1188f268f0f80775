/*
 * Runs the same rest screen as P10, one step further on: it reads the eleventh cool-down stretch
 * from CoolEnt04, goes back to M10, and goes forward to M11. A countdown of CoolEnt04.timePause
 * seconds ticks every 100 ms, drawing the remaining seconds and a percentage bar. Pausing, leaving
 * the screen and the arrow buttons only raise the isPaused or isCanceled flags, which the
 * countdown checks on each tick before cancelling itself. CONTINUAR clears the flags and starts a
 * new countdown from the milliseconds saved in timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M11;

public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; the progress formula in both countdowns divides by ten times this value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared pause flag: raised by PAUSA, the info panel, both arrows and onPause, cleared only by
     * CONTINUAR.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before navigation, so a countdown still running cancels on its
     * next tick instead of updating a screen being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last unflagged tick's remaining milliseconds, the starting point for CONTINUAR's new
     * countdown.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the tenth stretch's name, announced by the back button; the rest
     * describe the eleventh.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read once here, so this screen keeps the values CoolEnt04 held when the view was
        // created.
        ejercicio0Name = CoolEnt04.ejercicio10;
        ejercicioName = CoolEnt04.ejercicio11;
        ejercicioDesc = CoolEnt04.desc11;
        ejercicioGif = CoolEnt04.gif11;
        ejercicioVideo = CoolEnt04.video11;

        TextView textConocimiento = rootView.findViewById(R.id.titulo);
        textConocimiento.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; its animation is started by onStart and CONTINUAR and
        // stopped by every pause path.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewPause = rootView.findViewById(R.id.ejer11);
        imageViewPause.setImageResource(R.drawable.ic_ejercicios);
        // Paints the exercise icon dark red in the ejer11 view and sets its height to 100 raw
        // pixels.
        imageViewPause.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewPause.getLayoutParams();
        layoutParams.height = 100;



        // Effectively final locals so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout i = (LinearLayout) rootView.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before opening the details activity; returning only restarts the GIF in
                // onStart, so the countdown waits for CONTINUAR.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textEjercicioActual = rootView.findViewById(R.id.textPausa);
        textEjercicioActual.setText(R.string.preparate);

        // Preferences "voz" and "pito" are treated as on when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(CoolEnt04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar's value shrinks from 100 to 0, and the 180-degree turn makes it empty from the
        // other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms.
        long durationMillis = duration * 1000; // Convert to milliseconds

        // Botón PAUSA
        ImageView imageViewNextEjercicio = rootView.findViewById(R.id.pausa);
        imageViewNextEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown, which cancels on its next tick with
                // timeRemaining holding the last value shown.
                isPaused = true;
                //Voz Pause
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        // Botón anterior ejercicio
        ImageView imageViewAnterior = rootView.findViewById(R.id.left);
        imageViewAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are raised first, so the running countdown cancels itself on its next
                // tick rather than running on behind M10.
                isCanceled = true;
                //Voz del nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M10());
            }
        });

        // Botón siguiente ejercicio

        ImageView imageViewNext = rootView.findViewById(R.id.right);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest and shows M11 straight away, announcing the eleventh stretch as
                // the countdown's end would.
                isCanceled = true;
                //Voz del nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M11());
            }
        });


        //Botón CONTINUAR ejercicio

        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Voz Continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The new countdown's ticks only update the screen while both flags stay cleared.
                isCanceled = false;

                long remainingTime = timeRemaining; // Get the remaining time
                // Resumes from the saved milliseconds while still dividing by the full duration,
                // so the bar continues smoothly. Example: duration 30 with 12000 ms saved shows 12
                // and progress 12000 / 300 = 40.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress bar value
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Pause the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed countdown only loads M11 at its end, with no whistle and no
                        // spoken name.
                        loadFragment(new M11());

                    }
                };
                timer.start();
            }
        });

        // Contador que actualiza la progressBar cada décima de segundo
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 30 with 27450 ms left shows 27 seconds and progress 27450
                    // / 300 = 91, the integer division dropping the fraction.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el valor de la progressBar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Sonido de PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // At the end of the rest the whistle sounds if "pito" allows, the stretch name
                    // is spoken if "voz" allows, and the bar is reset before M11 is loaded.
                    SoundPool.playWhistle(getContext());
                }

                //Voz del nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                //Reiniciar la progressBar
                progressBar.setProgress(0);
                // Cargar el siguiente ejercicio
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays stopped.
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
        // Any departure from the screen pauses the countdown through the shared flag, which the
        // next tick acts on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; getActivity() is non-null only while this fragment
        // is attached, so navigation must happen then.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
