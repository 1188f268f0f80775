/*
 * Runs the timed rest screen that comes before the third exercise of the WEnt04 routine. It takes
 * that exercise's texts and media from WEnt04, keeps the second exercise's name for the back
 * button, and counts down WEnt04.timePause seconds. The initial countdown, the resume timer, the
 * buttons and onPause share isPaused, isCanceled and timeRemaining. A timer only stops itself on a
 * tick that finds a flag set. When the rest ends, or next is pressed, the screen switches to M3.
 * Previous switches to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name is the second exercise's name, spoken before returning to M2; the remaining
     * fields describe the third exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read on every tick of whichever timer is running; setting either one makes that timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each active tick, so a later continue resumes from the last remaining
     * milliseconds rather than the full duration.
     */
    private long timeRemaining = 0;

    /**
     * Seconds of rest, used both for the timer length and as the progress divisor.
     */
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Inicializar ejercicio02 y ejercicio03
        ejercicio0Name = WEnt04.ejercicio02;
        ejercicioName = WEnt04.ejercicio03;
        ejercicioDesc = WEnt04.desc03;
        ejercicioGif = WEnt04.gif03;
        ejercicioVideo = WEnt04.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Only ejer3 is tinted red, matching the upcoming third exercise.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Configurar OnClickListener para mostrar la información del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and nothing resumes it automatically
                // on return; only continue does.
                isPaused = true;
                // Iniciar actividad que muestra la información
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ////DURACION
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 seconds gives 20000 ms here.
        long durationMillis = duration * 1000;

        // Configurar OnClickListener para el botón de pausa
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the countdown stops at its next tick and the display keeps
        // its last values.
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });
        ImageView previous = view.findViewById(R.id.left);
        // Both flags are raised so the still-running timer cancels on its next tick rather than
        // later replacing the screen with M3.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = ejercicio0Name;
                    ttsManager.initQueue(textPause);
                }
                loadFragment(new M2());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Speaks the upcoming exercise name before moving on to M3 ahead of time.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = ejercicioName;
                    ttsManager.initQueue(textPause);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a fresh timer from timeRemaining, because the old one cancelled
        // itself when the flag was seen.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }

                // Reanudar la cuenta regresiva
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10000 ms left gives progress
                            // 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one switches to M3 with no whistle or
                    // speech.
                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // Iniciar la cuenta regresiva
        new CountDownTimer(durationMillis, 100) {
            // Updates the seconds label, the bar and timeRemaining while both flags are clear;
            // otherwise it cancels itself.
            @Override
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

            // On a full uninterrupted countdown it whistles if "pito" is on and speaks the next
            // exercise name if "voz" is on, both defaulting to true, then empties the bar and
            // shows M3.
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir el texto en voz alta si está habilitado en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String textEndPause = ejercicioName;
                    ttsManager.initQueue(textEndPause);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a countdown halted in onPause stays halted until continue
        // is pressed.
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
        // Any lifecycle pause, such as launching the detail activity, also stops the countdown
        // through isPaused.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. The replacement of content_main is committed
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
