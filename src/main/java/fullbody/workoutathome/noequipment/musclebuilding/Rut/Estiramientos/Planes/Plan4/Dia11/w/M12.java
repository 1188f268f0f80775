/*
 * Runs one timed exercise screen: it shows exercise 12's title and animated GIF from static fields
 * of Dia11, counts down Dia11.timeSerie seconds, then moves on to the P13 fragment. A
 * CountDownTimer ticks every 100 ms, writing the whole seconds left and a progress value and
 * saving the remaining milliseconds in timeRemaining. Pause, info and lifecycle pause set
 * isPaused, so the running timer cancels itself on its next tick, and continuar starts a fresh
 * timer from timeRemaining. The left and right buttons set both flags and swap in P12 or P13, with
 * spoken cues and a whistle gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P13;

public class M12 extends Fragment {

    /**
     * Length of the exercise in whole seconds; it sets the first timer's length and scales the
     * progress value on every tick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every tick of both timers; once true, the running timer calls cancel() on its next
     * tick instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when leaving through the left or right buttons; continuar
     * clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; continuar uses it as the
     * length of the resumed timer.
     */
    private long timeRemaining = 0;
    String gif, desc, ejercicio, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 12's data and exercise 13's name are read from static fields of Dia11, so those
        // must hold values before this view is created.
        ejercicio = Dia11.ejercicio12;
        desc = Dia11.desc12;
        gif = Dia11.gif12;
        video = Dia11.video12;
        ejercicioNext = Dia11.ejercicio13;

        // Obtener referencia al TextView del título
        TextView textViewTitulo = rootView.findViewById(R.id.titulo);

        // Establecer el texto del título
        textViewTitulo.setText(ejercicio);

        // Obtener referencia al GIFImageView por su ID
        gifImageView = rootView.findViewById(R.id.gifImageView);

// Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies of the current field values, captured by the info click listener to fill the
        // detail screen's extras.
        String infoEjercicio = this.ejercicio;
        String descEjercicio = this.desc;
        String gifEjercicio = this.gif;
        String videoEjercicio = this.video;

        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        // Marks this exercise's slot, ejer12, with the ic_tool_8 icon and fixes its height at 100
        // pixels.
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and sets isPaused, so the countdown
                // halts on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", infoEjercicio);
                intent.putExtra("desc", descEjercicio);
                intent.putExtra("gif", gifEjercicio);
                intent.putExtra("video", videoEjercicio);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string; with "30" the
        // first timer runs 30000 ms.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Pasar el valor actual del temporizador al nuevo temporizador
                long remainingTime = timeRemaining;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo objeto CountDownTimer con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining milliseconds onto 0 to 100 of the full length: with
                            // duration 30, 15000 / 300 gives 50, and integer division drops any
                            // fraction.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Transición al siguiente ejercicio
                        onCountdownFinish();
                    }
                }.start();

                // hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String u = getResources().getString(R.string.sn_weiter);
                    // Announces resuming with the sn_weiter string; "voz" counts as on when the
                    // preference was never set.
                    ttsManager.initQueue(u);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets the flag; timeRemaining keeps the last shown
                // value for continuar.
                gifImageView.stopAnimation();
                // hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String u = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(u);
                }
                // Marcar el temporizador como pausado
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Cancelar el temporizador actual

                // hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String u = getResources().getString(R.string.pausa);
                    // Going back speaks the pausa string followed by this exercise's own name,
                    // since P12 is the rest before exercise 12.
                    u = u + ejercicio;
                    ttsManager.initQueue(u);
                }
                // Volver a la pausa previa a este ejercicio
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replace so the running timer cancels on its next
                // tick instead of writing to views being removed.
                isCanceled = true;
                // Cancelar el temporizador actual

                // hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String u = getResources().getString(R.string.pausa);
                    u = u + ejercicioNext;
                    ttsManager.initQueue(u);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // init text to speech
        ttsManager = new TTSManager();
        // Set up before any button can be tapped, because the click handlers and onCountdownFinish
        // call ttsManager.initQueue.
        ttsManager.init(getContext());

        // Crear un nuevo objeto CountDownTimer con una duración de "duration" segundos y un intervalo de 100 ms
        new CountDownTimer(duration * 1000, 100) {
            // Started last, after progressBar and textView are assigned, because every tick writes
            // to them.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Transición al siguiente ejercicio
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }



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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also halts the countdown; returning does not restart it, so the
        // user resumes with continuar.
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if "pito" is on, speaks the next exercise's
     * name if "voz" is on, then replaces this screen with P13.
     */
    private void onCountdownFinish() {
        // Código para cambiar a la siguiente screen
        progressBar.setProgress(0);

        // pitar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // hablar
        if (sharedPref.getBoolean("voz", true)) {
            // The cue is the pausa string with the next exercise's name appended directly, with no
            // separator added here.
            String u = getResources().getString(R.string.pausa);
            u = u + ejercicioNext;
            ttsManager.initQueue(u);
        }

        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity() must be
     * non-null, so call it only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction transaction = manager.beginTransaction();
        // replace the FrameLayout with new Fragment
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace rather than running it at once, so code after this call
        // still runs on this fragment.
        transaction.commit(); // save the changes
    }
}
