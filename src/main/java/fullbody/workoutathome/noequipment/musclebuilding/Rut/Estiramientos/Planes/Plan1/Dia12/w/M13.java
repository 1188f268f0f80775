/*
 * Runs one timed exercise screen. It reads the name, description, GIF and video for the exercise
 * fields ending in 13 from Dia12's static fields, shows the title and the animated GIF, and counts
 * down Dia12.timeSerie seconds with a seconds label and a progress bar. Pausing works through the
 * shared isPaused and isCanceled flags: each timer tick checks them and cancels itself.
 * timeRemaining keeps the last ticked value so the continue button can start a new timer from it.
 * When a timer finishes, onCountdownFinish can whistle and speak the next exercise's name, then
 * loadFragment swaps in P14; the left and right buttons stop the countdown and jump straight to
 * ExercisePauseFragment13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.pause.ExercisePauseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are read only inside timer ticks. Setting either one stops the running timer at
     * its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value.
     * It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds. It sets the first timer's length and scales the progress
     * value.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The Dia12 static fields must be filled before this view is created; ejercicioNext is
        // used only in spoken cues.
        ejercicio = Dia12.ejercicio13;
        desc = Dia12.desc13;
        gif = Dia12.gif13;
        video = Dia12.video13;
        ejercicioNext = Dia12.ejercicio14;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Gives the ejer13 image the ic_tool_8 icon and a height of 100 pixels, set on its layout
        // params before the view is first laid out.
        ImageView ej13 = view.findViewById(R.id.ejer13);
        ej13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej13.getLayoutParams();
        params.height = 100;

        LinearLayout cardView_info = view.findViewById(R.id.info);
        cardView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown at its next tick, and it resumes
                // only through continuar.
                isPaused = true;

                // DetailActCls receives this exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a positive integer: parseInt throws NumberFormatException on other
        // text, and the progress divisor duration * 10 must not be zero.
        duration = Integer.parseInt(Dia12.timeSerie); // duration in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resuming starts a fresh timer from timeRemaining, because the old one cancelled
                // itself when it saw a flag. Paused at 12400 ms in a 30 s exercise, it resumes
                // showing 12 with progress 41.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12999 ms left shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds per percent of the full
                            // length, so progress falls from 100 to 0. With duration 30, 30000 ms
                            // gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks store the time, so after a pause it holds the
                            // value from just before the pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it is paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer that runs out ends the exercise the same way the first
                        // timer does.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference defaults to true, so voice cues play unless it has been set
                // false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String action = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(action);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String action = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(action);
                }
                // The pause button sets only isPaused. The timer keeps running until its next tick
                // cancels it, and isCanceled stays false.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before navigating, so the countdown cancels at its next tick
                // instead of reaching onFinish.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name, with no separator added here.
                    String action = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(action);
                }

                ExercisePauseFragment13 fragment = new ExercisePauseFragment13();
                // Going back leads to ExercisePauseFragment13 and skips the whistle that
                // onCountdownFinish would play.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The right button names the next exercise before jumping ahead to P14.
                    String action = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(action);
                }

                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        //implementación del progressbar

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite side and shrinks toward it as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // The manager is created after the listeners are attached. That works because no click is
        // handled until onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is multiplied as an int before widening to long, so it stays exact only
        // up to 2147483 seconds.
        long durationMillis = duration * 1000;
        // The first timer runs for the full length and starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancel the timer if it is paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // start the timer
        countDownTimer.start();
        return view;



    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays stopped until continuar.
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
        // Cuando el usuario abandone el fragmento, se pausará el progressbar y se pausará el Gif
        gifImageView.stopAnimation();
        // Leaving the screen, including opening the detail activity, pauses the timer at its next
        // tick.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // This code will run after the countdown finishes

        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it has been set false.
        boolean pitoT = sharedPref.getBoolean("pito", true);
        // if is true it play a sound
        if (pitoT) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            // Announces the next exercise before its fragment loads.
            String action = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(action);
        }

        // replace the current fragment with the new one
        P14 fragment = new P14();
        // A finished countdown moves on to P14, the same screen the right button opens.
        loadFragment(fragment);

    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, since it goes through getActivity(). commit
        // schedules the replacement of content_main to run later, not at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
