/*
 * Shows the first exercise of a cool-down from the static fields of CoolEnt06 and runs its timed
 * set. onCreateView wires the buttons and then starts a countdown of CoolEnt06.timeSerie seconds
 * that ticks every 100 ms. The countdown and the buttons share the isPaused and isCanceled flags
 * and timeRemaining: any tick that sees a flag set cancels its timer, and continue starts a new
 * timer from the last saved timeRemaining. When a countdown finishes, or the right button is
 * pressed, the fragment speaks the next exercise's name and replaces itself with P2 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Copies of the CoolEnt06 fields taken when the view is built, so later changes to CoolEnt06
     * do not reach this screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every running tick and read by the continue button; it stays 0
     * until the first tick.
     */
    private long timeRemaining = 0;


    /**
     * Builds the screen for the first exercise of this cool-down and starts its countdown right
     * away. The exercise data is read from the static fields of CoolEnt06, so those fields must be
     * filled before this fragment is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt06.ejercicio01;
        desc = CoolEnt06.desc01;
        gif = CoolEnt06.gif01;
        video = CoolEnt06.video01;
        // The next exercise's name is only used in the spoken announcement when leaving for P2.
        ejercicioNext = CoolEnt06.ejercicio02;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener; the gif and video locals shadow the fields
        // of the same name.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gif = M1.this.gif;
        final String video = M1.this.video;
        ImageView ejer_1 = view.findViewById(R.id.ejer1);
        ejer_1.setImageResource(R.drawable.ic_tool_8);
        ejer_1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick while
                // the detail activity is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt06.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, for example 29950 ms shows as
                            // 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50: the bar falls from 100 to 0 over the set.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador existente
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continua hablando si la voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechContinuar);
                }
            }
        });




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                isPaused = true;
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first exercise has no screen before it, so back only pauses the set.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // instead of finishing and loading P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before any click can run, so the listeners never
        // see it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura el temporizador
        long durationMillis = duration * 1000;

        // First run of the set, started as soon as the view is built without waiting for the
        // continue button.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador existente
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
        // The animation restarts on every start, even when the timer is still paused.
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
        // The running timer cancels on its next tick, and only the continue button starts counting
        // again.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish and ends the set: it clears the bar, then plays the
     * whistle and speaks the next name if the pito and voz preferences allow, then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Both preferences default to true when they have never been saved.
        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido del silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(textToSpeech);
        }

        loadFragment(new P2());
    }






    /**
     * Replaces whatever fragment is in R.id.content_main. Nothing is added to the back stack, so
     * going back does not return to this screen. getActivity() must be non-null, so the fragment
     * must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
