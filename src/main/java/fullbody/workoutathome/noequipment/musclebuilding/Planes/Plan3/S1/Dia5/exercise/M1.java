/*
 * Shows the first exercise of the day and runs its timed series. On view creation it copies
 * exercise 1's title, description, GIF and video from Dia05ActTime's static fields, then starts a
 * countdown of timeSerie seconds that updates the timer text and a progress bar every 100 ms.
 * Pause, left, info, onPause and the right button stop the countdown by setting flags that the
 * running timer checks on its next tick, while continue starts a new timer from the last remaining
 * time it saved. When time runs out, or on the right button, it optionally whistles and speaks the
 * next exercise, then replaces itself with P2 in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    /**
     * Created and initialised in onCreateView before the first countdown starts; every click
     * handler and onCountdownFinish speak through it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Read by the running timer on each tick; true makes that timer cancel itself instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Set only by the right button, together with isPaused, so the timer also stops when the
     * fragment moves on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds still left, saved on each tick; continue restarts from this value, so it holds
     * the last tick before a pause.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 01 is this fragment's exercise and index 02 is the one announced as next.
        ejercicio = Dia05ActTime.ejercicio01;
        desc = Dia05ActTime.desc01;
        gif = Dia05ActTime.gif01;
        video = Dia05ActTime.video01;
        ejercicioNext = Dia05ActTime.ejercicio02;
        TextView view1 = (TextView) root.findViewById(R.id.titulo);
        view1.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView11 = root.findViewById(R.id.ejer1);
        imageView11.setImageResource(R.drawable.ic_tool_8);
        // Layout params take pixels, so this height is 100 px regardless of screen density.
        imageView11.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; the user has to press continue
                // to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //AJUSTES de VOZ, PITO y TIEMPO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold an integer number of seconds, otherwise parseInt throws
        // NumberFormatException and the view is never created.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView buttonContinuar = (ImageView) root.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is started from the saved remainder; the earlier timer is not
                // reused, it stops itself on seeing isPaused.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer: with duration 30 the divisor is
                            // 300, so 30000 ms left gives 100 and 15000 ms left gives 50, falling
                            // to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Realiza alguna acción cuando la cuenta regresiva finaliza
                        onCountdownFinish();
                    }
                }.start();
                // The voice preference "voz" defaults to on when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView buttonPausa = (ImageView) root.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only stops the GIF and sets the flag; the timer itself cancels on its
                // next tick, within about 100 ms.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });


        // The left button does exactly what the pause button does.
        ImageView buttonLeftr = (ImageView) root.findViewById(R.id.left);
        buttonLeftr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView buttonright = (ImageView) root.findViewById(R.id.right);
        buttonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first so the running timer cancels on its next tick instead
                // of firing onCountdownFinish and loading P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak =getResources().getString(R.string.pausa);
                    String excn = ejercicioNext;
                    ttsManager.initQueue(toSpeak + excn);
                }
                // Skipping gives the same voice announcement and next fragment as finishing the
                // countdown, but without the whistle.
                loadFragment(new P2());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as it drains from full toward empty.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);
        // The manager must exist before any button can be tapped, since every handler calls
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first series starts counting as soon as the view is created, with no press needed.
        // For example, timeSerie "30" gives 30000 ms.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {

            @Override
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

            @Override
            public void onFinish() {
                // Realiza alguna acción cuando la cuenta regresiva finaliza
                onCountdownFinish();
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but the countdown stays paused
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown as well as the GIF, so time does not run out
        // while the screen is hidden.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Called by whichever timer reaches zero; it clears the bar, plays the whistle if "pito" is on
     * (default on), announces the next exercise if voice is on, and then hands over to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak =getResources().getString(R.string.pausa);
            String excn = ejercicioNext;
            ttsManager.initQueue(toSpeak + excn);
        }
        loadFragment(new P2());
    }

    /**
     * Goes through the host activity's fragment manager, so the fragment must still be attached,
     * or getActivity returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
