/*
 * Counts down the rest period that comes before the next warm-up exercise. Names, description, GIF
 * and video come from WaEnt03 static fields, and the length comes from WaEnt03.timePause.
 * onCreateView sets up the buttons and starts a countdown that updates the timer text and progress
 * bar on each tick; at the end it may whistle and speak the exercise name before M11 replaces this
 * fragment. All timers share isPaused and isCanceled, checking them on each tick and cancelling
 * themselves. timeRemaining keeps the last accepted tick so that continue can resume from there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M11;

public class P11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds from WaEnt03.timePause; progress is derived by dividing milliseconds
     * by ten times this value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise's name, used only when going back; the rest describe
     * the exercise after this pause.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Set by the info, pause, back and forward handlers and by onPause. The running timer notices
     * it within one 100 ms tick and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last accepted remaining time in milliseconds. It is 0 until the first tick, and continue
     * resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt03.ejercicio10;
        ejercicioName = WaEnt03.ejercicio11;

        ejercicioDesc = WaEnt03.desc11;
        ejercicioGif = WaEnt03.gif11;
        ejercicioVideo = WaEnt03.video11;

        TextView ejercicio = root.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejer = root.findViewById(R.id.ejer11); //Tipo de Ejercicio
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parame = ejer.getLayoutParams();
        // LayoutParams heights are in pixels; this mutates the params object the view already
        // holds.
        parame.height = 100;

        // Final copies for the listener below, fixing what the detail screen receives at the time
        // the view is built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutA = (LinearLayout) root.findViewById(R.id.info);
        layoutA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the detail screen pauses the countdown, which stays paused on return
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Both "voz" and "pito" default to true when no value has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timePause; "20" yields
        // 20 seconds.
        duration = Integer.parseInt(WaEnt03.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it shrinks from the opposite side as
        // progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; 20 seconds becomes 20000.
        long durationInMillis = duration * 1000;

        ImageView pauso = root.findViewById(R.id.pausa);
        pauso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag, and the timer stops on its next tick with
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoEj);
                }
            }
        });

        final ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes any running timer cancel itself on its next tick after
                // navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Back speaks the previous exercise, whose name is ejercicio0Name, and shows
                    // M10.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });

        final ImageView adelant = root.findViewById(R.id.right);
        adelant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward ends the pause early, speaks the upcoming exercise and shows M11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = ejercicioName;
                    ttsManager.initQueue(textoEj);
                }

                loadFragment(new M11());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoEj);
                }

                // The flags are cleared first so that the new timer's ticks are accepted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming starts a fresh timer at timeRemaining rather than the full length; for
                // example, a pause at 8300 ms resumes from 8300.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining percentage: with duration 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes to M11 without the whistle or the spoken name.
                        loadFragment(new M11());
                    }
                }.start();

            }
        });

        // Crear un nuevo CountDownTimer con el tiempo de la pausa
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The handlers only set flags, so each timer ends itself here on the first
                    // tick that sees them.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // An uninterrupted countdown ends with the optional whistle and spoken name, then
                // empties the bar before loading M11.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEj = ejercicioName;
                    ttsManager.initQueue(textoEj);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        // Iniciar el contador
        timer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown resumes only through continue.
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
        // Going to the background or to the detail screen halts the countdown through the flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // cargar el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
