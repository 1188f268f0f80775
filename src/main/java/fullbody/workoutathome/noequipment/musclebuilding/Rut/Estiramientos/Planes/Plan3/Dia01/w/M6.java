/*
 * Runs one timed exercise screen built from Dia01's 06 entries, and names the 07 exercise when it
 * ends. A countdown of Dia01.timeSerie seconds, ticking every 100 ms, drives a seconds label and a
 * percentage bar. Pause, info, onPause and the arrow buttons only set flags, and the running timer
 * cancels itself when it sees them, keeping the remaining milliseconds for continuar to restart
 * from. When the time runs out, or on the right arrow, it moves to ExercisePauseFragment7, while
 * the left arrow returns to P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause.ExercisePauseFragment7;

public class M6 extends Fragment {

    /**
     * Dia01's 06 entries for this screen, plus the 07 name that is spoken when moving on.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Length in whole seconds; the progress formula also divides by it.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Each timer tick checks this flag and isCanceled; a set flag makes the timer cancel itself
     * within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last active tick; continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    /**
     * Supplies the "voz" and "pito" switches, which count as true when unset.
     */
    private SharedPreferences sharedPref;  //permite guardar datos y compartir entre activitys

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        android.view.View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static Dia01 values are read only here, so they must be populated before this view
        // is built.
        ejercicio = Dia01.ejercicio06;
        desc = Dia01.desc06;
        gif = Dia01.gif06;
        video = Dia01.video06;
        ejercicioNext = Dia01.ejercicio07;

        TextView title5 = view.findViewById(R.id.titulo);
        title5.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //pasar datos para About
        String titu = ejercicio;
        // Locals captured with titu by the info listener and sent as the DetailActCls extras.
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        int height = 100;
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        // Gives ejer6 the ic_tool_8 icon and a 100-pixel height; the in-place params edit applies
        // when the view is first laid out.
        params.height = height;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen halts the countdown without a voice cue; it stays halted until
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt fails with NumberFormatException on a non-numeric timeSerie, so it must
        // hold digits only.
        duration = Integer.parseInt(Dia01.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared so the new timer's ticks are not cancelled straight away;
                // it runs for timeRemaining, so with duration 45 and 9000 ms left the bar restarts
                // at 9000/450 = 20.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of time left as a percentage; with duration 45, 45000 ms
                            // gives 100 and 22500 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the GIF and speaks the pause cue; the flag set below stops the timer on
                // its next tick.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer with both flags, speaks the pausa text followed by this
                // exercise's name, and goes back to P6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    String say = control + name;
                    ttsManager.initQueue(say);
                }

                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves straight to ExercisePauseFragment7 with the next-exercise announcement,
                // but with no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String control = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    String say = control + name;
                    ttsManager.initQueue(say);
                }

                loadFragment(new ExercisePauseFragment7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink toward its other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before the first timer starts, since the finish path speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration seconds times 1000; for example, 45 gives 45000 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows the seconds left, rounded down, and stores the remaining time only
                    // while the countdown is active.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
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
        // Restarts the GIF each time the fragment starts, whether or not the countdown is running.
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
        // The countdown pauses whenever the fragment pauses, and resumes only through continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, then plays the whistle and the spoken 07 name when their preferences
        // allow, and opens ExercisePauseFragment7, as the right arrow does.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String control = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String say = control + name;
            ttsManager.initQueue(say);
        }
        loadFragment(new ExercisePauseFragment7());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment of the host activity; the commit runs later, and with
        // no back stack entry, Back skips this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
