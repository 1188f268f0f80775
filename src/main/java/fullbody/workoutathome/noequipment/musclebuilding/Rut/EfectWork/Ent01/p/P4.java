/*
 * Runs the rest countdown shown before the fourth exercise of this routine. It takes the
 * exercise's name, description, GIF and video, plus the pause length in seconds, from static
 * fields on Ent01Act. A timer ticking every 100 ms updates a seconds label and a progress bar.
 * When it runs out, the screen whistles, speaks the exercise's name and replaces itself with M4.
 * The buttons and the timer share isPaused, isCanceled and timeRemaining: pausing or leaving makes
 * the next tick cancel the timer, and continuing starts a new one from the saved remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise, announced when going back; the rest describe the
     * exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each running timer reads these flags on every tick and cancels itself once either one is
     * true; the buttons stop the countdown only by setting them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; the continue button resumes
     * from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista04 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Previous exercise, spoken by the left button.
        ejercicio0Name = Ent01Act.ejercicio03;

        ejercicioName = Ent01Act.ejercicio04;
        ejercicioDesc = Ent01Act.desc04;
        ejercicioGif = Ent01Act.gif04;
        ejercicioVideo = Ent01Act.video04;

        TextView tituTextView = vista04.findViewById(R.id.titulo);
        tituTextView.setText(ejercicioName);

        gifImageView = vista04.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Ent01Act.gif04 into the animated view.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Ejercicio 4
        ImageView ejerImageView = vista04.findViewById(R.id.ejer4);
        // Highlights the fourth step of the exercise icon row with a red tint; the 100 is a pixel
        // height set straight on the layout params.
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Definiendo String de vista actual
        final String titu = ejercicioName;
        // Captured by the info listener below and passed to the detail screen as extras.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout tvVer = vista04.findViewById(R.id.info);
        tvVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and pauses the countdown, so time does not run out while the
                // detail screen is open.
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

        TextView prepareTextView = vista04.findViewById(R.id.textPausa);
        prepareTextView.setText(R.string.preparate);

        // Configuración de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configuración del ProgressBar
        duration = Integer.parseInt(Ent01Act.timePause);
        // duration holds whole seconds parsed from Ent01Act.timePause; a non-numeric value throws
        // NumberFormatException during view creation.
        progressBar = vista04.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the shrinking fill from the other end of the bar.
        progressBar.setRotation(180);

        // Configuración del textView de cuenta regresiva
        textView = vista04.findViewById(R.id.timer);

        // ttsManager init
        ttsManager = new TTSManager();
        // Every voice cue on this screen is queued through this helper's initQueue.
        ttsManager.init(getContext());

        // Configuración del temporizador
        long durationMillis = duration * 1000; // Convertir la duración a milisegundos



        // Botón de Pausar
        ImageView pausaImageView = vista04.findViewById(R.id.pausa);
        // Sets the pause flag only; the timer cancels itself on its next tick, within about 100
        // ms, and keeps its last remaining time.
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Voice cues play only while "voz" is on, and it counts as on when never
                    // stored.
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        // Botón Left
        ImageView leftImageView = vista04.findViewById(R.id.left);
        // Left ends this countdown and returns to M3, announcing the previous exercise.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M3());
            }
        });

        // Botón Right
        ImageView rightImageView = vista04.findViewById(R.id.right);
        // Right skips the rest and opens M4 directly, the same screen the timer opens when it
        // ends.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M4());
            }
        });

        // Botón Continuar
        ImageView continuarImageView = vista04.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining. Example: with a
        // 20-second pause stopped at 8,000 ms, the new timer runs 8 s and the bar resumes at 8000
        // / 200 = 40.
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                gifImageView.startAnimation();
                // Marcar como no pausado
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timerc = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer, so another pause stops this timer
                        // and saves its remaining time.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener si se ha pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only moves on to M4, with no whistle or spoken name.
                        loadFragment(new M4());
                    }
                };

                // Iniciar el nuevo temporizador
                timerc.start();
            }
        });





        // Temporizador
        new CountDownTimer(durationMillis, 100) {
            // Ticks every 100 ms over the whole pause. The label uses integer division, so 4,950
            // ms left reads as 4.
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag cancels this timer for good; it never resumes by itself.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percent of time left: with duration 20, 10,000 ms gives 10000 / 200 = 50,
                    // and the first tick gives about 100.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener si se ha pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistles while "pito" is on, and it counts as on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Clears the bar, because the final tick can leave a small leftover value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return vista04;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts the GIF only; isPaused stays true after onPause, so the countdown restarts only
        // through the continue button.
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
        // Stops the countdown at its next tick when the screen is left, keeping timeRemaining.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(). The given fragment replaces the content
        // of content_main, and commit schedules the change rather than applying it immediately.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
