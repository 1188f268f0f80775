/*
 * Runs one timed exercise step of a workout sequence. On creation it reads the tenth exercise's
 * title, description, animation and video, plus the eleventh exercise's title, from static fields
 * of M6_1Activity, shows them, and starts a countdown of M6_1Activity.timeSerie seconds. The flags
 * isPaused and isCanceled are shared by the button handlers, the lifecycle callbacks and every
 * timer this class creates. A running timer checks those flags on each tick and cancels itself
 * once either is set, leaving timeRemaining for the continue button to resume from. When a
 * countdown ends, or the next or previous button is pressed, the fragment can speak a prompt and
 * then replaces itself with a P11 or P10 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P11;

public class M10 extends Fragment {

    /**
     * Shows the whole seconds left; only the tick handlers write to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Assigned near the end of onCreateView, before the view is returned, so no click handler or
     * finish callback can run while it is still null.
     */
    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Set by the pause, info, previous and next handlers and by onPause; only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the previous or next button, so the running timer cancels
     * itself on its next tick instead of going on to update a replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; it stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Countdown length in whole seconds; it is also the base of the progress divisor.
     */
    private int duration;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 supplies this step's content; slot 11 supplies only the title that is spoken
        // when moving on.
        ejercicio = M6_1Activity.ejercicio10;
        desc = M6_1Activity.desc10;
        gif = M6_1Activity.gif10;
        video = M6_1Activity.video10;
        ejercicioNext = M6_1Activity.ejercicio11;

        TextView activityText = view.findViewById(R.id.titulo);
        activityText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info click handler and passed to the detail screen;
        // they hold the values read at creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imagen = view.findViewById(R.id.ejer10);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so this is 100 px at any screen density.
        imagen.getLayoutParams().height = 100;

        LinearLayout frameLayout = view.findViewById(R.id.info);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DetailActCls.class);
                gifImageView.stopAnimation();
                // Marking the step paused makes the running timer cancel on its next tick, so the
                // countdown does not run out while the detail screen is open; the continue button
                // resumes it.
                isPaused = true;
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, so that value must be set and numeric before this fragment is created.
        duration = Integer.parseInt(M6_1Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reanudar el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar un nuevo temporizador con el tiempo restante
                long timeToResume = timeRemaining;
                // The paused timer has cancelled itself, so resuming builds a new one from the
                // stored remainder. For example, pausing with 12 400 ms left starts a fresh 12 400
                // ms countdown. The flags are cleared first so its first tick is not cancelled.
                CountDownTimer timer = new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division drops the fraction, so 14 999 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full duration still left. With duration 30
                            // the divisor is 300: 30 000 ms gives 100 and 15 000 ms gives 50, so
                            // the value falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o se cancela
                        }
                    }
                    public void onFinish() {
                        // Cuando el temporizador se completa
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The "voz" preference defaults to true, so prompts are spoken unless it was
                // explicitly turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String contin = getResources().getString(R.string.sn_weiter);
                    String yes = contin;
                    ttsManager.initQueue(yes);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el contador
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    String yes = pausa;
                    ttsManager.initQueue(yes);
                }
                // Pausing only sets the flag; the timer stops itself on its next tick, and
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so that the timer, which keeps a reference to this fragment,
                // stops on its next tick after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Unlike the next button, this prompt appends the current step's own title.
                    String yes = pausa + ejercicio;
                    ttsManager.initQueue(yes);
                }
                Fragment selectedFragment = new P10();
                // Reemplaza el contenido del contenedor con el fragmento seleccionado
                loadFragment(selectedFragment);
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // This is the same prompt onCountdownFinish speaks, so skipping ahead and
                    // finishing the countdown sound alike.
                    String yes = pausa + ejercicioNext;
                    ttsManager.initQueue(yes);
                }
                Fragment selectedFragment = new P11();
                // Reemplaza el contenido del contenedor con el fragmento seleccionado
                loadFragment(selectedFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the falling value drains from the opposite
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long timerDuration = duration * 1000; // Duración del temporizador en milisegundos
        // For example, a duration of 45 gives 45 000 ms, and the second argument sets a 100 ms
        // tick interval.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Solo actualizar la UI si no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // After this cancel, only the continue button starts a new countdown.
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                }
            }

            public void onFinish() {
                // Cuando el temporizador se completa
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Only the animation restarts here; a countdown paused by onPause stays stopped until the
     * continue button is pressed.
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
     * Leaving the screen marks the step paused, so the countdown halts on its next tick and is not
     * restarted automatically on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown completes. It resets the bar, plays the whistle if enabled, speaks the
     * next title if voice is on, and then loads P11, the same destination as the next button.
     */
    private void onCountdownFinish() {
        // Aquí se ejecuta la lógica cuando el temporizador se completa
        progressBar.setProgress(0);

        // The "pito" preference defaults to true, so the whistle plays unless it was turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        Fragment selectedFragment = null;

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ne = ejercicioNext;
            String yes = pausa + ne;
            ttsManager.initQueue(yes);
        }

        selectedFragment = new P11();
        // Reemplaza el contenido del contenedor con el fragmento seleccionado
        loadFragment(selectedFragment);

    }

    /**
     * Replaces the contents of R.id.content_main in the host activity with the given fragment.
     * getActivity() must be non-null, so call this only while the fragment is attached. commit
     * schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment selectedFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, selectedFragment);
        transaction.commit();
    }

}
