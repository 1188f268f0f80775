/*
 * Runs one timed exercise step of the Dia15 routine as a fragment, taking its texts, GIF and video
 * from static fields on Dia15 and its length in seconds from Dia15.timeSerie. A countdown starts
 * as soon as the view is built and ticks every 100 ms, updating the seconds label and a reversed
 * progress bar. Pause, info, navigation and onPause do not hold a reference to the timer; they set
 * the shared isPaused or isCanceled flags, and the timer cancels itself on its next tick. The
 * continue button starts a new timer from the last saved remaining time. When a timer runs out,
 * onCountdownFinish plays the enabled cues and replaces this fragment with P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P9;

/**
 * Fragment for one timed exercise step: it counts down Dia15.timeSerie seconds, then moves on to
 * P9; the left and right buttons go to P8 and P9.
 */
public class M8 extends Fragment {

    /**
     * Filled from the Dia15 static fields at the start of onCreateView; ejercicioNext is the name
     * spoken when this step hands over to P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia15.timeSerie; it sets the first timer's length and is also the
     * divisor in every progress calculation.
     */
    private int duration;
    /**
     * isPaused and isCanceled are read by every tick of every timer this fragment starts. Pause,
     * the info row, both arrows and onPause set them; only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is shared with the other step fragments; every findViewById below expects its
        // ids in fragment_clase_ejercicio.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Establecer los textos
        ejercicio = Dia15.ejercicio08;
        desc = Dia15.desc08;
        gif = Dia15.gif08;
        video = Dia15.video08;
        ejercicioNext = Dia15.ejercicio09;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view; onStart and onStop then only start and stop its
        // animation and do not load it again.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the info listener below, since the anonymous class reads them when the
        // row is clicked.
        String titu = ejercicio;
        String dec = desc;
        String gif_ejer = gif;
        String video_ejer = video;

        //Implemento la imagen
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the layout params as 100 pixels, not dp; the view
        // has not been laid out yet, so the first layout pass uses it.
        ejer8.getLayoutParams().height = 100;

        // Obtener referencia al LinearLayout personalizado
        LinearLayout customLinearLayout = view.findViewById(R.id.info);

        // Implementar el OnClickListener para el LinearLayout personalizado
        customLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown like the pause button, so time
                // does not run out while DetailActCls is in front.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gif_ejer);
                intent.putExtra("video", video_ejer);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a whole number of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia15.timeSerie);

        // Reanudar la cuenta atrás
        ImageView restart = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer. The earlier timer has already
        // cancelled itself on a tick once a flag was set, so only the new one updates the views.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from timeRemaining, the last value a tick saved. If no
                // tick has run yet, it starts from 0 and finishes at once.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // A pause can't stop a running timer from outside. Every tick checks the
                        // flags and cancels itself, so a pause takes effect within about 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 2900 ms left shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: millis / (seconds * 10). For
                            // example, with 30 s and 15000 ms left, the bar shows 15000 / 300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on ticks that were not cancelled, so a pause keeps the
                            // value from the last visible tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so voice cues play unless the setting has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down in this method. The listener can
                    // run only after onCreateView returns, so by then it is set.
                    ttsManager.initQueue(text_weiter);
                }
            }
        });

        // Pantalla Pausa
        ImageView next_Reset_Btn = view.findViewById(R.id.pausa);
        // Pause only sets the flag and speaks; the countdown stops when the running timer sees the
        // flag on its next tick.
        next_Reset_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause_text);
                }
                isPaused = true;
            }
        });
        // Ejercicio Anterior
        ImageView Last_Btn = view.findViewById(R.id.left);
        Last_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled also stops a timer that a resume started, so this fragment doesn't
                // call onCountdownFinish and load P9 after the user has left.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String last = getResources().getString(R.string.pausa);
                    String anterior = ejercicio;
                    // The pausa string and the exercise name are joined with no separator added
                    // here.
                    ttsManager.initQueue(last + anterior);
                }
                // A new P8 is built on each click and put in place of this fragment by
                // loadFragment.
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        // Ejercicio Siguiente
        ImageView Next_Btn = view.findViewById(R.id.right);
        Next_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(next + siguiente);
                }
                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });
        // progressBar and textView are assigned before the first timer starts below, so its first
        // tick finds both set.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so a falling value empties it from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any initQueue call; the click listeners and onCountdownFinish that call
        // it can only run later.
        ttsManager.init(getContext());

        // duration * 1000 is done in int before widening to long. That is fine for any realistic
        // number of seconds.
        long finish = duration * 1000;
        // The first run starts from the full duration, ticking every 100 ms; for 30 s that is
        // 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(finish, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // If duration is 0, this division throws ArithmeticException.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The timer is held only in this local variable; after this method returns it can only be
        // stopped through the flags.
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Leaving the screen pauses the countdown, and the next tick cancels it. The user resumes
        // with the continue button.
        isPaused = true;
    }

    /**
     * Runs when the timer ends without being cancelled. It plays the whistle and voice cues
     * according to the "pito" and "voz" settings, then moves on to P9.
     */
    private void onCountdownFinish() {
        // Ticks come only every 100 ms, so the last one may leave the bar slightly above 0; this
        // empties it.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true; the whistle is started before the voice cue is queued.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String aSiguiente = ejercicioNext;
            ttsManager.initQueue(pausa + aSiguiente);
        }
        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    /**
     * replace removes whatever fragment is in content_main, and nothing is added to the back
     * stack. getActivity() must return the host activity when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
