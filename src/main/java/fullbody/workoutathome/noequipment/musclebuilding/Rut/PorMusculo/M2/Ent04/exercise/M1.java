/*
 * Shows the first exercise of the routine, whose name, description, gif, video and following
 * exercise name come from M2_4Activity statics, and counts down timeSerie seconds on a timer label
 * and a reversed progress bar. The pause, left and details actions set isPaused; the running timer
 * reads it on its next tick and cancels itself. Continue then starts a new timer from
 * timeRemaining. When time runs out or the right button is pressed, the fragment optionally
 * whistles and speaks the next exercise, then swaps itself for P2 in the activity's content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P2;

public class M1 extends Fragment {


    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Created in onCreateView only after the button listeners are set up; the listeners use it
     * only when clicked, and by then it has been initialized.
     */
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read by every timer tick: true makes the current timer cancel itself while keeping
     * timeRemaining at its last value.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, so a timer that is still running cancels instead of later
     * reaching onCountdownFinish.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;

    /**
     * Milliseconds left as of the last active tick; continue uses it as the length of the new
     * timer, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds; parseInt throws if timeSerie is not an integer string.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = M2_4Activity.ejercicio01;
        this.desc = M2_4Activity.desc01;
        this.gif = M2_4Activity.gif01;
        this.video = M2_4Activity.video01;
        this.ejercicioNext = M2_4Activity.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the exercise data are captured by the details listener and sent as
        // extras to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerc01 = view.findViewById(R.id.ejer1);
        ejerc01.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in raw pixels rather than dp, to mark the first step of the routine.
        ejerc01.getLayoutParams().height = 100;


        LinearLayout movInfo = view.findViewById(R.id.info);
        movInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details screen also pauses the countdown; the user has to press
                // continue when returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Duración de la serie en segundos
        duration = Integer.parseInt(M2_4Activity.timeSerie);



        //Boton Continuar
        ImageView ejerciciosKit = view.findViewById(R.id.continuar);
        ejerciciosKit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes with a fresh timer running for the remaining milliseconds and ticking
                // every 100 ms, since the paused timer has already cancelled itself.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 turns milliseconds into a percentage: with duration 30
                            // and 15000 ms left, 15000/300 gives 50, and with 30000 ms left it
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }

        });


        //Boton Pausar
        ImageView buttonPausar = view.findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        // Botón izquierdo: pausa el ejercicio
        ImageView buttonRetr = view.findViewById(R.id.left);
        // Behaves exactly like the pause button: it stops the gif, optionally speaks the pause
        // prompt and sets isPaused.
        buttonRetr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });



        // Botón para avanzar
        ImageView buttonAv = view.findViewById(R.id.right);
        buttonAv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching fragments so that any timer still running
                // stops on its next tick and does not load P2 a second time.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej2 = ejercicioNext;
                    String complet = text + ej2;

                    ttsManager.initQueue(complet);
                }

                loadFragment(new P2());
            }
        });



        // Obténer componentes
        progressBar = view.findViewById(R.id.progressBar);

        // The 180° rotation flips the bar's direction, so the filled part shrinks from the
        // opposite side as progress falls.
        progressBar.setRotation(180f); // volteo de la barra Progreso
        textView = view.findViewById(R.id.timer);


        //this inits TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Actualizar la interfaz de usuario a medida que avanza el temporizador

        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Uses the same tick logic as the resumed timer: it updates the whole seconds, the
                // percentage and timeRemaining, or cancels once the fragment is paused or skipped.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        };
        // Starts counting as soon as the view is created, beginning at duration*1000 ms without
        // waiting for any user action.
        timer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation and not the countdown; a timer paused in onPause stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the workout, so the next tick cancels the timer while the app
        // is in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Resets the bar, plays the whistle if "pito" is set and speaks the pause text followed
     * directly by the next exercise name if "voz" is set, then moves on to P2.
     */
    private void onCountdownFinish() {
        // Mover la barra de progreso a la posición inicial

        progressBar.setProgress(0);

        // Reproducir el silbato y anunciar el siguiente ejercicio
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ej2 = ejercicioNext;
            String complet = text + ej2;

            ttsManager.initQueue(complet);
        }




        loadFragment(new P2());
    }


    /**
     * Goes through getActivity(), so the fragment must still be attached; it replaces itself in
     * the same container and without a back stack, as ActivityFrags.loadFragment does.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
