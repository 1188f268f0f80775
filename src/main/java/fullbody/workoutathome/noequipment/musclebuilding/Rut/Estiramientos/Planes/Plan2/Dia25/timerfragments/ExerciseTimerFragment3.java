/*
 * Drives the countdown screen for the third exercise of Dia25. onCreateView loads that exercise's
 * data from Dia25's static fields, wires the info, continue, pause and arrow controls, and
 * immediately starts a timer of Dia25.timeSerie seconds. Because no timer is stored in a field,
 * every stop goes through the shared isPaused and isCanceled flags, which each onTick reads before
 * updating the label, bar and timeRemaining. Resuming creates a new timer from timeRemaining.
 * Leaving the screen, by arrow or by a finished countdown, speaks an optional cue and replaces the
 * content through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P4;

/**
 * Timer screen for the third exercise. Left goes to P3, while right and a
 * finished countdown both go to P4.
 */
public class ExerciseTimerFragment3 extends Fragment {

    /**
     * Length of one countdown in seconds, taken from Dia25.timeSerie. Times 1000 it is the timer
     * length, and times 10 it is the divisor that turns milliseconds left into a percentage.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video;
    /**
     * Holds the fourth exercise's name for the cue spoken on moving to P4.
     */
    String ejercicioNext;

    private boolean isPaused = false; // flag to indicate whether the timer is paused or running
    private boolean isCanceled = false; // flag to indicate whether the timer is canceled
    private long timeRemaining = 0; // millis remaining when timer was last paused

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values come from Dia25's static fields at view creation, so a change to them after
        // this point is not shown.
        ejercicio = Dia25.ejercicio03;
        desc = Dia25.desc03;
        gif = Dia25.gif03;
        video = Dia25.video03;

        ejercicioNext = Dia25.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String fragmentTitulo = ejercicio;
        final String fragmentDesc = desc;
        final String fragmentGif = gif;
        final String fragmentVideo = video;



        // Highlights the third exercise's indicator with ic_tool_8 and a 100-pixel height. The
        // same layout serves every timer fragment, and each one sets its own ejerN view.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;
        LinearLayout layoutTexto = view.findViewById(R.id.info);
        // The info area sets isPaused before opening DetailActCls, so the countdown halts while
        // the details are shown. Nothing clears the flag on return except the continue button.
        layoutTexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fragmentTitulo);
                intent.putExtra("desc", fragmentDesc);
                intent.putExtra("gif", fragmentGif);
                intent.putExtra("video", fragmentVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "30" parses to 30. Any non-integer text makes Integer.parseInt throw
        // NumberFormatException, and the view is then never returned.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView reinicio = view.findViewById(R.id.continuar);
        // Both flags must be false before the new timer starts, or its first onTick would cancel
        // it at once.
        reinicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the timer from where it was last paused
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // update progress bar every 100ms
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // stop the timer if paused or canceled
                        } else {
                            // Whole seconds left, truncated: 4999 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With duration 45 the divisor is 450, so
                            // 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                timer.start();
                // Spoken cues are on by default, because getBoolean falls back to true when "voz"
                // was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        // Pausing stops the gif, speaks the pause cue and sets isPaused. The running timer cancels
        // itself on its next tick, and timeRemaining keeps the last value it saved.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // set the flag to paused
                isPaused = true;
            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        // Left sets both flags so the countdown cancels on its next tick, announces this exercise
        // by appending its name to the pausa string, and returns to P3.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la cuenta atrás
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);

                }
                loadFragment(new P3());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // Right stops the countdown the same way, announces the next exercise and opens P4. A
        // finished countdown reaches the same screen but also plays the whistle.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la cuenta atrás
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);

                }
                loadFragment(new P4());
            }
        });

        // The bar, label and ttsManager are assigned after the listeners. This is safe only
        // because the listeners read them when clicked and the first tick follows timer.start
        // below.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the shrinking bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. 45 becomes 45000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // update progress bar every 100ms
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // stop the timer if paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save remaining time

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        };
        timer.start();






        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes on every start, but isPaused is not reset here, so a paused countdown
        // stays paused.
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
        // Any pause of the fragment also pauses the countdown through the flag, and only the
        // continue button restarts it.
        isPaused = true;
    }

    /**
     * Called when a countdown ends naturally. It plays the whistle and spoken cue if enabled, then
     * opens P4.
     */
    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, e.g. 100 ms left with duration 10 gives 1,
        // so it is cleared explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P4());
    }


    /**
     * Swaps the fragment shown in the host activity's content_main without a back stack entry. It
     * needs getActivity() to be non-null, which holds only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
