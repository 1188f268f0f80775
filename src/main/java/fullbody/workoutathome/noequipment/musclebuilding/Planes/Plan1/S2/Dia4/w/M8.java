/*
 * Runs one timed exercise screen: it shows exercise 08's title and animation from the static
 * fields of Dia04ActTime, starts a countdown of Dia04ActTime.timeSerie seconds as soon as the view
 * is created, and swaps itself for P9 when that countdown ends. The isPaused and isCanceled flags,
 * shared by every timer and click handler, are how pausing works: a running timer is not stopped
 * directly, but cancels itself on its next tick once either flag is set. timeRemaining carries the
 * last ticked value so the play button can start a fresh timer from that point. The back and
 * forward buttons set both flags and load P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, onPause and both navigation buttons; cleared only by play. Any
     * timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave this screen; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it starts at 0 and is only written inside
     * onTick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in whole seconds, parsed from Dia04ActTime.timeSerie; also the divisor that
     * turns milliseconds left into a 0–100 progress value.
     */
    private int duration;

    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 08's text, animation source and video come from static fields of Dia04ActTime,
        // plus exercise 09's name for the announcement made when moving forward.
        ejercicio = Dia04ActTime.ejercicio08;
        desc = Dia04ActTime.desc08;
        gif = Dia04ActTime.gif08;
        video = Dia04ActTime.video08;
        ejercicioNext = Dia04ActTime.ejercicio09;


        final TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //carga a la proxima actividad
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerImg = view.findViewById(R.id.ejer8);
        ejerImg.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the existing layout params before the view is laid
        // out.
        ejerImg.getLayoutParams().height = 100;

        //carga la info del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Flags the timer so it cancels itself on its next tick while the detail screen is
                // open; the user must press play to resume.
                isPaused = true;

                Intent intentinfo = new Intent(getContext(), DetailActCls.class);
                intentinfo.putExtra("titulo", titu);
                intentinfo.putExtra("desc", des);
                intentinfo.putExtra("gif", g);
                intentinfo.putExtra("video", v);
                startActivity(intentinfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string, so the screen
        // would fail to open.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);


        //control play
        ImageView play = view.findViewById(R.id.continuar);
        // Resume: play builds a new timer from timeRemaining rather than restarting the old one,
        // which has already cancelled itself.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Establecer la bandera "isPaused" como "false" y "isCanceled" como "false"
                isPaused = false;
                isCanceled = false;

                // Restaurar el tiempo restante para continuar el contador
                long remainingTime = timeRemaining;

                // Crear un CountDownTimer con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Both flags are rechecked on every tick because pause and navigation only
                        // set flags; this is where the timer actually stops.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Maps milliseconds left onto 0–100: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speech is on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //control pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text_detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text_detener);
                }
                // The timer is not stopped here; it sees this flag and cancels itself at its next
                // tick.
                isPaused = true;
            }
        });


        //control izquierdo ejercicio anterior
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of continuing toward onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String exer = ejercicio;
                    ttsManager.initQueue(title + exer);
                }
                // Announces the current exercise's name, then replaces this screen with a new P8.
                loadFragment(new P8());
            }
        });

        //control derecho siguiente ejercicio
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String title = getResources().getString(R.string.pausa);
                    String exer = ejercicioNext;
                    ttsManager.initQueue(title + exer);
                }
                // Loads P9, the same target onCountdownFinish uses.
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn in the opposite direction as its value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the click listeners are registered; that works because those handlers only
        // read ttsManager when clicked, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts as soon as the view is created, counting duration * 1000 ms with
        // a tick every 100 ms; with timeSerie "30" that is 30000 ms and a first progress value of
        // 30000 / 300 = 100.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached on the first tick after a pause or navigation; timeRemaining keeps
                    // the previous tick's value for play to resume from.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public M8() {
        //constructor fragment
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the countdown stays paused until play is pressed.
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();

        // Leaving the foreground pauses the countdown through the shared flag, the same way the
        // pause button does.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it empties the progress bar, plays the whistle unless
     * "pito" is false, announces exercise 09 unless "voz" is false, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Accion al terminar
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String title = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(title + exer);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P9());
    }

    /**
     * Replaces whatever fragment is in R.id.content_main; getActivity() must be non-null, so this
     * must run while the fragment is attached. commit() schedules the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
