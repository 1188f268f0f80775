/*
 * Runs one timed exercise step as a screen fragment. It reads the name, description, animation and
 * video of exercise 12 from static fields of Dia02, shows them, and counts down Dia02.timeSerie
 * seconds on the timer text and the progress bar. The flags isPaused and isCanceled make the
 * running countdown cancel itself at its next tick. timeRemaining keeps the last ticked value so
 * the continue button can start a fresh countdown from there. The left button replaces this
 * fragment with P12, and the right button or the end of the countdown replaces it with P13, with
 * optional spoken prompts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P13;

public class M12 extends Fragment {
    /**
     * Written by every running tick, so it must be assigned before the first timer is started near
     * the end of onCreateView.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the step in whole seconds, set once from Dia02.timeSerie; it is also the divisor
     * that scales ticks to progress.
     */
    private int duration;
    /**
     * Each tick reads this flag, and a true value makes that tick cancel its own timer. The info,
     * pause, left and right buttons and onPause set it; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this step; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Filled from the index-12 fields of Dia02; ejercicioNext comes from index 13 and is spoken
     * when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    /**
     * Stays null until onCreateView builds it. Listeners are registered earlier, but no click can
     * arrive before the view is returned, so they always see it built.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these Dia02 fields do not reach a view
        // that is already shown.
        ejercicio = Dia02.ejercicio12;
        desc = Dia02.desc12;
        gif = Dia02.gif12;
        video = Dia02.video12;
        ejercicioNext = Dia02.ejercicio13;

        TextView tituloText = v.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener; they hold the values as they were when the view was
        // created.
        final String titulo = ejercicio;
        final String tdesc = desc;
        final String tgif = gif;
        final String tvideo = video;

        ImageView ejer = v.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels. The view is not laid out yet, so the change applies at its
        // first layout without a requestLayout call.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen stops the animation and pauses the countdown. When the user
        // comes back, the timer stays stopped until continue is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", tdesc);
                intent.putExtra("gif", tgif);
                intent.putExtra("video", tvideo);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or parseInt throws NumberFormatException and
        // the view is not created. It must also be positive, since each tick divides by duration *
        // 10.
        duration = Integer.parseInt(Dia02.timeSerie); // Duración en segundos

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue restarts the animation, clears both flags and starts a new timer from
                // the snapshot of timeRemaining. For example, pausing at 21,400 ms left resumes
                // from 21,400 ms.
                gifImageView.startAnimation();

                // Reanudar el temporizador y la barra de progreso desde el punto de pausa
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante en segundos
                            // Scales the time left to a 0–100 range. With duration 40 the divisor
                            // is 400, so 40,000 ms gives 100 and 10,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // Actualizar la barra de progreso
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante para reanudar desde allí
                        } else {
                            // This timer instance is never restarted, so every resume builds a new
                            // one from timeRemaining.
                            cancel(); // Cancelar el temporizador si se pausó o canceló
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken prompts are gated by the "voz" preference, which counts as true when it
                // has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String ini = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ini);
                }
            }
        });
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises the flag, so the countdown actually stops at the running
                // timer's next tick, and timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                // Pausar el temporizador y la barra de progreso
                if (sharedPref.getBoolean("voz", true)) {
                    String ini = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ini);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer cancels itself instead of later
                // reaching onCountdownFinish and loading another fragment. The spoken prompt is
                // the pausa string followed by this exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ini = getResources().getString(R.string.pausa);
                    String post = ejercicio;
                    ttsManager.initQueue(ini + post);
                }
                loadFragment(new P12());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the left button, but it speaks the next exercise's name and moves to
                // P13, the same destination as a finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ini = getResources().getString(R.string.pausa);
                    String post = ejercicioNext;
                    ttsManager.initQueue(ini + post);
                }
                loadFragment(new P13());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes the shrinking progress drain from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Built before the timer starts, so onCountdownFinish and the voice prompts find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of 40 gives 40,000 ms, ticked every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante en segundos
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualizar la barra de progreso
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si se pausó o canceló
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    /**
     * Restarts only the animation; the countdown stays as the flags left it.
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
     * Leaving the screen pauses the countdown at its next tick. Coming back does not clear the
     * flag, so the user must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador si se sale del fragmento
    }

    /**
     * Sets the bar to 0, because the last tick can leave it above zero. It then whistles if the
     * "pito" preference is true or unset, speaks the next exercise, and moves to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ini = getResources().getString(R.string.pausa);
            String post = ejercicioNext;
            ttsManager.initQueue(ini + post);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity. Nothing is added to the
     * back stack, so Back does not return here. getActivity() must be non-null, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
