/*
 * Shows the rest countdown before the fourth exercise of the Dia16 routine, with that exercise's
 * name and GIF, and moves on to M4 when the time runs out. onCreateView reads the exercise data
 * and pause length from static fields on Dia16, wires the buttons and starts a countdown that
 * redraws the seconds label and the progress bar. Pausing, opening the details screen, the back or
 * next arrows, or the fragment itself pausing set the shared isPaused or isCanceled flags, and a
 * running timer cancels itself on its next tick once either is set. Resuming starts a fresh timer
 * from timeRemaining, the last value a tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M4;

public class P4 extends Fragment {

    /**
     * Label for whole seconds left; the progress bar below starts at 100 and falls toward 0 as the
     * pause runs out.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, taken from Dia16.timePause; every progress value is divided by
     * duration * 10, so it must be nonzero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the exercise before this pause, announced by the back arrow; the other
     * four describe the exercise after it.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private GifImageView gifImageView;
    /**
     * Read by every tick of either countdown; once one of these is true, that timer cancels itself
     * on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count a tick stored, used as the start of a resumed timer; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio03;
        ejercicioName = Dia16.ejercicio04;
        ejercicioDesc = Dia16.desc04;
        ejercicioGif = Dia16.gif04;
        ejercicioVideo = Dia16.video04;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imgEjer = view.findViewById(R.id.ejer4);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
         // Marks the ejer4 step icon with a dark red tint and a fixed height of 100 pixels.
         imgEjer.getLayoutParams().height = 100; // Establecer la altura en píxeles

        // These locals shadow the fields and are what the info listener captures and sends to the
        // details screen.
        String ejercicioName = this.ejercicioName;
        String ejercicioDesc = this.ejercicioDesc;
        String ejercicioGif = this.ejercicioGif;
        String ejercicioVideo = this.ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            // Stops the GIF and sets isPaused, so the countdown cancels on its next tick; onStart
            // restarts the GIF on return, but counting resumes only through the continue button.
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener el GIF
                isPaused = true; // Detener el temporizador de cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold the voz (speech) and pito (whistle) switches; each getBoolean
        // call below treats a missing key as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string;
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part sits on the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int and then widened to long; 30 seconds gives 30000 ms.
        long cuentaRegreso = duration * 1000;


        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses: timeRemaining keeps the last tick's value, so continue picks up
                // from there.
                gifImageView.stopAnimation(); // Detener el GIF
                isPaused = true; // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView pausaBack = view.findViewById(R.id.left);
        pausaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown stops itself on its next tick rather
                // than running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicio0Name;
                    ttsManager.initQueue(nextExercise);
                }
                // Back goes to M3 and announces the previous exercise's name.
                loadFragment(new M3());
            }
        });

        ImageView pausaNext = view.findViewById(R.id.right);
        pausaNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the back arrow, but skips ahead to M4 and announces the
                // upcoming exercise.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new M4());
            }
        });

        // Resumes with a new timer from timeRemaining; its onFinish only loads M4, with no whistle
        // and no spoken name, unlike the first timer's.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                // Clearing both flags lets the new timer's ticks update the screen again.
                gifImageView.startAnimation(); // Reanudar el GIF
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reanudar el temporizador
                long cuentaRegresoPause = timeRemaining;

                new CountDownTimer(cuentaRegresoPause, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {// Verifica si el temporizador ha sido pausado o cancelado
                            // Integer division truncates, so 2950 ms left shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, the start gives 30000 / 300 = 100 and 15000 ms
                            // left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            // A cancelled timer does not restart; continuing always builds a new
                            // one.
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });



        // First countdown, started as soon as the view is built, over the full pause with ticks
        // requested every 100 ms.
        new CountDownTimer(cuentaRegreso, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {// Verifica si el temporizador ha sido pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update timeRemaining
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {

                // Whistle, then the upcoming exercise's name, each only if its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }

                // The last tick can leave a small value, such as 1 from 400 / 300, so the bar is
                // cleared explicitly.
                progressBar.setProgress( 0);

                // Hands over to the upcoming exercise.
                loadFragment(new M4());

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen, including from the details activity, without
        // touching the countdown flags.
        gifImageView.startAnimation(); // Iniciar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF
        // Setting isPaused makes the countdown cancel on its next tick while the fragment is in
        // the background; only the continue button resumes it.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies content_main in the host activity's fragment manager with the
     * given fragment, removing this one; commit schedules the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
