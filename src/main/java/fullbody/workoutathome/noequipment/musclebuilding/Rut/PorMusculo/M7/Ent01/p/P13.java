/*
 * Shows the pause screen before exercise 13 of the M7_1Activity routine, using that exercise's
 * name, description, GIF and video taken from static fields of M7_1Activity. A countdown of
 * M7_1Activity.timePause seconds updates a text timer and a progress bar every 100 ms. The
 * countdown is stopped through the shared isPaused and isCanceled flags, which every tick checks
 * before cancelling itself, and timeRemaining carries the last remaining time into the timer
 * started by the continue button. The end of a countdown and the right button both swap in M13 at
 * R.id.content_main, while the left button swaps in M12. Voice cues depend on the "voz" preference
 * and the whistle on "pito", each defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, reused as the divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an unpaused tick; it is 0 before any such tick.
     */
    private long timeRemaining = 0L;
    /**
     * Name of the previous exercise (ejercicio12), spoken when the left button returns to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from statics that M7_1Activity must have set before this view is built.
        ejercicio0Name = M7_1Activity.ejercicio12;
        ejercicioName = M7_1Activity.ejercicio13;
        ejercicioDesc = M7_1Activity.desc13;
        ejercicioGif = M7_1Activity.gif13;
        ejercicioVideo = M7_1Activity.video13;

        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconex = v.findViewById(R.id.ejer13);
        iconex.setImageResource(R.drawable.ic_ejercicios);

        // Colours the ejer13 icon to show the current step; the height is set in pixels on the
        // existing layout params.
        iconex.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        iconex.getLayoutParams().height = 100;


        // Effectively final copies let the anonymous info listener capture these values.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infobtn = v.findViewById(R.id.info);
        infobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The details screen leaves the countdown paused, and it cancels itself on its
                // next tick until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);

            }
        });

        TextView textpausa = v.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is null or not an integer makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(M7_1Activity.timePause); // Obtener la duración desde la variable global

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it empties toward the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración a milisegundos
        long durationInMillis = duration * 1000;

        ImageView button_pause = v.findViewById(R.id.pausa);
        button_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The flag alone stops the timer at its next tick, leaving timeRemaining at the
                // last shown value.
                isPaused = true;

                // Get TTS
                if (sharedPref.getBoolean("voz", true)) {

                    String sound_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound_pause);
                }
            }
        });
        ImageView button_left = v.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of touching this fragment's views after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound_CPR_weiter = ejercicio0Name;
                    ttsManager.initQueue(sound_CPR_weiter);
                }

                loadFragment(new M12());
            }
        });

        ImageView button_right = v.findViewById(R.id.right);
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound_CPR_weiter = ejercicioName;
                    ttsManager.initQueue(sound_CPR_weiter);
                }

                loadFragment(new M13());
            }
        });

        ImageView button_continuar = v.findViewById(R.id.continuar);
        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String sound_CPR_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound_CPR_weiter);

                }

                gifImageView.startAnimation();

                // Flags are cleared first; otherwise the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved time; on finish it goes straight to M13, with no whistle
                // or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives a divisor of 200, so 5000 ms left yields
                            // 25, the percent of the pause remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en el textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso según el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish the whistle plays, then the next exercise's name is spoken,
                // and then M13 is loaded.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sound_CPR_weiter2 = ejercicioName;
                    ttsManager.initQueue(sound_CPR_weiter2);
                }

                // Restaurar la barra de progreso cuando el temporizador llegue a 0
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // This restarts the GIF but not the countdown.
        super.onStart();
        // Iniciar animaciones del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animaciones del GifImageView
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener animaciones del GifImageView
        gifImageView.stopAnimation();

        // The flag is never cleared on resume, so the countdown waits for the continue button
        // after any pause of the fragment.
        isPaused = true;

    }


    /**
     * Swaps content_main to the given fragment; it needs an attached fragment for getActivity(),
     * and commit only schedules the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
