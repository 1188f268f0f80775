/*
 * Shows the second exercise of the HIIT sequence and runs its countdown. It can go back to P2 or
 * forward to P3, and it moves to P3 by itself when time runs out. onCreateView reads this
 * exercise's data, the third exercise's name and the set length from Hiit10Act's static fields,
 * then starts the first timer. Buttons and lifecycle callbacks share the isPaused and isCanceled
 * flags with every timer. A timer that sees either flag raised cancels itself on its next tick,
 * while timeRemaining holds the remainder that Continue resumes from. Each transition checks the
 * "voz" preference to announce the exercise it refers to. Only the automatic finish also checks
 * "pito" for the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P3;

public class M2 extends Fragment {

    /**
     * Default preferences. "voz" gates speech and "pito" gates the whistle; both count as on when
     * missing.
     */
    private SharedPreferences sharedPref;
    /**
     * ejercicioNext holds the third exercise's name, spoken on Next and when the timer finishes.
     * ejercicio is spoken on Back.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built and initialised before onCreateView returns, so no listener sees it unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, the info panel, Back, Next and onPause. Only Continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by Back and Next, so the old timer cannot keep running after the fragment is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. It stays frozen once a timer is paused
     * and is read by Continue.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Whole seconds per set, from Hiit10Act.timeSerie, and the scale of the percentage shown on
     * the bar.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Ejercicios
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        // The data comes from the "02" fields, and ejercicioNext from "03". Editing these indices
        // changes which exercise this screen shows.
        ejercicio = Hiit10Act.ejercicio02;
        desc = Hiit10Act.desc02;
        gif = Hiit10Act.gif02;
        video = Hiit10Act.video02;
        ejercicioNext = Hiit10Act.ejercicio03;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Adaptación autoplay gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view from the gif source. Playback is controlled separately through
        // gifImageView.
        Glide.with(this).load(gif).into(gifImageView);


        // Detalle del ejercicio
        // Declarar titulo, desc, gif, video after getting title
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        // Equipo
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Height
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // The height is in pixels; this icon is pinned to 100 px.
        params.height = 100;


        LinearLayout clickableLayout = view.findViewById(R.id.info);
        // The countdown and GIF pause before the detail activity opens, so no set time is lost
        // while reading. Continue resumes it.
        clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Puedes pasar datos específicos a la actividad usando putExtra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Ajustes de sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Temporizador
        String durationString = Hiit10Act.timeSerie;
        // Throws NumberFormatException unless timeSerie is a plain whole number. For example, "20"
        // gives 20 seconds.
        duration = Integer.parseInt(durationString);


        // Botón continuar
        ImageView btn_continue = (ImageView) view.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante
                long newDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 20 the divisor is 200, so 20000 ms
                            // gives 100 and 5000 ms gives 25. Integer division truncates.
                            int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelling from inside the tick leaves timeRemaining at its last
                            // unpaused value.
                            cancel(); // Cancelar el temporizador si está en pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String teaser = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(teaser);
                }


            }
        });

        // Pause stops the GIF and announces it. The countdown stops at its next tick, within about
        // 100 ms.
        ImageView btn_pause = (ImageView) view.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar todo
                gifImageView.stopAnimation();

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String teaser = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(teaser);
                }

                isPaused = true;

            }
        });

        ImageView btnback = (ImageView) view.findViewById(R.id.left);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags halts the current timer at its next tick before P2 takes its
                // place.
                isPaused = true;
                isCanceled = true;

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String ytiempo = getResources().getString(R.string.pausa);
                    String elejercicio = ejercicio;
                    // Going back announces this fragment's own exercise name, not the previous
                    // exercise's.
                    ttsManager.initQueue(ytiempo + elejercicio);
                }


                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView btnnext = view.findViewById(R.id.right);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same flag pair stops the running timer before P3 is loaded.
                isPaused = true;
                isCanceled = true;

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String ytiempo = getResources().getString(R.string.pausa);
                    String elejercicioNext = ejercicioNext;
                    // The pausa string and the third exercise's name are joined into one queued
                    // utterance.
                    ttsManager.initQueue(ytiempo + elejercicioNext);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });



        // ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the other side as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicialización
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Espera o temporizador
        long newDuration = duration * 1000; // Convertir a milisegundos

        // The first timer for this set ticks every 100 ms and starts as soon as the view exists.
        CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa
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
    public void onStart(){
        super.onStart();
        // isPaused is not cleared here, so a countdown stopped by onPause stays stopped until
        // Continue even though the GIF plays again.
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
        // The shared flag pauses the countdown at its next tick while the fragment is hidden.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, plays the enabled whistle and voice
     * cues, and advances to P3 just as Next does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        //pito
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Teaser voz
        if(sharedPref.getBoolean("voz", true)){
            String ytiempo = getResources().getString(R.string.pausa);
            String elejercicioNext = ejercicioNext;
            ttsManager.initQueue(ytiempo + elejercicioNext);
        }

        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached, so this must be called while the fragment
        // is on screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // content_main now holds the new fragment in place of this one; commit schedules the swap
        // asynchronously.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
