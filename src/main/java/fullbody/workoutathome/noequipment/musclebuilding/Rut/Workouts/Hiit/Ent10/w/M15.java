/*
 * Shows the last exercise of the HIIT sequence, counts it down, then ends the workout by loading
 * MFinal. onCreateView pulls the fifteenth exercise's data and the set length from Hiit10Act's
 * static fields and starts a timer immediately. The isPaused and isCanceled flags are shared by
 * the buttons, the lifecycle callbacks and each timer. Once either flag is set, a timer cancels
 * itself at its next tick, and timeRemaining keeps the last remainder for Continue to restart
 * from. The right button is hidden, and the left button goes back to P15. When the countdown
 * completes, the screen shows the end text, stops the GIF, and plays the enabled whistle and voice
 * cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P15;

public class M15 extends Fragment {
    /**
     * Default preferences. "voz" gates spoken cues and "pito" gates the whistle; both default to
     * true.
     */
    private SharedPreferences sharedPref;
    /**
     * Data for exercise fifteen, read from Hiit10Act in onCreateView. No next exercise name is
     * kept because this is the last one.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised late in onCreateView, but before any listener can fire.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, the info panel, Back and onPause; cleared only by Continue. A running timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back button, alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue builds its new timer from
     * this.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Seconds per set, from Hiit10Act.timeSerie. It is also the base of the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Ejercicios
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio = Hiit10Act.ejercicio15;
        desc = Hiit10Act.desc15;
        gif = Hiit10Act.gif15;
        video = Hiit10Act.video15;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        // Adaptación autoplay gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view. Starting and stopping playback is handled
        // separately via gifImageView.
        Glide.with(this).load(gif).into(gifImageView);


        // Detalle del ejercicio
        // Declarar titulo, desc, gif, video after getting title
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer15);
        // Equipo
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Height
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // Layout height in pixels: this icon is fixed at 100 px.
        params.height = 100;



        LinearLayout clickableLayout = view.findViewById(R.id.info);
        // The GIF and countdown are paused before the detail screen opens; Continue must be tapped
        // to resume.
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
        // parseInt fails with NumberFormatException on anything but whole-number text. For
        // example, "45" gives 45 seconds.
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
                            // With duration 45 the divisor is 450, so 45000 ms left shows 100 and
                            // 9000 ms shows 20. The division is integer.
                            int progreso = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Cancelling happens from inside onTick, so timeRemaining keeps the
                            // last unpaused value.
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

        // Pause stops the GIF and announces it, while the timer itself halts at its next tick.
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

        ImageView cancel = view.findViewById(R.id.left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the current timer at its next tick before the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                // Teaser voz
                if(sharedPref.getBoolean("voz", true)){
                    String ytiempo = getResources().getString(R.string.pausa);
                    String elejercicio = ejercicio;
                    // The current exercise name is announced, not a next one, since this button
                    // returns to P15.
                    ttsManager.initQueue(ytiempo + elejercicio);
                }


                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Último ejercicio: se oculta el botón siguiente
        ImageView cont_btn = (ImageView) view.findViewById(R.id.right);
        cont_btn.setVisibility(View.GONE);




        // ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty toward the opposite side as progress drops from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicialización
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        //Espera o temporizador
        long newDuration = duration * 1000; // Convertir a milisegundos

        // The initial timer for this set ticks every 100 ms and starts before the view is
        // returned.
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
        // Only the GIF restarts here. isPaused is untouched, so a countdown paused by onPause
        // waits for Continue.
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
        // The shared flag is raised so the timer halts while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It shows the end text and stops the GIF so the last frame
     * stays while the whistle and voice cue play, then hands over to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        //pito
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Teaser voz
        if(sharedPref.getBoolean("voz", true)){
            // The same end string shown on screen is spoken, with no exercise name appended.
            String ytiempo = getResources().getString(R.string.end);
            ttsManager.initQueue(ytiempo);
        }



        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only run while it
        // is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This swaps the fragment in content_main; commit schedules the change asynchronously.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
