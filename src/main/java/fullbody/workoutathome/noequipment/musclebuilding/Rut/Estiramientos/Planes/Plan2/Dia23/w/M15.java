/*
 * Runs the fifteenth and last timed exercise of the day's routine, using Dia23's entry 15 for the
 * name, GIF, description and video. A countdown of Dia23.timeSerie seconds drives a progress bar
 * and a seconds label, and is paused through the shared isPaused and isCanceled flags, with
 * timeRemaining keeping the last ticked value for continue. There is no next exercise: the right
 * arrow is hidden, the left arrow leads to P15, and the end of the countdown shows and speaks the
 * end text before loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView. Listeners only use it when clicked.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds while running, and the starting point for continue. It is 0 before
     * any tick.
     */
    private long timeRemaining = 0;
    /**
     * Unlike the earlier steps, there is no next-exercise name because this is the final entry.
     */
    String ejercicio,desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read fresh on each view creation from Dia23, which must already be populated.
        ejercicio = Dia23.ejercicio15;
        desc = Dia23.desc15;
        gif = Dia23.gif15;
        video = Dia23.video15;

        TextView textViewExercise = view.findViewById(R.id.titulo);
        textViewExercise.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener and fixed at these values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView info = view.findViewById(R.id.ejer15);
        info.setImageResource(R.drawable.ic_tool_8);
        // Set in pixels, so it is not scaled by screen density.
        int desiredHeight = 100;
        ViewGroup.LayoutParams layoutParams = info.getLayoutParams();
        layoutParams.height = desiredHeight;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Freezes the countdown while the detail activity is open. The running timer
                // cancels itself on its next tick.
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
        // A non-integer timeSerie string makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved remainder, while progress is still scaled by
                // the full duration: 6,000 ms left of 20 s gives 30.
                long timeInMillis = timeRemaining;
                new CountDownTimer(timeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick handling as the initial countdown below.
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;

                            textView.setText(String.valueOf(secondsRemaining));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues are on by default until "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Stops the countdown on the next 100 ms tick, with timeRemaining unchanged after
                // that.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops this timer on its next tick before P15 replaces the screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String des = ejercicio;
                    ttsManager.initQueue(texto+des);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no next exercise to skip to, so the right arrow is removed from the layout.
        right.setVisibility(View.GONE);

        // These must exist before the countdown starts, because ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" seconds becomes a 20,000 ms countdown ticking every 100 ms.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once a flag is set this timer cancels itself, and only continue starts a
                // replacement.
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds rounded down, reading 0 through the final
                    // second.
                    long secondsRemaining = millisUntilFinished / 1000;

                    textView.setText(String.valueOf(secondsRemaining));

                    // With 20 s the divisor is 200, so 20,000 ms maps to 100 and 10,000 ms to 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar and stops the GIF. Then the whistle plays if "pito" allows it, the end
        // string is spoken instead of a next-exercise name, and MFinal is loaded.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.end);
            ttsManager.initQueue(texto);
        }
        MFinal fragment = new MFinal();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null when detached, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
