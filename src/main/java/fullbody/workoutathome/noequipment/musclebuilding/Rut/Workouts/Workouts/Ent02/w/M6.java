/*
 * Runs the sixth timed exercise step of the sequence. onCreateView takes exercise 06's name,
 * description, GIF and video from static fields of Ent02Activity, shows them, and starts a
 * countdown lasting timeSerie seconds. The timer callbacks, the four buttons, onPause and the
 * details panel coordinate through the shared fields isPaused, isCanceled and timeRemaining. A set
 * flag stops the live timer on its next tick, while continue creates a replacement timer from the
 * saved remainder. When time runs out or the right arrow is pressed, P7 replaces this fragment;
 * the left arrow loads P6. Voice cues depend on "voz" and the whistle on "pito", both true by
 * default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P7;

public class M6 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds parsed from Ent02Activity.timeSerie; it also scales the progress bar
     * value.
     */
    private int duration;
    /**
     * When true, the running timer cancels on its next tick; pause, the details panel, onPause and
     * both arrows set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran unpaused. Continue resumes from this value,
     * so the time between that tick and the pause is counted again.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read when the view is created, so Ent02Activity must have set these static fields
        // beforehand; exercise 07 contributes only the name announced when moving on.
        ejercicio = Ent02Activity.ejercicio06;
        desc = Ent02Activity.desc06;
        gif = Ent02Activity.gif06;
        video =Ent02Activity. video06;
        ejercicioNext=Ent02Activity.ejercicio07;

        TextView tvR = view.findViewById(R.id.titulo);
        tvR.setText(ejercicio);

        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String description = desc;
        String urlImage = gif;
        String urlVideo = video;

        // Layout params hold raw pixels, so this 100 px height does not scale with screen density.
        ImageView tool1 = view.findViewById(R.id.ejer6);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;

        LinearLayout drawer = view.findViewById(R.id.info);
        // The countdown is paused while details are shown and stays paused afterwards until
        // continue is pressed.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", urlImage);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException when timeSerie is not numeric, so view creation
        // fails.
        duration =Integer.parseInt(Ent02Activity.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resets both flags and starts another timer from timeRemaining rather than from duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: if the last unpaused tick reported 8300 ms, the new timer runs 8300 ms
                // and the display resumes at 8.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Only raises the flag; the timer continues until its next onTick sees it and cancels.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager .initQueue(txt);
                }
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Loads P6 and speaks the pausa string with this exercise's name. isCanceled is set
        // alongside isPaused so the timer cancels instead of calling onFinish once the fragment is
        // replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pausa

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt+=ejercicio;
                    ttsManager .initQueue(txt);
                }
                loadFragment(new P6());

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Jumps to P7 with the same spoken cue as a finished countdown, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt +=ejercicioNext;
                    ttsManager .initQueue(txt);
                }
                loadFragment(new P7());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners and onCountdownFinish share this one instance. They reach it only when
        // triggered, so it can be created after they are attached.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        // The timer is not stored anywhere, so the flag check in onTick is its only early stop.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();
                }
                else {
                    // Seconds are truncated, not rounded: 8999 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 equals one percent of the step in ms. With 20 s, 20000 / 200 =
                    // 100 at the start and 5000 / 200 = 25 with a quarter left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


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

    /**
     * Pausing the fragment also pauses the countdown. onStart restarts the GIF alone, and the
     * timer resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        isPaused = true;

    }

    /**
     * Invoked from onFinish of either timer. It sets the bar to 0, because the final tick may
     * leave a small value, whistles if "pito" is on, announces the next exercise and loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            txt +=ejercicioNext;
            ttsManager .initQueue(txt);
        }
        loadFragment(new P7());

    }

    /**
     * Replaces the fragment in content_main of the host activity; the fragment must be attached
     * for getActivity() to be non-null. commit queues the transaction rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
