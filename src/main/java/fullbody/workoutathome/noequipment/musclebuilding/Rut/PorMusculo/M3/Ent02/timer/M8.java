/*
 * Runs one timed exercise screen using the static fields numbered 08 in M3_2Activity: it shows the
 * name and animation, then starts a countdown of M3_2Activity.timeSerie seconds. Each tick checks
 * isPaused and isCanceled. If neither is set, the tick updates the seconds label and the progress
 * bar and stores timeRemaining; otherwise the timer cancels itself. The play button starts a new
 * countdown from timeRemaining, so pausing and resuming rely on these shared fields. When the
 * countdown ends, or when an arrow is tapped, it may whistle or speak, then replaces itself with a
 * P8 or P9 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P9;

public class M8 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in whole seconds, parsed in onCreateView. It must be non-zero because every tick
     * divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref ;
    private TTSManager ttsManager = null;

    /**
     * The pause flags are read only by timer ticks. Setting them does not stop a timer at once;
     * its next tick calls cancel() instead.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Play restarts from this value, which is
     * still 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The activity's static fields must be filled before this fragment is created. The 09 name
        // is kept so the next exercise can be announced.
        ejercicio = M3_2Activity.ejercicio08;
        desc = M3_2Activity.desc08;
        gif = M3_2Activity.gif08;
        video = M3_2Activity.video08;
        ejercicioNext = M3_2Activity.ejercicio09;

        // Title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // GiF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These local copies are captured by the info listener, which sends these values to the
        // detail screen.
        String titu = ejercicio, des = desc, gifUrl = gif, videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so it takes effect
        // without a new layout request.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until play
                // is tapped.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gifUrl);
                detail.putExtra("video", videoUrl);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(M3_2Activity.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed on each play tap because the old one cancelled itself on
                // its first tick after the pause. Each new timer resumes from the saved
                // timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full duration still left, as a percentage.
                            // With duration 30 and 15000 ms left, this is 15000 / 300 = 50.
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

                // Sonido de play
                if (sharedPref.getBoolean("voz", true)) {

                    String playmsj = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but this listener only runs on
                    // a tap, which comes after the view has been returned.
                    ttsManager.initQueue(playmsj);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // Only the flag is set here. The running timer stops itself on its next tick and
                // keeps timeRemaining from the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick before
                // the new fragment replaces this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name, not the next
                    // one.
                    String leftS = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(leftS);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The next exercise's name is spoken because P9 is the fragment loaded just
                    // below.
                    String rightS = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(rightS);
                }

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long durationInMillis = duration * 1000;
        // This first countdown starts as soon as the view is created, with the same tick logic as
        // the play button's timer.
        new CountDownTimer(durationInMillis, 100) {
            @Override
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

        return view;
    }

    /**
     * Restarts only the animation. A paused countdown stays paused until play is tapped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Inicia la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detiene la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detiene la animación
        gifImageView.stopAnimation();
        // Leaving the screen sets the pause flag, so the running timer stops on its next tick and
        // the saved time is kept for play.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar because the last tick can leave a small non-zero value.
        progressBar.setProgress(0);

        // Both the whistle and the voice are on by default when their preferences have never been
        // set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String b = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(b);
        }

        // A finished countdown goes to P9, the same target as the right arrow.
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {

        // Load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The replace is committed without addToBackStack, so Back does not return to this timer.
        // getActivity() must be non-null, so this must run while the fragment is attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
