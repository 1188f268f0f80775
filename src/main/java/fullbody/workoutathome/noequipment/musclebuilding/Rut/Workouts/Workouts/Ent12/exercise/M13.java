/*
 * Runs one timed exercise step of the Ent12 workout, taking this step's title, description, gif
 * and video, plus the next step's name, from static fields of Ent12Activity. onCreateView wires
 * the buttons and starts a countdown of timeSerie seconds that updates a seconds label and a
 * progress bar every 100 ms. Pause, info and navigation only set the shared isPaused and
 * isCanceled flags; a running timer checks them on its next tick and cancels itself, leaving
 * timeRemaining for the continue button to restart from. When the countdown ends or right is
 * pressed, the fragment may whistle and speak the next exercise, then swaps in P14; left swaps in
 * P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.pause.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.pause.P14;

public class M13 extends Fragment {
    /**
     * Copied from Ent12Activity in onCreateView; ejercicioNext holds the name of exercise 14,
     * spoken before moving forward.
     */
    String ejercicioNext, ejercicio, desc, video, gif;
    /**
     * Length of the step in whole seconds, parsed from Ent12Activity.timeSerie.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Read by every timer this fragment starts; once true, the timer cancels itself on its next
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays zero until the first tick, and the
     * continue button's timer starts from it.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent12Activity.ejercicio13;
        desc = Ent12Activity.desc13;
        gif = Ent12Activity.gif13;
        video = Ent12Activity.video13;
        ejercicioNext = Ent12Activity.ejercicio14;

        TextView title_ejercicio = view.findViewById(R.id.titulo);
        title_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif into the view, while start/stopAnimation calls control whether it
        // plays.
        Glide.with(this).load(gif).into(gifImageView);


        // These local copies give the info listener values fixed at the time the view is built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView icon = view.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params before the first layout pass.
        icon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the step, and the countdown resumes only
                // through the continue button.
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
        // parseInt throws NumberFormatException unless timeSerie holds plain integer text.
        duration = Integer.parseInt(Ent12Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from timeRemaining because the earlier one has cancelled
                // itself; the same flags control it.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining ms to a 0..100 range: with duration 45, 9000 ms
                            // left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts stay on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks arrive only after
                    // that method returns, so it is set by then.
                    ttsManager.initQueue(textoAVoz);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAVoz);
                }
                // Nothing is cancelled directly here; the timer stops itself on its next tick,
                // within about 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so that any running timer cancels itself before this fragment
                // is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pause string followed by this step's own name, then goes back to
                    // P13.
                    String textoAVoz = getResources().getString(R.string.pausa);
                    textoAVoz = textoAVoz + ejercicio;
                    ttsManager.initQueue(textoAVoz);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Gives the same prompt as onCountdownFinish, then moves ahead to P14 without
                // waiting for the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAVoz = getResources().getString(R.string.pausa);
                    textoAVoz = textoAVoz + ejercicioNext;
                    ttsManager.initQueue(textoAVoz);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic widened to long; for example, 45 becomes 45000 ms.
        long time = duration * 1000;
        CountDownTimer timer = new CountDownTimer(time, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible; the countdown is not restarted
        // here.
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
        // Leaving the screen pauses the step, so after returning the user must press continue.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end: zeroes the bar, whistles unless "pito" is false,
     * announces the next exercise and loads P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoAVoz = getResources().getString(R.string.pausa);
            textoAVoz = textoAVoz + ejercicioNext;
            ttsManager.initQueue(textoAVoz);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces the content of R.id.content_main in the host activity; getActivity() must be
     * non-null, so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
