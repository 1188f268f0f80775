/*
 * Runs the timed screen for the second exercise of the Ent05 routine, showing its name and GIF
 * while a set length counts down on a label and a progress bar. When time runs out it announces
 * the third exercise and moves to P3. The left arrow leads to P2 and the right arrow to P3. Pause,
 * resume, info and both arrows work through the isPaused, isCanceled and timeRemaining fields,
 * which the running CountDownTimer reads on every 100 ms tick to decide whether to keep going.
 * Resuming builds a new timer from the saved remainder. Voice and whistle cues follow the "voz"
 * and "pito" preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set length in seconds from Ent05Activity.timeSerie; multiplied by 1000 for the timer and by
     * 10 as the progress divisor.
     */
    private int duration;
    /**
     * Raised by pause, the info panel, either arrow and onPause; whichever timer is live cancels
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so an old timer cannot reach onFinish and load P3 after the user
     * has already navigated.
     */
    private boolean isCanceled = false;
    /**
     * Remainder recorded on each unpaused tick; resume restarts from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicioNext holds the third exercise's name, spoken by the right arrow and when the
     * countdown ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Activity.ejercicio02;
        desc = Ent05Activity.desc02;
        gif = Ent05Activity.gif02;
        video = Ent05Activity.video02;
        ejercicioNext = Ent05Activity.ejercicio03;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif source into the GifImageView, whose animation the buttons and
        // lifecycle methods then toggle.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them; they hold what was read at
        // view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageViewLayoutActual = view.findViewById(R.id.ejer2);
        imageViewLayoutActual.setImageResource(R.drawable.ic_tool_8);

        // Raw pixels; applied when the view is first laid out, since that has not happened yet.
        imageViewLayoutActual.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown is left paused after the detail screen closes; only resume
                // restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The detail screen must read these extras by the same key strings.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl );

                // Iniciar el Activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here, for non-integer timeSerie text, stops view creation.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Obtener el tiempo restante guardado en la variable de estado
                long timeRemaining = M2.this.timeRemaining;

                // Iniciar el temporizador desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining over total as a percentage: with duration 40, 10000 ms
                            // left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M2.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Si el sonido está activado, reproducir el texto deseado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first so the current timer halts on its next tick instead of
                // firing onCountdownFinish after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    ttsManager.initQueue(text2 + siguiente);

                }

                // Back to P2, after speaking the pausa string joined to this exercise's name.
                loadFragment(new P2());
            }
        });
        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same shutdown as the left arrow, but it goes forward and announces the next
                // exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(text2 + siguiente);

                }

                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the fill drain from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Built after the listeners are attached, yet before any click can arrive, since clicks
        // come only after the view is shown.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 45 becomes 45000.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 9999 ms shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown paused by onPause waits for the resume button.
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
        // Backgrounding the screen pauses the countdown via the flag read on the next tick.
        isPaused = true;

    }

    /**
     * Called from onFinish of either timer; unlike the arrows it neither raises the flags nor
     * changes the timer text, since the timer has already ended.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Si el sonido está activado, reproducir el texto deseado
        if (sharedPref.getBoolean("voz", true)) {
            String text2 = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            // Spoken text is the pausa string with the next exercise name appended directly,
            // without a separator.
            ttsManager.initQueue(text2 + siguiente);

        }

        loadFragment(new P3());
    }

    /**
     * Swaps the fragment in content_main; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction
                = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
