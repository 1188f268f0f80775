/*
 * Runs the timed screen for the exercise stored in Dia03's ejercicio14, desc14, gif14 and video14
 * fields. The view shows the title and GIF, then starts a countdown of Dia03.timeSerie seconds
 * that refreshes a seconds label and a progress bar on each tick. Pause, info, the arrows and
 * onPause stop it by setting shared flags, which the countdown reads on its next tick. Continue
 * starts a new countdown from the remaining milliseconds. A finished countdown and the right arrow
 * both load P15, and the left arrow reloads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p.P15;

public class StretchExerciseFragment14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per countdown, parsed once from Dia03.timeSerie.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by the arrows; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    String ejercicio,desc, gif, video;
    /**
     * Spoken after the pause phrase whenever this screen moves on to P15.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio =  Dia03.ejercicio14;
        desc =  Dia03.desc14;
        gif =  Dia03.gif14;
        video =  Dia03.video14;
        ejercicioNext = Dia03.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only supplies the image; animation is driven by startAnimation and stopAnimation
        // calls elsewhere in the class.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Establecer el contenido de la imagen como un ID de recurso
        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // Establecer el alto del elemento deseado
        ejer14.getLayoutParams().height = 100; // establecer alto en píxeles

        // Effectively final copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String gi = gif;
        String vi = video;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Sets the pause flag, so the countdown stops at its next tick while the detail
                // screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, so the view
        // is never returned.
        duration = Integer.parseInt(Dia03.timeSerie); // duration in seconds
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanuda el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta regresiva
                long millisInFuture = timeRemaining;
                // Starts from timeRemaining with the same tick logic as the first countdown; 8000
                // ms saved means an 8-second run.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A canceled countdown returns before touching the views, so the saved
                        // remainder is kept.
                        if(isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Duration 40 gives divisor 400: 40000 ms shows 100, 20000 ms shows 50.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog2);
                }
            }
        });

        // Definir codigo de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog2);
                }
                // Flag is set after the spoken cue; the countdown stops at its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the countdown first keeps onCountdownFinish from loading P15 after the
                // user has already moved.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(dialog2+ejercicio);
                }
                // The left arrow reloads P14 and speaks the current exercise name.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog2 = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(dialog2+ejercicioNext);
                }
                // Same target as onCountdownFinish, so skipping and finishing land on one screen.
                loadFragment(new P15());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built after the listeners but before any of them can fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int seconds times 1000, then widened: 40 becomes 40000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // Also runs on return from the detail screen, restarting only the GIF.
        super.onStart();
        //Comience a animar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Deja de animar el GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Deja de animar el GIF
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown; it does not restart on resume.
        isPaused = true; // set isPaused to true when fragment is paused
    }

    // Logica para el fin de la cuenta regresiva
    private void onCountdownFinish(){
        // Configurar el progreso en 0
        progressBar.setProgress(0);

        // Whistle and speech each follow their own preference.
        if (sharedPref.getBoolean("pito", true)) {
            // reproducir el sonido del pito
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog2 = getResources().getString(R.string.pausa);
            ttsManager.initQueue(dialog2+ejercicioNext);
        }
        // Always loads P15 after the cues are queued.
        loadFragment(new P15());
    }

    /**
     * Replaces the content_main container of the host activity; commit schedules the transaction,
     * and getActivity() must be non-null.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        //Acceder al FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //Obtener una instancia
        FragmentTransaction ft = fm.beginTransaction();
        //Reemplazar
        ft.replace(R.id.content_main, fragment);
        //Decirle al FragmentManager que debe guardar el cambio
        ft.commit();
    }
}
