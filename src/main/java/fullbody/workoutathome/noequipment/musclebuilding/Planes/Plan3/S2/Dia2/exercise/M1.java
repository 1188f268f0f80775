/*
 * Runs the first timed exercise of the session: it shows exercise 01's title and GIF and counts
 * down timeSerie seconds on a label and a progress bar. When the countdown ends, or the right
 * button skips ahead, it optionally whistles and speaks the next exercise, then replaces itself
 * with P2. Pausing is shared through the isPaused and isCanceled flags, which every timer tick
 * checks before cancelling itself. timeRemaining keeps the last remainder so the continue button
 * can start a new timer from it. The default shared preferences "voz" and "pito" switch speech and
 * the whistle, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime.*;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from timeSerie. It sets the total countdown and also
     * scales the progress value.
     */
    private int duration;
    /**
     * Created near the end of onCreateView. The click listeners that use it can only run after
     * that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last tick that ran unpaused. It stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes slot 01 for this fragment and slot 02 as the exercise named when moving on.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;

        ejercicioNext = ejercicio02;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

            // GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


// Info de la clase
        final String titulo = ejercicio;
        // Final copies for the anonymous listener. The local desc shadows the field of the same
        // name.
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;


        ImageView img1 = view.findViewById(R.id.ejer1);
        img1.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so this is 100 px whatever the screen density.
        img1.getLayoutParams().height = 100;


        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer on its next tick, and timeRemaining
                // keeps the remainder for the continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            } });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not plain integer text.
        duration = Integer.parseInt(timeSerie);

        //Button para continuar
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timeRemainingMillis = timeRemaining;

                // Starts a fresh timer from the stored remainder, ticking every 100 ms, with the
                // same tick logic as the initial timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 100..0. For example, with duration 30,
                            // 30000 ms gives 30000/300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops itself here, so pausing takes
                            // effect within about one 100 ms tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // Speech is on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String color;
                    color = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(color);
                }
            }
        });



        //Button para pausar la actividad
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String color;
                    color = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(color);
                }
                // Only sets the flag; the running timer notices it on its next tick.
                isPaused = true;

            }
        });

       //Button izquierdo: también pausa la actividad
        ImageView buttonRewind = view.findViewById(R.id.left);
        buttonRewind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String color;
                    color = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(color);
                }
                isPaused = true;
            }
        });


        //Button para ir a la pausa
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags sends the running timer's next tick to the cancel branch
                // instead of updating views. P2 is then loaded straight away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String color;
                    final String ejercicioT;
                    color = getResources().getString(R.string.pausa);
                    ejercicioT = ejercicioNext;
                    ttsManager.initQueue(color + ejercicioT);
                }
                loadFragment(new P2());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a duration of 30 gives 30000 ms. The multiplication is done in int before
        // widening to long.
        final long durationMillis = duration * 1000;

        // The countdown starts as soon as the view is built, so the exercise runs without any user
        // action.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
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
        // Leaving the screen, for example to DetailActCls, pauses the timer. onStart only restarts
        // the GIF, so the countdown resumes only when continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            final String color;
            final String ejercicioT;
            color = getResources().getString(R.string.pausa);
            ejercicioT = ejercicioNext;
            ttsManager.initQueue(color + ejercicioT);
        }

        loadFragment(new P2());
    }

    /**
     * Replaces content_main in the host activity. getActivity() is null once the fragment is
     * detached, so this must be called while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
