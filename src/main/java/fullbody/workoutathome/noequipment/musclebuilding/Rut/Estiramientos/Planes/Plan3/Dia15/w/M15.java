/*
 * Runs the day's last timed exercise, slot 15, as a fragment. It shows that exercise's title and
 * GIF from Dia15 and counts down Dia15.timeSerie seconds in 100 ms ticks, using isPaused and
 * isCanceled flags that each timer polls to stop itself. Continue rebuilds a timer from
 * timeRemaining. There is no next exercise here, so the right button is hidden and left leads to
 * P15. When the count ends, the fragment shows and speaks the end text and replaces itself with
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise length in seconds. Both the first timer's length and every timer's progress formula
     * depend on it.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * These are flags checked by every tick. Pause, info and onPause set isPaused; the left button
     * sets both; continue clears both before building its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran, used by continue as the new timer's
     * length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only slot 15 is read. There is no ejercicioNext because no exercise follows this one.
        ejercicio = Dia15.ejercicio15;
        desc = Dia15.desc15;
        gif = Dia15.gif15;
        video = Dia15.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF file
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String titleExtra = ejercicio;
        final String descExtra = desc;
        final String gifExtra = gif;
        final String videoExtra = video;

        // Gives the ejer15 image the ic_tool_8 drawable; this is the only numbered image view
        // changed here.
        ImageView imageView15 = view.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the ImageView to 100 pixels
        ViewGroup.LayoutParams params = imageView15.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the count. Returning does not restart it until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        // Provides the "voz" and "pito" switches, which are treated as enabled when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here and stops view creation.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the saved remaining time rather than the full
                // duration.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0–100. With duration 20 and 5000 ms left:
                            // 5000 / 200 = 25.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);


                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();
                // Voice cue for resuming, spoken only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Takes effect on the next tick, within 100 ms; the running timer then cancels
                // itself.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick, so it cannot reach the end
                // path after this fragment leaves.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio = M15.this.ejercicio;
                    ttsManager.initQueue(pause+ejercicio);
                }

                // Going back replaces this fragment with P15.
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // Hidden because there is no later exercise to skip to; the finish path leads to MFinal
        // instead.
        rightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so its falling value drains from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before any click can arrive, since the listeners only run after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The countdown starts as soon as the view is created, using the full duration in
        // milliseconds.
        long milisD = duration * 1000;
        new CountDownTimer(milisD, 100) {
            public void onTick(long millisUntilFinished) {

                // A cancelling tick changes nothing, so timeRemaining keeps the last value
                // continue can use.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);

                    timeRemaining = millisUntilFinished;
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
        // Backgrounding halts the timer silently; onStart later resumes only the GIF.
        isPaused = true;
    }

    /**
     * The end path for the first timer and every resumed one. It zeroes the bar, shows the end
     * text, stops the GIF, whistles if "pito" is on, speaks end if "voz" is on, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The timer label shows the end string instead of a number.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.end);
            ttsManager.initQueue(pause);
        }
        // MFinal takes R.id.content_main, closing the day's sequence.
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    /**
     * Swaps the fragment in R.id.content_main with no back-stack entry. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
