/*
 * Runs the final timed exercise screen of this sequence, using Dia01ActTime's fields ending in 15.
 * It counts down a set duration with a seconds readout and a reversed progress bar. The pause,
 * continue, info and back controls act through the shared isPaused and isCanceled flags, which
 * each running timer checks on every tick before cancelling itself. timeRemaining carries the last
 * ticked time into the timer that continue starts. With no next exercise, the forward control is
 * hidden, and a finished countdown shows and speaks the end text, then hands over to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * There is no next-exercise name here, because finishing leads to MFinal and the forward
     * control is hidden.
     */
    String desc, gif, video, ejercicio;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Variable para rastrear si el temporizador está pausado
    private boolean isCanceled = false; // Variable para rastrear si el temporizador está cancelado
    /**
     * Milliseconds left at the latest tick. It keeps its value when a timer cancels on pause, and
     * continue restarts from it. It is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so these values stay fixed for the life of this view.
        ejercicio = Dia01ActTime.ejercicio15;
        desc = Dia01ActTime.desc15;
        gif = Dia01ActTime.gif15;
        video = Dia01ActTime.video15;

        TextView category = view.findViewById(R.id.titulo);
        category.setText(ejercicio);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies used by the info listener, so the detail screen receives the values read here.
        final String titu=ejercicio, des=desc, g=gif, v=video;
        ImageView ej15imageView = view.findViewById(R.id.ejer15);
        ej15imageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar la altura en píxeles
        ViewGroup.LayoutParams params = ej15imageView.getLayoutParams();
        // Edits the params the inflated view already holds, so the height is applied at first
        // layout without another setLayoutParams call.
        int alturaEnElementos = 100;
        params.height = alturaEnElementos;


        LinearLayout ejercicioModal = view.findViewById(R.id.info);
        // The detail screen pauses the countdown. The GIF restarts through onStart on return, but
        // the timer waits for continue.
        ejercicioModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                Intent intent = new Intent(getContext(), DetailActCls.class);
                isPaused = true;
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        //Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Progress bar
        int durationInMinuts = Integer.parseInt(Dia01ActTime.timeSerie);
        duration = durationInMinuts;


        ImageView KickBtnContinue = view.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining after clearing both flags, since the previous
        // timer cancelled itself on its next tick after a pause.
        KickBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso invertido
                            int progress = (int) (millisUntilFinished / (duration*10));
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
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
        // The pause takes hold at the next tick, and timeRemaining keeps the last ticked value.
        ImageView KickPause = view.findViewById(R.id.pausa);
        KickPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true; // Establecer isPaused en true para pausar el temporizador
            }
        });
        ImageView KickLeft = view.findViewById(R.id.left);
        // Raising both flags makes the running timer cancel at its next tick. Back reloads P15 and
        // speaks the current exercise name.
        KickLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    ttsManager.initQueue(textToSpeak + eje);
                }
                loadFragment(new P15());
            }
        });

        ImageView KickRight= view.findViewById(R.id.right);
        // Hidden with GONE rather than given a listener, so this last screen offers no forward
        // move and leaves its space free in the layout.
        KickRight.setVisibility(View.GONE);; // Oculta el ImageView

        // The views and TTSManager are ready before the first timer starts and before any click
        // can reach the listeners that use them. The rotation makes the bar drain from the
        // opposite side.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown runs for duration*1000 ms with 100 ms ticks. The readout truncates
        // to whole seconds.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcular el progreso invertido
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Restarts the GIF each time the fragment becomes visible, without resuming the countdown.
        gifImageView.startAnimation(); // Reanudar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets isPaused so the countdown stops at its next tick whenever the fragment leaves the
        // foreground.
        gifImageView.stopAnimation();
        // Pausar el temporizador al salir del fragmento
        isPaused = true;
    }

    /**
     * At zero it empties the bar, replaces the readout with the end text and stops the GIF. It
     * whistles if "pito" allows, speaks the end text if "voz" allows (both default true), and then
     * loads MFinal instead of another exercise.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new MFinal());
    }

    /**
     * Puts the given fragment into content_main. The fragment must still be attached, because
     * getActivity() provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
