/*
 * Shows the pause screen before exercise 12 of the M7_1Activity routine. It reads that exercise's
 * name, description, GIF and video from static fields of M7_1Activity, then runs a countdown of
 * M7_1Activity.timePause seconds that refreshes a text timer and a progress bar every 100 ms. The
 * timers and click listeners share three fields: isPaused and isCanceled are checked on every
 * tick, and a tick that finds either one set cancels its own timer, while timeRemaining keeps the
 * last remaining time so the continue button can start a fresh timer from it. When a countdown
 * ends, or the right button is pressed, the fragment replaces itself with M12 in
 * R.id.content_main, and the left button replaces it with M11. Spoken cues are gated by the "voz"
 * preference and the whistle by "pito", both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the pause in seconds; it is also the divisor that turns remaining milliseconds
     * into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0L;
    /**
     * Holds the previous exercise's name (ejercicio11), which is spoken when the left button goes
     * back to M11.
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

        // These static fields must already be filled by M7_1Activity before this view is created,
        // or the title and GIF get whatever they hold at that moment.
        ejercicio0Name = M7_1Activity.ejercicio11;
        ejercicioName = M7_1Activity.ejercicio12;
        ejercicioDesc = M7_1Activity.desc12;
        ejercicioGif = M7_1Activity.gif12;
        ejercicioVideo = M7_1Activity.video12;

        TextView name = v.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconex = v.findViewById(R.id.ejer12);
        iconex.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer12 icon to mark the current position in the routine; the height of 100 is
        // in raw pixels, since layout params are not in dp.
        iconex.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        iconex.getLayoutParams().height = 100;


        // Copies the values into effectively final locals so the anonymous info listener can
        // capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infobtn = v.findViewById(R.id.info);
        infobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the countdown, which cancels itself at its
                // next tick; only the continue button starts it again.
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

        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number, so the view is never created in that case.
        duration = Integer.parseInt(M7_1Activity.timePause); // Obtener la duración desde la variable global

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite side as the
        // value falls.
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

                // Pausing only raises the flag; the running timer stops at its next tick, and
                // timeRemaining keeps the last value shown.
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
                // Both flags are set so the running countdown cancels itself on its next tick
                // rather than keep updating views after the replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound_CPR_weiter = ejercicio0Name;
                    ttsManager.initQueue(sound_CPR_weiter);
                }

                loadFragment(new M11());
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

                loadFragment(new M12());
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

                // Both flags are cleared before the new timer starts, because a tick that sees
                // either one cancels itself; the old timer has already stopped itself this way.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds; unlike the first countdown, this timer's
                // finish loads M12 without the whistle or the spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30, the divisor is 300, so 15000 ms left
                            // gives 50, the percentage of the pause still remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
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
                // At the natural end, the whistle plays first and then the name of the upcoming
                // exercise is spoken before switching to M12.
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
                loadFragment(new M12());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays as isPaused left it.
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

        // Once set here the flag stays set, so after returning from DetailActCls or the background
        // the countdown stays stopped until continue is pressed.
        isPaused = true;

    }


    /**
     * Replaces whatever fragment sits in content_main. getActivity() must be non-null, so this
     * only works while the fragment is attached, and commit schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
