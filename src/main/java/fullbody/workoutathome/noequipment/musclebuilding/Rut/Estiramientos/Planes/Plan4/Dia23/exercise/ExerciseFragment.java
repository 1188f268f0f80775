/*
 * Runs one timed exercise. It shows the first exercise's name and GIF, then counts timeSerie
 * seconds down on a progress bar and a seconds label. At the end it whistles, announces the next
 * exercise and swaps P2 into the same container. Pause, back, info and leaving the screen set
 * isPaused, which makes the running CountDownTimer cancel itself on its next tick, and the
 * remaining time stays in timeRemaining. Continue starts a fresh timer from that value, and next
 * skips straight to P2. Voice and whistle follow the "voz" and "pito" default-preference flags,
 * which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P2;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23.*;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise parsed from timeSerie. It also scales the progress value in both
     * timers.
     */
    private int duration;
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * No reference to the running timer is kept. These flags are the only way to stop it, checked
     * once per 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick. It is zero until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment is fixed to slot 01, and slot 02's name is used only for the spoken
        // announcement.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText (ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into effectively final locals for the info listener.
        String mEjercicio = this.ejercicio;
        String mDesc = this.desc;
        String mGif = this.gif;
        String mVideo = this.video;

        ImageView image = view.findViewById(R.id.ejer1);
        image.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel value, not dp, so the icon's on-screen size depends on screen density.
        image.getLayoutParams().height = 100;
        image.getLayoutParams().height = 100;


        LinearLayout buttonImage = view.findViewById(R.id.info);
        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer stops on its next tick and stays stopped after returning from the
                // detail screen. onStart restarts only the GIF, so the user must tap continue to
                // resume.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mEjercicio);
                intent.putExtra("desc", mDesc);
                intent.putExtra("gif", mGif);
                intent.putExtra("video", mVideo);


                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences (getContext());
        // Parsed once per view creation. A timeSerie that is not a plain integer throws
        // NumberFormatException here.
        duration = Integer.parseInt (timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The local copy shadows the field, and the new timer resumes from where the last
                // tick left off.
                long timeRemaining = ExerciseFragment.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {

                            cancel();
                        } else {
                            textView.setText (String.valueOf (millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration. For example,
                            // with duration 30 the start gives 30000/300 = 100 and halfway gives
                            // 15000/300 = 50, so a bar with max 100 drains to empty.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress (progress);
                            ExerciseFragment.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish ();
                    }
                }.start();

                // ttsManager was created in onCreateView before any listener could fire, so it is
                // set by the time this runs.
                if (sharedPref.getBoolean ("voz", true)) {
                    String text = getResources ().getString (R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean ("voz", true)) {
                    String text = getResources ().getString (R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();


                if (sharedPref.getBoolean ("voz", true)) {
                    String text = getResources ().getString (R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Setting both flags makes any running timer cancel on its next tick instead of
                // reaching onCountdownFinish after P2 has replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean ("voz", true)) {
                    String mtext = getResources ().getString (R.string.pausa);
                    String nestEx = ejercicioNext;
                    String text = mtext + nestEx;
                    ttsManager.initQueue(text);
                }
                Fragment someFragment = new P2();
                loadFragment (someFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the first run. For example, timeSerie "30" gives a 30000 ms timer that
        // ticks every 100 ms.
        int interval = duration * 1000;
        new CountDownTimer(interval, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {

                    cancel();
                } else {
                    textView.setText (String.valueOf (millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress (progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no tick saw a pause or cancel flag, since cancel stops the timer
            // before it finishes.
            public void onFinish() {
                onCountdownFinish ();
            }
        }.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF only. The countdown stays paused until continue is tapped.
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
        // Leaving the screen stops the countdown through the flag, so no finish callback fires
        // while the fragment is in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar slightly above zero, so it is cleared explicitly.
        progressBar.setProgress (0);
        if (sharedPref.getBoolean ("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean ("voz", true)) {
            String mText = getResources ().getString (R.string.pausa);
            String nestEx = ejercicioNext;
            // The pausa string and the next exercise name are joined with no separator added here.
            String text = mText + nestEx;
            ttsManager.initQueue(text);
        }

        Fragment someFragment = new P2();
        loadFragment (someFragment);
    }


    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, not this fragment's child manager, so P2
        // takes this fragment's place in content_main. The replace is not added to the back stack.
        FragmentTransaction transaction = getActivity ().getSupportFragmentManager ().beginTransaction ();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
