/*
 * Runs the last timed exercise of the day, using the fifteenth exercise's data from Dia26. It
 * works like M13 and M14: a countdown of Dia26.timeSerie seconds, with isPaused and isCanceled
 * making the running timer cancel itself on its next tick, and continuar restarting from
 * timeRemaining. No exercise follows, so there is no next name, the right button is hidden, and a
 * finished countdown shows and speaks the end string and loads MFinal. The left button returns to
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.MFinal;

public class M15 extends Fragment {

    /**
     * Animation started and stopped by the lifecycle methods, the buttons and onCountdownFinish.
     */
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds parsed from Dia26.timeSerie, also the base of the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads this on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button here, since the right button is hidden; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last uncancelled tick, used by continuar; it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio; //To pass argument to DetailActCls
    String desc; //To pass argument to DetailActCls
    String gif; //To pass argument to DetailActCls
    String video; //To pass argument to DetailActCls

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static Dia26 fields for exercise 15 must be set before this fragment is created.
        ejercicio = Dia26.ejercicio15; //To pass argument to DetailActCls
        desc = Dia26.desc15; //To pass argument to DetailActCls
        gif = Dia26.gif15; //To pass argument to DetailActCls
        video = Dia26.video15; //To pass argument to DetailActCls

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView; its animation is driven by the other
        // methods.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // To DetailAct
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //Iconos
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        // Gives the ejer15 icon the ic_tool_8 drawable and a height of 100 pixels.
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ejer15.getLayoutParams().height = 100;
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown at its next tick; only continuar
                // starts it again afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Título
                intent.putExtra("desc", des); // Descripción
                intent.putExtra("gif", g); // Gif
                intent.putExtra("video", v); // Video
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia26.timeSerie;
        // parseInt throws NumberFormatException if timeSerie is not a plain integer; "60" gives 60
        // seconds.
        duration = Integer.parseInt(timeSerie);

        // BUTTONS
        // Button1 continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);

        // Button2 pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);

        // Asigna los listeners a los botones
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before a new timer is built from timeRemaining, so that
                // timer does not cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long adjustedTimeRemaining = timeRemaining;

                new CountDownTimer(adjustedTimeRemaining, 100) { // Intervalo de tiempo de 100 ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full duration. With duration 60,
                            // 30000 ms left gives 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech plays unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // Pausing works through the flag alone: the timer cancels at its next tick,
                // leaving timeRemaining for continuar.
                isPaused = true;
            }
        });

        // Button atras
        ImageView button_left = rootView.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el estado de isPaused a true
                isPaused = true;
                // Both flags stop this screen's timer at its next tick, so it cannot later reach
                // onCountdownFinish and load MFinal after the user has gone back.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    // Speaks this exercise's name after the pausa string, because P15 leads back
                    // into this same exercise.
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(txt + nextExercise);
                }

                // Volver a la pausa de este ejercicio
                loadFragment(new P15());
            }
        });
        // Ocultar el botón adelante (último ejercicio)
        ImageView button_right = rootView.findViewById(R.id.right);
        // GONE also removes the button's space from the layout, so the user can leave this screen
        // only by going back or by the countdown ending.
        button_right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Assigned before the timer starts and before any listener can run, since clicks arrive
        // only after onCreateView returns.
        ttsManager.init(getContext());

        // Started last because its callbacks use progressBar, textView and ttsManager. duration *
        // 1000 converts seconds to milliseconds, and it ticks every 100 ms.
        new CountDownTimer(duration * 1000, 100) { // Intervalo de tiempo de 100 ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 1500 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; a countdown halted by onPause waits for continuar.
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
        // Stops the countdown whenever the fragment is paused.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Called when a timer ends uncancelled. Unlike the earlier exercises, it puts the end text
        // where the seconds were shown and stops the animation, since nothing follows.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the end string instead of a next exercise name.
            String txt = getResources().getString(R.string.end);
            ttsManager.initQueue(txt);
        }

        // Cargar el fragmento final
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity without adding a back stack
        // entry, so MFinal's back press does not return here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
