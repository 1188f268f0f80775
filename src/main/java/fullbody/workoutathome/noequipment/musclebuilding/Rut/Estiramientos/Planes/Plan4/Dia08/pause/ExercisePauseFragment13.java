/*
 * Drives the rest interval that leads into exercise 13 of the Dia08 routine. onCreateView reads
 * exercise 13's name, description, GIF and video, plus exercise 12's name, from Dia08's static
 * fields, wires the buttons and starts a CountDownTimer. The timers and the listeners coordinate
 * only through isPaused, isCanceled and timeRemaining: a tick that sees either flag set cancels
 * its own timer, and an unpaused tick stores the milliseconds left, which the continue button uses
 * to start a new timer. Every fragment swap goes through loadFragment; the left button targets
 * M12, and the right button and both timers' finish target M13. Spoken prompts depend on the "voz"
 * preference and the final whistle on "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia08; one countdown of Dia08.timePause seconds, then
 * M13 replaces it.
 */
public class ExercisePauseFragment13 extends Fragment {


    /**
     * Set in onCreateView: ejercicio0Name holds exercise 12's name, announced when going back, and
     * the rest describe exercise 13 for the title, the GIF and the detail activity.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in seconds from Dia08.timePause; it scales both the timer length and the
     * progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Polled by every tick of the running timer: once either flag is true, the timer cancels
     * itself on that tick, which is how pause, skip, back and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in ms, seen by an unpaused tick; it is 0 until the first such tick
     * runs, and continuar starts its new timer from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia08.ejercicio12;
        ejercicioName = Dia08.ejercicio13;
        ejercicioDesc = Dia08.desc13;
        ejercicioGif = Dia08.gif13;
        ejercicioVideo = Dia08.video13;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // CARGAR EL GIFVIEW PARA CADA EJERCICIO
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide ties this request to the fragment's lifecycle and cancels it if the fragment is
        // destroyed before the GIF arrives.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = v.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, because LayoutParams sizes are not in dp.
        ejercicio.getLayoutParams().height = 100;


        // Final locals captured by the info listener; they hold the values as read when the view
        // was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping info stops the GIF and sets the pause flag before the detail activity
                // opens, so the rest time does not run out meanwhile.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView siguiente = v.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la cuenta regresiva
        duration = Integer.parseInt(Dia08.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the value
        // drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS helper gets its context here, before any initQueue call from the listeners or
        // timers.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. a timePause of "20" gives 20000; a timePause that
        // is not an integer makes Integer.parseInt throw NumberFormatException first.
        long countDown = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels it,
                // leaving timeRemaining at the last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });


        ImageView stop = v.findViewById(R.id.left);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 12's name because this button returns to M12.
                    String ejercicio_name = ejercicio0Name;
                    ttsManager.initQueue(ejercicio_name);
                }

               loadFragment(new M12());

            }
        });


        ImageView nextP = v.findViewById(R.id.right);
        nextP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running timer cancel itself on its next tick
                // once M13 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio_name = ejercicioName;
                    ttsManager.initQueue(ejercicio_name);
                }

                loadFragment(new M13());

            }
        });

        ImageView continu = v.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved value, so pausing with 8300 ms left gives an 8300 ms
                // timer, not a full one.
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update time remaining
                        } else {
                            cancel(); // stop the CountDownTimer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        // This path skips the whistle, the voice prompt and the bar reset that the
                        // initial timer's finish performs.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown begins as soon as the view is built, with 100 ms ticks over duration
        // seconds.
        new CountDownTimer(countDown, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress equals remaining ms over duration*10, a value from 100 down to 0:
                    // with duration 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives
                    // 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update time remaining
                } else {
                    cancel(); // stop the CountDownTimer if paused or canceled
                }
            }

            public void onFinish() {

                // The end of the rest is marked by the whistle and the spoken name of exercise 13,
                // each under its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio_name = ejercicioName;
                    ttsManager.initQueue(ejercicio_name);
                }


                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF animation when the fragment becomes visible; the countdown state is
        // untouched.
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
        // The pause flag halts the countdown whenever the fragment is paused; no lifecycle method
        // clears it, so resuming needs the continue button.
        isPaused = true;
    }

    // Elije el nuevo fragment
    public void loadFragment(Fragment fragment){

        //prepara cambiador de fragment
        FragmentTransaction transaction= getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity() must be non-null, so the fragment has to be attached; replace removes the
        // current occupant of content_main, this fragment included.
        transaction.replace(R.id.content_main, fragment);
        // The transaction runs later on the main thread, and commit throws IllegalStateException
        // if the activity has already saved its state.
        transaction.commit(); //esto hace el cambio de fragment
    }
}
