/*
 * Runs the last timed screen of the sequence, for the exercise held in Dia21's ejercicio15 group
 * of fields. It counts down Dia21.timeSerie seconds, shows whole seconds and a percentage bar, and
 * saves the time left each tick. It stops only through the isPaused and isCanceled flags that each
 * running timer checks on its ticks. There is no following exercise, so the next button is hidden
 * and only the back button navigates, to P15. When the count ends, onCountdownFinish shows and
 * speaks the end text, stops the GIF, whistles if enabled and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise data from Dia21's static fields; there is no next-exercise field, because this
     * screen is last.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Checked by every timer on each tick; once either flag is true, the timer cancels itself,
     * since nothing else holds a reference to it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it is 0 until the first tick and is the
     * starting point for the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia21.ejercicio15;
        desc = Dia21.desc15;
        gif = Dia21.gif15;
        video = Dia21.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Captured by the info listener and passed as extras to the detail activity.
        String tituloFragAct = ejercicio;
        String descFragAct = desc;
        String gifFragAct = gif;
        String videoFragAct = video;


        ImageView imagen = view.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Altura da imagem em pixels
        int alturaImagem = 100;

        // Obtenha os parâmetros de layout da imagem
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();

        // Defina a altura da imagem
        layoutParams.height = alturaImagem;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tituloFragAct);
                intent.putExtra("desc",descFragAct);
                intent.putExtra("gif",gifFragAct);
                intent.putExtra("video",videoFragAct);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set length in seconds; a value that is not an integer throws NumberFormatException here.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the recorded time left; a new timer replaces the one that
                // cancelled itself when paused.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 40 the divisor is 400, so 30000 ms
                            // left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String localizedWord0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(localizedWord0);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String localizedWord0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(localizedWord0);

                }

                isPaused = true;
            }
        });

        ImageView last = view.findViewById(R.id.left);

        last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops at its next tick instead of
                // finishing and loading MFinal after the user has gone back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String localizedWord0 = getResources().getString(R.string.pausa);
                    // The back cue speaks this exercise's name; P15 is then shown.
                    ttsManager.initQueue(localizedWord0 + ejercicio);

                }
                loadFragment(new P15());
            }
        });

        ImageView nexted = view.findViewById(R.id.right);
        // Hidden because there is no further exercise to skip to; the screen ends by finishing the
        // countdown.
        nexted.setVisibility(View.GONE);

        // Assigned before the timer below starts, since each tick updates both views.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gire 180 grados
        textView = (TextView) view.findViewById(R.id.timer);


        // Esto es para la voz que nos dicta lo que debemos de hacer
        ttsManager = new TTSManager();
        // Created before any handler can call initQueue.
        ttsManager.init(getContext());
        // Full countdown in milliseconds; for example, 60 seconds gives 60000.
        long startTime = duration * 1000;
        // Inicialice y configure el temporizador aquí
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel this timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                    // hago un seguimiento y actualizo la progressBar mientras el temporizador esté en funcionamiento.
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first countdown starts immediately when the view is created.
        timer.start(); // Comenzar el temporizador


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the timer waits for the continue button after a pause.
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
        // The countdown is halted at its next tick whenever the fragment loses focus, and it is
        // not restarted on return.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, the end step writes the end text into the timer label and stops
     * the GIF before the sounds. It speaks that end text instead of a next exercise name and then
     * loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String localizedWord0 = getResources().getString(R.string.end);
            ttsManager.initQueue(localizedWord0);

        }

        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment in place of this one in the host activity's content_main container;
     * the fragment must still be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
