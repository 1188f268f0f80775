/*
 * Runs one timed exercise step of a workout sequence. onCreateView copies the fourth exercise's
 * name, description, GIF and video from static fields of Ent02Activity, shows them, and starts a
 * countdown of timeSerie seconds. The timer ticks, the buttons, onPause and the details panel
 * share the isPaused, isCanceled and timeRemaining fields. Setting a flag makes the running timer
 * cancel itself on its next tick, and continue starts a new timer from the last saved remaining
 * time. When the countdown ends or the right arrow is pressed, loadFragment swaps in P5; the left
 * arrow swaps in P4. Spoken cues follow the "voz" preference and the whistle follows "pito", both
 * on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P5;

public class M4 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from Ent02Activity.timeSerie; it also scales the progress value.
     */
    private int duration;
    /**
     * While true, a running timer cancels itself on its next tick; set by pause, the details
     * panel, onPause and both arrows.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from here, so the time
     * between that tick and the pause is counted again.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields are read at view creation, so Ent02Activity must have filled them first;
        // exercise 05 supplies only the name spoken when moving on.
        ejercicio = Ent02Activity.ejercicio04;
        desc = Ent02Activity.desc04;
        gif = Ent02Activity.gif04;
        video =Ent02Activity. video04;
        ejercicioNext=Ent02Activity.ejercicio05;

        TextView tvR = view.findViewById(R.id.titulo);
        tvR.setText(ejercicio);


        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String description = desc;
        String urlImage = gif;
        String urlVideo = video;

        // Layout params take raw pixels, so this 100 px height looks different in size across
        // screen densities.
        ImageView tool1 = view.findViewById(R.id.ejer4);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;

        LinearLayout drawer = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown; nothing clears isPaused on return, so
        // the user must press continue.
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


        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and view creation
        // fails.
        duration =Integer.parseInt(Ent02Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining, not from the full
        // duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused after a tick that reported 17400 ms, the new timer runs 17400 ms
                // and the display resumes at 17.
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
        // Only sets the flag; the timer keeps running until its next onTick sees the flag and
        // cancels.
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
        // Goes back to P4, speaking the pausa string plus the current exercise name. isCanceled is
        // set together with isPaused so the timer cancels instead of reaching onFinish after the
        // swap.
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
                loadFragment(new P4());

            }
        });


        ImageView right = view.findViewById(R.id.right);
        // Same announcement and target as a finished countdown, but without the whistle.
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
                loadFragment(new P5());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // One instance serves the listeners and onCountdownFinish. They use it only when fired, so
        // creating it after they are attached still works.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        // Nothing keeps a reference to this timer, so the check inside onTick is the only way to
        // stop it early.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();
                }
                else {


                    // Shows whole seconds, truncated: 17999 ms shows 17.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the step in ms. For 30 s, 30000 / 300 = 100
                    // at the start and 15000 / 300 = 50 halfway.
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
     * Leaving the screen pauses the countdown too. On return, onStart restarts only the GIF, and
     * the timer waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        isPaused = true;

    }


    /**
     * Called from onFinish of either timer. It zeroes the bar because the last tick may leave a
     * small value, whistles if "pito" is on, speaks the next exercise name and swaps in P5.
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
        loadFragment(new P5());

    }

    /**
     * Replaces the content of content_main in the host activity, so the fragment must still be
     * attached for getActivity() to be non-null. commit schedules the change rather than running
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
