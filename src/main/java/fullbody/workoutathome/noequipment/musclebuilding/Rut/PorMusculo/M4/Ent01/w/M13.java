/*
 * Runs one timed step of a sequence using the name, description, GIF and video held in
 * M4_1Activity's ejercicio13, desc13, gif13 and video13 fields. A countdown of
 * M4_1Activity.timeSerie seconds drives the timer text and progress bar. The buttons share
 * isPaused, isCanceled and timeRemaining with the tick handlers: pausing or leaving halts updates,
 * and continuar starts a fresh timer from the saved time. When a countdown finishes,
 * onCountdownFinish may whistle and speak, then loadFragment swaps in P14. The back and forward
 * buttons swap in P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P14;

public class M13 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * When either flag is true, a tick handler calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continuar restarts from here, and the value is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Pillamos el nombre y el gif
        ejercicio = M4_1Activity.ejercicio13;
        desc = M4_1Activity.desc13;
        gif = M4_1Activity.gif13;
        video = M4_1Activity.video13;

        ejercicioNext = M4_1Activity.ejercicio14;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        //le el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken at view creation, which the info listener captures and sends as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vi = video;

        //****Imagen equipo
        ImageView imgView = view.findViewById(R.id.ejer13);
        imgView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Height is in pixels, written into the image's current layout params object.
        params.height = 100;


        //CARDVIEW INFO
        LinearLayout card = view.findViewById(R.id.info);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the countdown stops updating; after
                // returning, only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dur = M4_1Activity.timeSerie;
        // The initial timer treats this as seconds. It must parse as an integer and be non-zero,
        // since every tick divides by duration * 10.
        duration = Integer.parseInt(dur);

        //TEMPORIZADOR
        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Builds a new timer from the saved time rather than reusing the old one, which
                // calls cancel() on its next tick once a flag is set. Example: paused at 12400 ms,
                // continuar counts down from 12400 in 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update the progress bar and timer here
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full period: duration 30 with
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer has finished running
                        onCountdownFinish();
                    }
                }.start();

                //play continuar enunció
                //NOTIFICACIONES DE VOZ
                if(sharedPref.getBoolean("voz",true)) {
                    String continueString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueString);
                }
            }
        });

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The running timer only notices this flag at its next tick.
                isPaused = true;
            }
        });

        //ATRAS/SIGUIENTE
        //ATRAS
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer stops updating before this fragment is replaced;
                // continuar is the only place that clears them.
                isCanceled = true;
                //NOTIFICACIONES DE VOZ
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The pausa string is joined straight to the current exercise name, with no
                    // separator.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        //SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //NOTIFICACIONES DE VOZ
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // Same announcement and destination as the end of the countdown, minus the whistle
                // and the progress reset.
                loadFragment(new P14());
            }
        });


        //PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);

        // Find the TextView with the id timer
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown starts at once for the full period: 30 seconds gives 30000 ms, with
        // a tick every 100 ms. It is started after textView, progressBar and ttsManager are
        // assigned because its handlers use all three.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the progress bar and timer here
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Timer has finished running
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    //PARADAS GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the timer stays halted until continuar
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
        // Leaving the screen halts the countdown at its next tick, and returning does not resume
        // it.
        isPaused = true;
    }


    // Create a method to handle the end of the countdown
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        //SONIDO PITO
        if(sharedPref.getBoolean("pito",true)) {
            // The "pito" preference gates the whistle and defaults to on.
            SoundPool.playWhistle(getContext());
        }
        //NOTIFICACIONES DE VOZ
        if(sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Advances to P14 once the period runs out.
        loadFragment(new P14());

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in the host activity's content_main. The fragment must still be
        // attached, since getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
