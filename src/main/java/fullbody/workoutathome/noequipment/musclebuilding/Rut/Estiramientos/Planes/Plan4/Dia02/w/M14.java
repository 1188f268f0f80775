/*
 * Runs a timed exercise screen for the fourteenth exercise of Dia02, whose data it reads from
 * static Dia02 fields. The next exercise announced is the fifteenth. A countdown of
 * Dia02.timeSerie seconds starts in onCreateView. The pause, resume, back and skip buttons steer
 * it through the shared isPaused, isCanceled and timeRemaining fields. A raised flag makes the
 * running timer cancel on its next tick, and resume builds a new timer from the saved remaining
 * time. Finishing or skipping announces the fifteenth exercise and swaps in P15; back speaks this
 * exercise's name and loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds, used as duration*1000 for the timer and duration*10 as the
     * divisor that maps remaining time onto progress.
     */
    private int duration;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * A true value in either flag makes whichever timer is running call cancel() on its next tick.
     * Both are cleared only by the continuar button.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; resume counts down from here. It is
     * 0 before any such tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Fifteenth exercise's name, announced when moving on to P15.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio14;
        desc = Dia02.desc14;
        gif = Dia02.gif14;
        video = Dia02.video14;

        ejercicioNext = Dia02.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF utilizando Glide
        Glide.with(this).load(gif).into(gifImageView);


        // Effectively final locals captured by the info card's listener and passed as extras to
        // DetailActCls.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed height of 100 pixels on the existing layout params before the view is first
        // laid out.
        image.getLayoutParams().height = (100);


        final LinearLayout card1 = (LinearLayout) view.findViewById(R.id.info);
        card1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();
                // Opening the details pauses counting; the timer stops at its next tick, and only
                // the continuar button starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // Default preferences holding voz and pito. A missing key reads as true, so announcements
        // and whistle are enabled by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set the flag to false

                // A fresh timer is started from the saved value because the old one cancelled
                // itself. For example, 8300 ms saved shows 8 on the first tick.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2, 100) {  // Pass the remaining duration
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a falling value. With duration 20, 20000 ms
                            // gives 100 and 5000 ms gives 25; the division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String announceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announceText);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String announceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announceText);
                }

                isPaused = true;
            }
        });

        ImageView left =  view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Raising both flags stops the running timer at its next tick before the screen is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the pausa string plus this exercise's name, then goes back to P14.
                    String announceText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(announceText);
                }

                loadFragment(new P14());

            }


        });
        ImageView right =  view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Names the fifteenth exercise, matching the P15 screen loaded below.
                    String announceText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(announceText);
                }

                loadFragment(new P15());

            }


        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored as the value falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before any click can reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un nuevo CountDownTimer
        long millisDuration = duration * 1000;
        // Starts the full-length run, e.g. 20 s gives 20000 ms, with 100 passed as the tick
        // interval.
        new CountDownTimer(millisDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }





    @Override
    public void onStart() {
        super.onStart();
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
        // Raising isPaused makes the running timer cancel on its next tick when the screen is
        // left. onStart resumes only the GIF, not the countdown.
        isPaused = true;
    }

    /**
     * Runs from a timer's onFinish: it clears the bar, whistles if pito is on, and speaks the next
     * exercise if voz is on before loading P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String announceText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(announceText);
        }
        loadFragment(new P15());


    }

    /**
     * Replaces the fragment in the host activity's content_main container without adding a back
     * stack entry. It needs getActivity() to be non-null, meaning the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
