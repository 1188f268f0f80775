/*
 * Runs the last timed exercise of this sequence, the one held in Dia12's fields ending in 15. It
 * shows the title and GIF and counts down Dia12.timeSerie seconds on a progress bar and label. The
 * isPaused and isCanceled flags, checked on each tick, stop a timer, and timeRemaining lets
 * continuar start a new one where it stopped. There is no next exercise: the right button is
 * hidden. When time runs out, onCountdownFinish shows and speaks the end text, stops the GIF and
 * loads MFinal. The left button returns to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read only by timer ticks: once either flag is set, the running timer cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, 0 before any tick has run; continuar starts its new
     * timer from it.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from Dia12.timeSerie; it sets the first timer's length and the progress
     * scale.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // The Dia12 static fields for exercise 15 must be filled before this view is made.
        ejercicio = Dia12.ejercicio15;
        desc = Dia12.desc15;
        gif = Dia12.gif15;
        video = Dia12.video15;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // ejer15 gets the ic_tool_8 icon and a 100 pixel height, set on its params before the
        // first layout.
        ImageView ej15 = view.findViewById(R.id.ejer15);
        ej15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej15.getLayoutParams();
        params.height = 100;

        LinearLayout cardView_info = view.findViewById(R.id.info);
        cardView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown at its next tick, and only continuar
                // restarts it.
                isPaused = true;

                // The exercise goes to DetailActCls under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive integer: parseInt rejects other text, and a zero duration would make
        // the progress divisor zero.
        duration = Integer.parseInt(Dia12.timeSerie); // duration in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resuming builds a new timer from timeRemaining. For example, with duration 30,
                // paused at 21500 ms, it resumes at 21 with progress 71.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division shows whole seconds, so 21999 ms shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Each percent of the full length is duration * 10 milliseconds,
                            // giving 100 at the start and 0 at the end. With duration 40, 10000 ms
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks store the time, so it is kept across a pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it is paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer that runs out also ends in onCountdownFinish.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice cues are on unless "voz" has been set false.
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
                // Sets only isPaused; the timer runs until its next tick cancels it.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before leaving, so the countdown cancels at its next tick
                // instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The pausa string is joined directly to this exercise's name.
                    String action = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(action);
                }

                // Going back leads to P15, and no whistle plays.
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // There is no later exercise to skip to, so the right button is hidden.
        right.setVisibility(View.GONE);

        //implementación del progressbar

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar run from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are set, which works because no click runs before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product duration * 1000 stays exact only up to 2147483 seconds before it widens
        // to long.
        long durationMillis = duration * 1000;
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
        // Only the animation resumes here; the countdown stays paused until continuar.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown at its
        // next tick.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // This code will run after the countdown finishes

        progressBar.setProgress(0);
        // Shows the end string in place of the seconds label.
        textView.setText(R.string.end);

        // The GIF is stopped here, unlike after earlier exercises, because no next exercise
        // follows.
        gifImageView.stopAnimation();

        // The whistle plays unless "pito" has been set false.
        boolean pitoT = sharedPref.getBoolean("pito", true);
        // if is true it play a sound
        if (pitoT) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            // Speaks the end string instead of a next exercise name.
            String action = getResources().getString(R.string.end);
            ttsManager.initQueue(action);
        }

        // replace the current fragment with the new one
        MFinal fragment = new MFinal();
        // The sequence ends by replacing this screen with MFinal.
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since it uses getActivity(); the replacement of
        // content_main is committed to run later, not at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
