/*
 * Shows exercise 11 of the M6_4Activity routine and times it. The name, description, animation and
 * video come from that activity's static fields, and the set length comes from timeSerie. A
 * countdown with 100 ms steps updates a seconds label and a percentage bar; any button or
 * lifecycle callback that must stop it sets isPaused or isCanceled, and the timer cancels itself
 * when it next ticks. Continue starts a new timer from the saved timeRemaining. The end of the
 * countdown and the forward arrow both load P12, the back arrow loads ExercisePauseFragment11, and
 * whistle and voice cues follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause.ExercisePauseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P12;

/**
 * One timed exercise screen in the series. It counts down the shared set time and hands over to
 * the ExercisePauseFragment11 or P12 rest screen.
 */
public class M11 extends Fragment {

    // Declarar variables
    private TextView textView;
    /**
     * Read from M6_4Activity when the view is built: the first four are exercise 11's data, and
     * ejercicioNext is exercise 12's name, used in the forward cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Seconds per set from M6_4Activity.timeSerie; it scales both the starting milliseconds and
     * the bar's divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Assigned late in onCreateView, but before the first timer starts; only callbacks that run
     * afterwards use it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, the detail panel, both arrows and onPause, and lowered only by continue;
     * any timer ticking while it is true cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as they leave this screen, so the live countdown cancels itself at
     * its next tick; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, 0 before the first one; continue restarts from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 11 feeds this screen, and slot 12 supplies the name for the forward cues.
        ejercicio = M6_4Activity.ejercicio11;
        desc = M6_4Activity.desc11;
        gif = M6_4Activity.gif11;
        video = M6_4Activity.video11;
        ejercicioNext = M6_4Activity.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads from the gif string; onStart, onStop, onPause and the buttons then start and
        // stop the animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Detalle del ejercicio
        String titu, des, g, v;
        // Copied into locals that the anonymous detail listener captures when the view is created.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Only ejer11, this exercise's indicator, gets the icon and a height of 100 px, because
        // LayoutParams heights are raw pixels.
        ejer11.getLayoutParams().height = 100;

        LinearLayout detalle = view.findViewById(R.id.info);
        // The detail screen freezes the countdown at its next tick; coming back, the user presses
        // continue to go on from timeRemaining.
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Leer las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException, so no view
        // is returned; "45" gives 45 seconds.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        // Botón para continuar el temporizador
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for the saved time; with 8000 ms
        // saved, it counts 8 s more and then runs onCountdownFinish.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;  // Resume the timer
                isCanceled = false; // Reset the canceled flag

                // Reiniciar el temporizador con el tiempo restante
                long timeRemaining = M11.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is still the full duration, so after a resume the bar
                            // keeps descending from its paused value.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            // If paused or canceled, stop the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Cues are on unless "voz" has been saved as false, since the default is true.
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
            }
        });

        // Botón para pausar el temporizador
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // The flag stops the countdown only when the timer next ticks; the label and timeRemaining
        // keep the last live values.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                isPaused = true;
            }
        });

        // Botón para volver a la pausa previa a este ejercicio
        ImageView btnLeft = view.findViewById(R.id.left);
        // Back to ExercisePauseFragment11, the rest before this exercise, announced as the pausa
        // string plus this exercise's name.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    ttsManager.initQueue(pause + exercise);
                }
                loadFragment(new ExercisePauseFragment11());
            }
        });

        // Botón para ir al siguiente ejercicio
        ImageView btnRight = view.findViewById(R.id.right);
        // Forward to P12, the same screen the countdown reaches on its own, announced with
        // exercise 12's name.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(pause + exercise);
                }
                loadFragment(new P12());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar draw mirrored, emptying toward the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised before the first timer starts, since the finish handler and all cues call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, then widening: a duration of 45 gives 45000 ms.
        long timeMillis = duration * 1000; // Convertir a milisegundos
        CountDownTimer timer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncates to whole seconds: 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the set left as a percent: a duration of 45 divides by 450, so
                    // 45000 ms gives 100 and 22500 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused or canceled, stop the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings back the animation only; a countdown stopped by onPause resumes only through
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Fires whenever the screen loses the foreground, so the countdown stops on its next tick
     * while the detail activity or another app is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer when the fragment is paused
    }
    /**
     * Called when a live countdown reaches zero; it zeroes the bar, plays the whistle if "pito"
     * allows, speaks the pausa cue with exercise 12's name if "voz" allows, and loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Verificar la preferencia del sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Leer si la voz está habilitada
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(pause + exercise);
        }

        // Cargar el fragmento para el siguiente ejercicio
        loadFragment(new P12());
    }

    /**
     * Swaps content_main to the given fragment with no back-stack entry, so Back skips this
     * screen; getActivity() means the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
