/*
 * Shows a timed rest screen for the exercise whose name, description, GIF and video come from
 * Dia09's static ejercicio06, desc06, gif06 and video06 fields, then replaces itself with M6 when
 * the countdown ends. onCreateView wires every control and starts a countdown of Dia09.timePause
 * seconds. All timers and click handlers share isPaused, isCanceled and timeRemaining, so pausing
 * only sets a flag and the running timer stops itself on its next tick. The continue button builds
 * a fresh timer from the saved remaining time, and the arrow buttons drop the countdown and jump
 * to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Each timer's onTick checks it and
     * cancels itself, so no timer is stopped through a reference.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which is the value continue resumes from. It
     * stays 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this one, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The strings are read from Dia09's statics once, when the view is built, so reassigning
        // those fields later does not change an existing view.
        ejercicio0Name = Dia09.ejercicio05;
        ejercicioName = Dia09.ejercicio06;
        ejercicioDesc = Dia09.desc06;
        ejercicioGif = Dia09.gif06;
        ejercicioVideo = Dia09.video06;

        TextView nombreEjercicioView = (TextView) view.findViewById(R.id.titulo);
        nombreEjercicioView.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img1 = (ImageView) view.findViewById(R.id.ejer6);
        img1.setImageResource(R.drawable.ic_ejercicios);
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer6 icon with the dark red tint and sets its height to 100; layout
        // params are in pixels.
        img1.getLayoutParams().height = 100;

        //Ir a la descripcion del ejercicio
        final String titu = ejercicioName;
        // Final locals so the anonymous click listener below can capture them.
        final String desc = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout descEjer = (LinearLayout) view.findViewById(R.id.info);
        descEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown first; the timer cancels on its
                // next tick and timeRemaining keeps its value for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Two preference keys are read below: "voz" switches spoken cues and "pito" switches the
        // whistle. Both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds. A non-numeric string makes parseInt throw, and
        // then the view is never returned.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //Inicializar el manejador de voz
        ttsManager = new TTSManager();
        // One TTSManager per view; every spoken cue below is queued through it with initQueue.
        ttsManager.init(getContext());

        //timer work
        long timer = duration * 1000;
        // Pausing leaves timeRemaining as it was at the last tick; only the continue button
        // restarts counting.
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before going back to M5. The flags set
                    // above make a running timer cancel itself on its next tick.
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new M5());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                // Skips the rest of the pause and goes straight to M6, announcing the upcoming
                // exercise first.
                loadFragment(new M6());

            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would see isPaused and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with the same 100 ms tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //pausa
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so a resumed count picks the bar up
                            // where it stopped.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    // Reached only when a resumed count runs out; unlike the first timer's
                    // onFinish, it plays no whistle and speaks nothing.
                    @Override
                    public void onFinish() {
                        //NEXT
                        loadFragment(new M6());
                    }
                };

                //si presiona continuar continuara el temporizador

                countDownTimer.start();

            }
        });

        //Inicializar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(timer, 100) {
            // The first timer starts at duration * 1000 ms and ticks every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {

                //pausa
                if (isPaused || isCanceled) {
                    // Cancelling from inside onTick is how pause, navigation and leaving the
                    // screen take effect, at most one 100 ms tick later.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 down to 0. With duration 30, the count starts at
                    // 30000 ms and the divisor is 300, so 30000 / 300 = 100; at 15000 ms left it
                    // shows 50.
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);
                    // Saved on every live tick, so a later continue resumes from here to the
                    // nearest 100 ms.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name play only when this first countdown runs to its
                // end, each behind its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    //voz
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }

                //Actualizamos la interfaz de usuario
                progressBar.setProgress(0);

                // The same hand-off to M6 that the right arrow and the resumed timer use.
                loadFragment(new M6());

            }
        };

        // Started before the view is returned, so counting begins as soon as the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility: it starts in onStart and stops in onStop and
        // onPause.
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

        // Leaving the screen also pauses the countdown. On return the count stays stopped until
        // continue is pressed, although onStart restarts the GIF.
        isPaused = true;

    }

    /**
     * Replaces whatever fragment is in content_main with f. getActivity() is called directly, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        // commit() schedules the replacement rather than running it at once, so code after
        // loadFragment in a handler still runs on this fragment.
        transaction.commit();
    }
}
