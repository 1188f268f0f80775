/*
 * Reads the title, description, animation and video numbered 11 from Dia21's static fields, shows
 * them in the shared exercise layout, and ties a pausable countdown to voice cues and a whistle.
 * The timers and the buttons share isPaused and isCanceled, which a running timer checks on every
 * 100 ms tick before cancelling itself. They also share timeRemaining, which each tick updates and
 * Continue reads to start a new timer where the last one stopped. Voice and whistle depend on the
 * voz and pito preferences, and every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.pause.ExercisePauseFragment12;

/**
 * Screen for exercise eleven of this day: a countdown of Dia21.timeSerie seconds that ends by
 * moving on to ExercisePauseFragment12. The left button loads P11 and the right button loads
 * ExercisePauseFragment12.
 */
public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    //VOZ
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; the running timer only sees it on its next
     * tick, then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving by the left or right button; Continue lowers it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds, the starting length for the timer Continue creates; a
     * pause at 8,400 ms resumes as an 8,400 ms timer.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Spoken on the way forward, by the right button or at the end of the countdown.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio11;
        desc = Dia21.desc11;
        gif = Dia21.gif11;
        video = Dia21.video11;
        // Only the title of exercise 12 is taken for the next screen, as part of the spoken cue.
        ejercicioNext = Dia21.ejercicio12;

        TextView mTitle = (TextView) view.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String gifTitulo = ejercicio;
        final String gifDesc = desc;
        final String gifGif = gif;
        final String gifVideo = video;
        // marcar el ejercicio actual en la barra de ejercicios
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Makes this exercise's marker taller than the others in the strip; the value is in
        // pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen halts the countdown through isPaused as well as the animation;
                // returning does not resume it without Continue.
                isPaused = true;
                Intent descIntent = new Intent(getContext(), DetailActCls.class);
                descIntent.putExtra("titulo", gifTitulo);
                descIntent.putExtra("desc", gifDesc);
                descIntent.putExtra("gif", gifGif);
                descIntent.putExtra("video", gifVideo);
                startActivity(descIntent);
            }
        });

        // Traido de las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise, parsed from a string; anything but an integer throws
        // NumberFormatException and onCreateView fails.
        duration = Integer.parseInt(Dia21.timeSerie);


        //BOTON CONTINUAR
        ImageView imageViewContinuar = (ImageView) view.findViewById(R.id.continuar);
        // The handlers refer to progressBar, textView and ttsManager, assigned later in this
        // method; clicks cannot happen before the method returns, so those fields are ready.
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue picks up at the last recorded tick; clearing the flags beforehand keeps
                // the new timer from stopping itself straight away.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }

                        // Integer division drops the fraction, so 4,900 ms shows as 4.
                        textView.setText(String.valueOf(millisRemaining / 1000)); // dividir entre 1000 para convertir a segundos

                        // The divisor is total milliseconds divided by 100, so the result is the
                        // percent remaining: duration 20 gives a divisor of 200, and 10,000 ms
                        // left gives 50.
                        int progress = (int) (millisRemaining / (duration * 10)); //(duration * 10)calcula el valor basado en el progreso actual.
                        progressBar.setProgress(progress);

                        timeRemaining = millisRemaining;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz defaults to true when the preference is missing.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //BOTON PAUSA
        ImageView pausaImageView = (ImageView) view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lógica de la función del botón pausar
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The timer is not stopped here directly; it cancels on its next tick, leaving
                // timeRemaining at that tick's value.
                isPaused = true;
            }
        });

        // Boton anterior
        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel on its next tick so it does
                // not run on to onCountdownFinish.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The current exercise's title is appended directly to the pausa string.
                    ttsManager.initQueue(pausa + ej);
                }

                // Cargar el fragmento de pausa
                loadFragment(new P11());
            }

        });

        // Boton siguiente
        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejNext = ejercicioNext;
                    ttsManager.initQueue(pausa + ejNext);
                }
                // Skipping ahead goes to the same screen a completed countdown leads to.
                loadFragment(new ExercisePauseFragment12());
            }

        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        // The single speech helper used by every voice cue in this fragment.
        ttsManager.init(getContext());
        //fin voz

        long duration_milts = duration * 1000;
        // Starts immediately with the full length, for example 20 s as 20,000 ms in 100 ms ticks;
        // its tick code is the same as Continue's and updates the same timeRemaining.
        new CountDownTimer(duration_milts, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (isPaused || isCanceled) {
                    this.cancel();
                    return;
                }

                textView.setText(String.valueOf(millisRemaining / 1000)); // dividir entre 1000 para convertir a segundos

                int progress = (int) (millisRemaining / (duration * 10)); //(duration * 10)calcula el valor basado en el progreso actual.
                progressBar.setProgress(progress);

                timeRemaining = millisRemaining;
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

        // Restarts the animation only; the countdown stays stopped after an onPause until Continue
        // is pressed.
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
        // Any trip away from the screen stops the countdown on its next tick, and only Continue
        // clears the flag.
        isPaused = true;

    }

    /**
     * Resets the bar, plays the whistle and announces the next exercise, each only if its
     * preference is on. Both preferences default to on. Then it moves on to
     * ExercisePauseFragment12.
     */
    private void onCountdownFinish() {
        // The last tick can leave a nonzero value, for example 1 with duration 10 and 100 ms left,
        // so the bar is set to empty here.
        progressBar.setProgress(0);
        //Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejNext = ejercicioNext;
            ttsManager.initQueue(pausa + ejNext);
        }
        //fin voz
        loadFragment(new ExercisePauseFragment12());
    }

    /**
     * Swaps the content_main container's fragment through the activity's manager, so the fragment
     * must be attached; commit() schedules the swap rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
