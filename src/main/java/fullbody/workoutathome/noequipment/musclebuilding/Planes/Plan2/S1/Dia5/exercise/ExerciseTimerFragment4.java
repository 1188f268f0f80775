/*
 * Runs the timed screen for the fourth exercise of this day. It reads the exercise data from
 * static fields of Dia05ActTime, shows the title and GIF, and counts down timeSerie seconds with a
 * label and a progress bar. The pause, info and arrow buttons share the isPaused, isCanceled and
 * timeRemaining fields with the running CountDownTimer. That timer checks the flags on every 100
 * ms tick and calls its own cancel() when either is set, and continue starts a fresh timer from
 * timeRemaining. When the countdown ends, or on the arrows, optional whistle and speech cues play
 * and the fragment replaces itself in content_main with P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExerciseTimerFragment4 extends Fragment {
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    String desc, gif, video;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of one exercise in seconds, parsed from Dia05ActTime.timeSerie; it is also the base
     * of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. The active timer reads it on each tick and calls
     * cancel(), so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before leaving the screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Takes this screen's exercise from the 04 fields, plus the title of the next one, which
        // is used only in spoken announcements when moving forward.
        ejercicio = Dia05ActTime.ejercicio04;
        desc = Dia05ActTime.desc04;
        gif = Dia05ActTime.gif04;
        video = Dia05ActTime.video04;
        ejercicioNext = Dia05ActTime.ejercicio05;
        TextView textViewtitulo = view.findViewById(R.id.titulo);
        textViewtitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, which forwards them to DetailActCls as the titulo,
        // desc, gif and video extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        // update the image
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8); // set the new image resource
        imageView.getLayoutParams().height = 100; // set the new height in pixels

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return, so the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer, before the countdown
        // or TTS are set up.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes with only the time left. For example, pausing at 12400 ms of a 30 s
                // exercise gives a new 12400 ms timer whose label starts at 12.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 turns the remaining milliseconds into a percentage of
                            // the full time. With duration 30 the divisor is 300, so 30000 ms
                            // gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // guarda el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues stay on unless the "voz" preference is explicitly false; every
                // announcement uses the same default.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejer);
                }
            }


        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejer);
                }
                // Only the flag changes here. The timer halts at its next tick, leaving
                // timeRemaining at the last shown value for continue.
                isPaused = true;

            }

        });
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the replace, so the running timer cancels instead of
                // updating views of a fragment that is being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa);
                    String ejerciicioTitle = ejercicio;
                    ttsManager.initQueue(ejer + ejerciicioTitle);
                }
                // Goes back to P4 after announcing the current exercise's title.
                loadFragment(new P4());
            }
        });
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa);
                    String ejerciicioTitle = ejercicioNext;
                    ttsManager.initQueue(ejer + ejerciicioTitle);
                }
                loadFragment(new P5());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created before the view is returned, so the manager exists by the time any button
        // listener calls initQueue.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        long millisInFuture = duration * 1000; // duración en milisegundos

        // The first countdown starts as soon as the view is built and ticks every 100 ms, using
        // the same tick logic as the continue timer.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // guarda el tiempo restante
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
        // Restarts only the GIF animation; a countdown halted by onPause stays halted until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown through the same flag the buttons use.
        isPaused = true;
    }


    /**
     * Called from onFinish of whichever timer reaches zero. It clears the bar, plays the whistle
     * unless "pito" is false, announces the next exercise and moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejer = getResources().getString(R.string.pausa);
            String ejercicioTitle = ejercicioNext;
            ttsManager.initQueue(ejer + ejercicioTitle);
        }

        loadFragment(new P5());
    }

    /**
     * Swaps the given fragment into content_main. getActivity() is dereferenced, so this must run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
