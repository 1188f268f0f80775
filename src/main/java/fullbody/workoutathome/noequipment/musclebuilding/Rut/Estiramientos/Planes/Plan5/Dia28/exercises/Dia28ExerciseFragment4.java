/*
 * Builds the screen for exercise 04 from static fields of Dia28 and runs its countdown through
 * fields that the handlers and timers share. Buttons and lifecycle callbacks set isPaused and
 * isCanceled, onTick checks them each tick, and timeRemaining carries the time left from a stopped
 * timer into the one continuar starts. The left and right buttons and the countdown's end each
 * call loadFragment, which goes to P4 or P5. Voice cues use TTSManager and the whistle SoundPool,
 * each only when the "voz" or "pito" preference is on, which it is when never set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P5;

/**
 * One timed exercise screen, the fourth of the day. It counts down Dia28.timeSerie seconds, then
 * moves on to P5. Pausing is cooperative: flags are set, and the running timer
 * cancels itself on its next tick.
 */
public class Dia28ExerciseFragment4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Filled from Dia28 in onCreateView; ejercicioNext is only spoken, when announcing the
     * following exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Run length in seconds from Dia28.timeSerie, also used as the scale of the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Because onTick tests both flags together, either one stops a timer; only continuar resets
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and 0 before any tick; continuar's timer starts
     * from this.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read once, so the screen keeps the values Dia28 held at view creation.
        ejercicio = Dia28.ejercicio04;
        desc = Dia28.desc04;
        gif = Dia28.gif04;
        video = Dia28.video04;
        ejercicioNext = Dia28.ejercicio05;


        TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the request to this fragment's lifecycle, so a load still in
        // progress is dropped when the fragment is destroyed.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener send the values read here.
        final String title = ejercicio;
        final String description = desc;
        final String gifVideo = gif;
        final String videoTuto = video;

        // cambio de imagen
        ImageView image = rootView.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_tool_8);
        // Pixels, not dp; the view is not attached yet, so the height applies at its first layout.
        image.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown without a voice cue; continuar is needed to
                // resume after returning.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifVideo);
                intent.putExtra("video", videoTuto);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not a decimal integer makes parseInt throw NumberFormatException, so
        // no view is created.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The old timer is not restarted; it cancels itself on its next flagged tick, and
                // this new one starts from the saved remainder.
                long remainingTime = timeRemaining;

                // Inicia el CountDownTimer con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percentage of duration left: with duration 40, 40000 ms gives 40000
                            // / 400 = 100 and 10000 ms gives 25; a resumed timer keeps the scale
                            // because it divides by duration, not remainingTime.
                            progressBar.setProgress(progress);
                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // On this branch timeRemaining keeps the last unpaused value, which
                            // continuar reads.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean isSoundOption = sharedPref.getBoolean("voz", true);
                if (isSoundOption) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                boolean isSoundOption = sharedPref.getBoolean("voz", true);
                if (isSoundOption) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // Only isPaused is set; onTick treats it the same as isCanceled.
                isPaused = true;
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so a later tick cancels instead of updating
                // this screen.
                isPaused = true;
                isCanceled = true;

                boolean isSoundOption = sharedPref.getBoolean("voz", true);
                if (isSoundOption) {
                    String mensajeBase = getResources().getString(R.string.pausa);
                    // There is no separator between the two parts, so any space must be inside
                    // R.string.pausa.
                    String mensajeCompleto = mensajeBase + ejercicio;
                    ttsManager.initQueue(mensajeCompleto);
                }

                // P4 is also where Dia28ExerciseFragment3 goes when its countdown ends; this
                // announces the current exercise.
                loadFragment(new P4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                boolean isSoundOption = sharedPref.getBoolean("voz", true);
                if (isSoundOption) {
                    String mensajeBase = getResources().getString(R.string.pausa);
                    String mensajeCompleto = mensajeBase + ejercicioNext;
                    ttsManager.initQueue(mensajeCompleto);
                }

                // Same announcement and destination as a finished countdown, but without the
                // whistle.
                loadFragment(new P5());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains toward the other side as progress falls from 100.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built before the first timer starts, because onCountdownFinish and the handlers call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; timeSerie "40" yields a 40000 ms timer with 100 ms
        // ticks.
        long millisInFuture = duration * 1000;

        // Inicia el CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Identical to the continuar timer's onTick; keep the two in step when editing.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both timers finish through onCountdownFinish.
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts on every onStart and stops in onStop and onPause.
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
        // Leaving the screen pauses the countdown; nothing in this class clears the flag on
        // return, so continuar must be pressed.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero unpaused. It plays the whistle, announces the next
     * exercise and replaces this fragment with P5.
     */
    private void onCountdownFinish() {
        // Establece la barra de progreso a cero
        progressBar.setProgress(0);
        // Toca el sonido del silbato si la opción está activada en las preferencias
        boolean isSoundOption = sharedPref.getBoolean("pito", true);
        // "pito" is true unless the user turned it off, so by default the whistle plays.
        if (isSoundOption) {
            SoundPool.playWhistle(getContext());
        }

        // Anuncia el nombre del siguiente ejercicio si la opción de voz está activada en las preferencias
        boolean isSoundOptionVoz = sharedPref.getBoolean("voz", true);
        // Uses the same text form as the right button, so skipping and finishing are announced
        // alike.
        if (isSoundOptionVoz) {
            String textoBase = getResources().getString(R.string.pausa);
            String textoCompleto = textoBase + ejercicioNext;
            ttsManager.initQueue(textoCompleto);
        }

        // Carga el siguiente fragmento
        loadFragment(new P5());
    }

    /**
     * replace swaps this fragment out of content_main; with no back-stack entry Back does not
     * return here, and commit only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        // The manager comes from the hosting activity, so this must run while the fragment is
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
