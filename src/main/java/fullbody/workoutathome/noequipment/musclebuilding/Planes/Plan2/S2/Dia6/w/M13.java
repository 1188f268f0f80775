/*
 * Runs one timed exercise step of a workout day. It shows the exercise name and animated GIF taken
 * from static fields of Dia06ActTime, counts down a set number of seconds with a text readout and
 * a progress bar, and then replaces itself with the P14 fragment. Pause, the info panel and
 * onPause set isPaused, which the running timer checks on every tick before cancelling itself,
 * while timeRemaining keeps the last ticked value. The continue button starts a fresh timer from
 * that value. The left and right arrows set both flags and swap in P13 or P14, and spoken prompts
 * and a whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise data copied from Dia06ActTime in onCreateView; ejercicioNext is only used for the
     * spoken prompt when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from Dia06ActTime.timeSerie; every tick also divides by
     * it to get the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, onPause and both arrows; a running timer cancels itself on its
     * next tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons when leaving this step; cleared again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the UI; the continue button restarts
     * counting from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The fields are read once, when the view is built, so reassigning the Dia06ActTime
        // strings afterwards does not change this screen.
        ejercicio = Dia06ActTime.ejercicio13;
        desc = Dia06ActTime.desc13;
        gif = Dia06ActTime.gif13;
        video = Dia06ActTime.video13;
        ejercicioNext = Dia06ActTime.ejercicio14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These local copies are captured by the info listener and sent to DetailActCls as the
        // titulo, desc, gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is written directly into the layout params, in pixels, before the view is
        // first laid out.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout move = view.findViewById(R.id.info);
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details pauses the step: the GIF stops and the timer cancels on its
                // next tick, so the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                final Intent openDetail_intent = new Intent(getContext(), DetailActCls.class);
                openDetail_intent.putExtra("titulo", titu);
                openDetail_intent.putExtra("desc", des);
                openDetail_intent.putExtra("gif", g);
                openDetail_intent.putExtra("video", v);
                startActivity(openDetail_intent);
            }
        });

        // Both values must be ready before the timers below start, since every tick reads
        // duration; parseInt throws NumberFormatException if timeSerie is not a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView ImageContinuar = (ImageView) view.findViewById(R.id.continuar);
        ImageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer for the time left instead of restarting the
                // cancelled one.
                long millisLeft = timeRemaining;
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the percentage of time left. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int counter = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(counter);
                            // cache remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts stay on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nota);
                }
            }
        });
        ImageView ImagePause = (ImageView) view.findViewById(R.id.pausa);
        ImagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nota);
                }
                isPaused = true;

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick, so it stops
                // updating this screen once P13 replaces it.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.pausa);
                    // Announces the pausa text followed by the current exercise's name.
                    ttsManager.initQueue(nota + ejercicio);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.pausa);
                    // Speaks the following exercise's name, the same prompt onCountdownFinish
                    // gives.
                    ttsManager.initQueue(nota + ejercicioNext);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // Referencias a las vistas de progressbar y textview

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar is drawn from the opposite end as its value falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta atrás con progressbar

        long millis = duration * 1000;
        // The first timer runs the full duration as soon as the view is built; for 30 seconds it
        // starts at 30000 ms.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int counter = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(counter);
                    // cache remaining time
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
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground pauses the step like the pause button, but with no spoken prompt.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish: it empties the bar, may whistle and announce the next
     * exercise, then moves on to P14.
     */
    private void onCountdownFinish() {


        progressBar.setProgress(0);


        // Reemplazar el fragmento actual con el siguiente

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" is stored as false.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nota = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nota + ejercicioNext);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in the activity's content_main container. The fragment
        // must still be attached, because getActivity() supplies the manager, and commit only
        // schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
