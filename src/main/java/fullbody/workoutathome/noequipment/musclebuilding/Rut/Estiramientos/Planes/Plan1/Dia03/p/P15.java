/*
 * Shows the rest screen before exercise 15 of the Dia03 plan. It takes that exercise's name,
 * description, GIF and video from Dia03's static fields, counts down Dia03.timePause seconds, and
 * then replaces itself in R.id.content_main with M15. The click listeners, the lifecycle callbacks
 * and the anonymous CountDownTimers share isPaused, isCanceled and timeRemaining. Setting either
 * flag makes the running timer cancel on its next tick, and the continue button starts a new timer
 * from the last stored remaining time. Voice cues via TTSManager and the whistle via SoundPool
 * each depend on a preference flag.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is exercise 14, the one before this pause, and is spoken when the user goes
     * back. The remaining fields describe exercise 15, which is shown here and sent to the detail
     * screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Pause length in whole seconds, taken from Dia03.timePause. The progress scaling also divides
     * by it.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Estado de pausa del temporizador
    private boolean isCanceled = false; // Estado de cancelado del temporizador
    /**
     * Updated on each tick of the running timer and used as the length of the timer the continue
     * button creates. Before any tick it is 0.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia03 fields are read once, at view creation. Index 14 is the exercise before the
        // pause and 15 the one after it.
        ejercicio0Name = Dia03.ejercicio14;
        ejercicioName = Dia03.ejercicio15;
        ejercicioDesc = Dia03.desc15;
        ejercicioGif = Dia03.gif15;
        ejercicioVideo = Dia03.video15;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF named by ejercicioGif. Animation is started in onStart
        // and stopped in onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the exercise-15 icon with color_rojo_dark. SRC_IN keeps its shape and replaces its
        // colors.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        // Cambiar el color del ícono
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer15.getLayoutParams();

        // Establecer el alto deseado
        params.height = 100; // Alto en píxeles

        // These final locals are what the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v    = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and raises isPaused, so the countdown cancels on
                // its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Obten las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String time = Dia03.timePause;
        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here. For example, "20" gives 20 seconds.
        int duracionEnSegundos = Integer.parseInt(time);

        duration = duracionEnSegundos;

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling progress value drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS must be ready before the timer or any button calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms, split into 100 ms ticks.
        long millisInFuture = duration * 1000; // pause length in milliseconds
        long countDownInterval = 100; // tick every 100 ms




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the flag is raised. The timer cancels on its next tick, leaving
                // timeRemaining at its last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String DETAIL = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(DETAIL);
                }
            }
        });

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Both flags are set first so the old countdown cannot finish later and load M15
                // over the screen chosen here.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back goes to exercise 14's screen and speaks that exercise's name.
                loadFragment(new M14());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Next skips the rest and opens exercise 15, announcing it.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)){
                    String DETAIL = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(DETAIL);
                }
                // Both flags are cleared before the new timer so its first tick does not cancel it
                // immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millis = 100;
                // The resumed timer runs for timeRemaining but still scales progress by the full
                // duration, so the bar resumes where it paused. When it finishes it loads M15
                // without the whistle or the spoken name.
                new CountDownTimer(timeRemaining, millis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si se pausó o canceló
                            return;
                        }
                        // Actualizar el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el ProgressBar proporcionalmente al tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Temporizador finalizado
                        loadFragment(new M15());

                    }
                }.start();
            }
        });


        // Crear y arrancar el temporizador
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Tested each tick. Once a button or onPause sets a flag, this timer ends, and
                // resuming always goes through a new timer.
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si se pausó o canceló
                    return;
                }
                // Actualizar el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el ProgressBar proporcionalmente al tiempo restante
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Remaining milliseconds divided by duration * 10 gives a 0 to 100 value. With a
                // duration of 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 near the end.
                // The seconds text is also floored, so 19900 ms shows 19.
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {


                // Both "pito" and "voz" read as true when the preference has never been written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Temporizador finalizado
                if(sharedPref.getBoolean("voz",true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);

                loadFragment(new M15());

            }
        }.start();

        return view;
    }
    @Override
    public void onStart()
    {   super.onStart();
        // GIF playback is tied to the started state. onStop and onPause stop it.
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
        // Pausar el GIF al pausar el Fragment
        gifImageView.stopAnimation();
        // The countdown also pauses when the fragment pauses. No method in this class resumes it,
        // so continue must be pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because getActivity() is dereferenced. commit() schedules
        // the swap of R.id.content_main rather than performing it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
