/*
 * Runs one timed step of the day-28 routine, reading step 9's texts, gif and video and step 10's
 * name from static Dia28 fields. It counts down Dia28.timeSerie seconds and stores the time left
 * in timeRemaining on every unpaused tick. Pause, info, back, next and onPause work only through
 * the isPaused/isCanceled flags, and the running timer cancels itself when it sees them. Continue
 * restarts the countdown from timeRemaining. When time runs out, or next is tapped, P10 replaces
 * this screen, and back loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P9;

public class M9 extends Fragment {

    /**
     * Length of the step in whole seconds, parsed from Dia28.timeSerie and used as the base of the
     * progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any handler that interrupts the step sets this flag, and continue is the only one that
     * clears it. The timer cancels itself on the first tick that finds it set.
     */
    private boolean isPaused = false;
    /**
     * Set only when back or next leaves the screen; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It is 0 until one has run, and continue starts
     * its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Envio de parametros tomados de Dia 28
        ejercicio = Dia28.ejercicio09;
        desc = Dia28.desc09;
        gif = Dia28.gif09;
        video = Dia28.video09;
        ejercicioNext = Dia28.ejercicio10;


        // TEXTVIEW TITULO
        TextView tTitulo = root.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        //GIF IMAGE
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the step's data, captured for the info listener's intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gif_image = gif;
        final String video_url = video;


        ImageView ejer9 = root.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // Layout param height is in pixels and is changed before the view is first laid out.
        ejer9.getLayoutParams().height = 100;


        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before opening DetailActCls. The countdown is not
        // restarted on return, since onStart only resumes the gif.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif_image);
                intent.putExtra("video", video_url);

                startActivity(intent);
            }
        });

        // OPCIONES AJUSTES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //OBTENER TIEMPO DE Timer
        String timer = Dia28.timeSerie;


        // A timeSerie that is not a plain integer makes this throw NumberFormatException.
        duration = Integer.parseInt(timer);


        // CONTINUAR
        ImageView continuar = root.findViewById(R.id.continuar);
        // The flags are reset before starting the new timer, because its first tick would
        // otherwise cancel it at once. The paused timer had already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining percentage of the full length. With duration 20, 5000 ms
                            // left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // PAUSA
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausar la cuenta regresiva
                isPaused = true;
            }

        });
        //ATRAS
        ImageView back = root.findViewById(R.id.left);
        // Setting both flags stops the running timer at its next tick. Without that, it could
        // still reach onCountdownFinish and load P10 after this loads P9.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.pausa);
                    String back = ejercicio;
                    // The pause phrase and this step's name are joined with nothing between them.
                    ttsManager.initQueue(text + back);
                }
                loadFragment(new P9());
            }
        });
        //NEXT
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(text + next);
                }
                // Same target as the end of the countdown in onCountdownFinish.
                loadFragment(new P10());
            }
        });

        // Otener el ProgressBar y TextView
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicializar el motor TTS
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when clicked, which happens after this line has
        // run.
        ttsManager.init(getContext());

        // Crear una instancia de CountDownTimer
        long duration_ = duration * 1000;

        // Starts counting as soon as the view is created, using 100 as the tick interval, with the
        // same tick logic as the continue timer.
        new CountDownTimer(duration_, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown stopped by onPause waits for continue.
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
        // Stops the countdown at its next tick, just as the pause button does.
        isPaused = true;

    }

    // TIME FINISHED
    private void onCountdownFinish() {
        // Runs only from a timer's onFinish. It clears the bar, whistles unless "pito" is false,
        // names the next step when "voz" allows, and loads P10.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejecNext = ejercicioNext;
            ttsManager.initQueue(text + ejecNext);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the contents of content_main for the given fragment. commit only schedules the
        // transaction.
        FragmentManager fa = getActivity().getSupportFragmentManager();
        FragmentTransaction fr = fa.beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }

}
