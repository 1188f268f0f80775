/*
 * Runs the timed screen for the last exercise of this set, exercise 15. It reads its content and
 * duration from static fields of Dia03ActTime and counts down on a label and progress bar. When
 * the countdown ends it shows and speaks the end text, stops the GIF, plays a whistle and replaces
 * itself with MFinal. As on the earlier screens, the pause, info, back buttons and onPause stop
 * the countdown through the isPaused and isCanceled flags checked on each tick. Continue starts a
 * new timer from timeRemaining. There is no forward button, since its view is hidden, and no
 * next-exercise name is kept.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise; the source of both the start time and the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio, desc, video, gif;

    private TTSManager ttsManager = null;
    /**
     * Checked by each running timer on every tick; when true the timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only slot 15 is read; this screen announces no following exercise.
        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;

        TextView tvejercicio = root.findViewById(R.id.titulo);
        tvejercicio.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Cargar el GIF desde la URL
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;

        ImageView emj = root.findViewById(R.id.ejer15);
        emj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = emj.getLayoutParams();
        // Pixel height set on the view's existing params; it takes effect at the next layout.
        params.height = 100; // Cambia este valor según tus necesidades

        LinearLayout llinfo = root.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The GIF and the countdown both pause before the detail activity opens.
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras keys titulo, desc, gif and video carry the exercise to DetailActCls.
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gifurl);
                intent.putExtra("video",videourl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // If timeSerie is not a decimal integer, parseInt throws NumberFormatException here.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Configurar el clic listener del botón
        ImageView reanudar = root.findViewById(R.id.continuar);

        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el Countdown Timer
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one cancelled itself on its next tick.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 gives divisor 200, so 10000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only with voz on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView detener = root.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The running timer stops at its next tick; timeRemaining keeps the last unpaused
                // value.
                isPaused = true;

            }
        });

        // Configurar el clic listener del botón
        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the countdown, announces this exercise's name after the pausa string and
                // returns to P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text +=ejercicio;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P15());

            }
        });

        // There is no next exercise, so the forward button is hidden and gets no listener.
        ImageView derecha = root.findViewById(R.id.right);
        // Ocultar ImageView
        derecha.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        // Mirrors the bar by rotating it 180 degrees.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Assigned after the listeners; they run only after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, e.g. 20 gives 20000.
        long millis = (duration * 1000);

        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Remaining seconds rounded down: 19900 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing and leaving both take effect here, on the next tick.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused until continue.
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
        // Sending the screen to the background pauses the countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Unlike the earlier screens, finishing shows the end text and stops the GIF before moving
        // on.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproduce un sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            // The end string is spoken instead of a next-exercise name.
            ttsManager.initQueue(text);
        }

        // The set finishes by showing MFinal.
        loadFragment(new MFinal());

    }

    /**
     * Requires an attached fragment, since it dereferences getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaced without a back-stack entry, so Back does not return here.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
