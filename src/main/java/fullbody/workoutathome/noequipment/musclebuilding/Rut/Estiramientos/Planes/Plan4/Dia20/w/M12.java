/*
 * Runs one timed exercise step. It reads exercise 12's title, description, image and video from
 * static fields of Dia20, shows the title and animated image, and counts down Dia20.timeSerie
 * seconds on a text timer and a rotated progress bar. The timers, the pause, continue and info
 * controls, and onPause share the isPaused, isCanceled and timeRemaining fields. A timer is never
 * stopped from outside: it checks those flags on each 100 ms tick and cancels itself. When the
 * count runs out, or the right arrow is pressed, the fragment replaces itself with P13; the left
 * arrow loads P12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P13;

public class M12 extends Fragment {
    /**
     * Copied from Dia20 in onCreateView. ejercicioNext is used only for the spoken announcement on
     * the forward paths.
     */
    String desc, gif, video, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in whole seconds. It is also the base of the divisor that maps remaining
     * milliseconds onto a 0–100 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView. The click listeners can still use it, because clicks
     * arrive only after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause. A running timer reads it on its next tick and
     * cancels itself, so a stop takes effect within about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by a live tick, in milliseconds; continue restarts from it.
     * It stays 0 until the first tick runs, so a continue before any tick starts a 0 ms countdown.
     */
    private long timeRemaining = 0;
    /**
     * Builds the view, binds the exercise data and controls, then starts the first countdown.
     * textView and progressBar are assigned before that timer starts because its ticks write to
     * both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step is fixed at index 12 and the next name at index 13, matching P13 as the
        // forward destination.
        ejercicio = Dia20.ejercicio12;
        desc = Dia20.desc12;
        gif = Dia20.gif12;
        video = Dia20.video12;
        ejercicioNext = Dia20.ejercicio13;

        TextView tituloView = (TextView) v.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Configuración del GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously. The animation itself is started and stopped
        // separately through GifImageView in the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView1 = v.findViewById(R.id.ejer12);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the existing layout params. No requestLayout is needed
        // because the view has not been laid out yet.
        imageView1.getLayoutParams().height = 100;

        LinearLayout infoLayout = v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. After coming back, the
                // user resumes with continue; onStart does not restart the timer.
                isPaused = true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Poner los datos como extras en el Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string. parseInt throws NumberFormatException
        // otherwise, and a value of 0 would make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia20.timeSerie);

        // Encuentra las imágenes y agrega los OnClickListeners
        ImageView imageView = v.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, not from the full duration. For example, if
                // a pause came at 21 700 ms left, the new timer counts down 21 700 ms.
                long timeToStart = timeRemaining;
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The cancel happens inside the tick because the timer object is anonymous
                        // and no reference to it is kept.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 0–100. With a duration of 40 the divisor is
                            // 400, so 40 000 ms gives 100, 10 000 ms gives 25 and 399 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Actualiza la línea de progreso
                            progressBar.setProgress(progress);
                            // Saved on every tick, so continue resumes within one tick interval of
                            // where the pause happened.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when the "voz" preference is on; an unset
                // preference counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView imageView2 = v.findViewById(R.id.pausa);
        // Only isPaused is set and timeRemaining is kept, so continue can resume the same step.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView imageView3 = v.findViewById(R.id.left);
        // Both flags are raised before navigating, so the running timer cancels on its next tick
        // rather than running to the end.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak1 = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;
                    ttsManager.initQueue(textToSpeak1 + textToSpeak2);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView imageView4 = v.findViewById(R.id.right);
        // Goes forward to P13 like the end of the countdown, but without the whistle and without
        // clearing the progress bar.
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak1 = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    ttsManager.initQueue(textToSpeak1 + textToSpeak2);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so as the value falls from 100 the filled part
        // shrinks from the opposite side.
        progressBar.setRotation(180); // Girar la línea de progreso

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long. For example, a duration of 40 gives 40 000 ms.
        long timeToStart = duration * 1000;

        // The first countdown starts as soon as the view exists. The 100 ms tick moves the bar
        // smoothly while the seconds text changes once per second.
        new CountDownTimer(timeToStart, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 4 900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Actualiza la línea de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    /**
     * Restarts only the image animation. After onPause the countdown stays stopped until continue
     * is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground pauses the step like the pause button, without the spoken cue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end of a completed step, called from onFinish of either timer. It clears the bar,
     * gives the cues, then moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Resetea la línea de progreso

        // Verifica las preferencias y reproduce el sonido de pito si es necesario
        if (sharedPref.getBoolean("pito", true)) {
            // Plays only when the "pito" preference is on; an unset preference counts as true.
            SoundPool.playWhistle(getContext());
        }

        // The announcement is the pausa string followed directly by the next exercise name.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak1 = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            ttsManager.initQueue(textToSpeak1 + textToSpeak2);
        }

        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * The fragment must be attached, because getActivity() supplies the support fragment manager.
     * The transaction replaces whatever sits in content_main, which is how this step removes
     * itself.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it at once. It throws if called
        // after the activity has saved its state.
        fragmentTransaction.commit();
    }
}
