/*
 * Runs the timed exercise numbered 14 and hands over to the next screen when it completes. The
 * exercise texts, gif and video come from static fields of M04Act, along with the name numbered 15
 * for announcements and the shared series time. The countdown it starts updates a seconds label
 * and a progress bar on each tick. It is paused, resumed or abandoned only through the isPaused
 * and isCanceled flags and the saved timeRemaining, because no timer reference is kept. Completion
 * whistles and speaks according to the preferences and loads P15; back loads P14 and forward loads
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P15;

public class M14 extends Fragment {

    /**
     * Seconds per series from M04Act.timeSerie. It drives both the initial timer length and the
     * progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String gif, video, desc, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any timer that ticks while this is true cancels itself. Pause, info, back, forward and
     * onPause set it; only resume clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or forward, so the abandoned countdown stops before
     * the fragment is swapped.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick and read by resume as the new timer's length. It is 0 until a
     * tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M04Act.ejercicio14;
        desc = M04Act.desc14;
        gif = M04Act.gif14;
        video = M04Act.video14;
        // Name spoken when moving on to the following exercise.
        ejercicioNext = M04Act.ejercicio15;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info click handler, so the extras hold the values read when
        // the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height here is in raw pixels, because LayoutParams do not convert dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gif stops and the countdown is flagged to pause before the detail screen
                // opens. On return onStart restarts the gif only, so the timer waits for resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-integer timeSerie. duration must be
        // set before the first timer is created further down.
        duration = Integer.parseInt(M04Act.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared first so the new timer's ticks are not cancelled straight
                // away. For example, paused at 8 700 ms, it resumes from 8 700 and the label reads
                // 8.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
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

                // Speech defaults to on: getBoolean returns true when "voz" was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this within one 100 ms tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the live countdown cancel itself rather than finish and
                // trigger onCountdownFinish. The announcement repeats the current name, then P14
                // is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shape as back, but it announces the next exercise and loads P15, as a
                // completed countdown would.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the way the bar fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the timer starts and before any click can happen, since onCountdownFinish
        // and each listener queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done as an int and then widened to long.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the series still left: with duration 45, 9 000 ms remaining
                    // gives 9 000 / 450 = 20. The integer division truncates, and a duration of 0
                    // cannot be divided by.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is unreferenced, so it can only be stopped by cancelling itself
                    // from within a tick.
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
        // Only the animation restarts; the countdown stays as the flags left it.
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
        // Going to the background pauses the countdown until resume is pressed.
        isPaused = true;
    }

    /**
     * Called only by a countdown that runs out uncancelled. Progress is set to 0 because the last
     * tick may have left a small value. The "pito" whistle preference also defaults to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        Fragment newFragment = new P15();
        loadFragment(newFragment);
    }

    /**
     * Swaps the content_main container to the given fragment. commit queues the transaction, and
     * getActivity() needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
