/*
 * Shows one timed exercise as a fragment, using exercise 11 data and the name of exercise 12 from
 * Dia02ActTime, and starts a countdown of timeSerie seconds as soon as the view is built. No timer
 * reference is stored; every stop path sets isPaused or isCanceled, and the running timer cancels
 * itself when it next ticks. Continue builds a new timer from timeRemaining. Finishing the
 * countdown or pressing right replaces this fragment with a P12; pressing left loads a P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per series, parsed from the shared timeSerie string; also the base of the
     * progress scale.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif ;
    String video;
    String ejercicioNext;
    /**
     * Polled on every tick; when either is true, the timer that sees it cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, recorded by an unpaused tick; used as the length of a
     * resumed timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current exercise fields come from slot 11 and the upcoming name from slot 12; that name
        // is announced when moving forward.
        ejercicio = Dia02ActTime.ejercicio11;
        desc = Dia02ActTime.desc11;
        gif = Dia02ActTime.gif11;
        video = Dia02ActTime.video11;
        ejercicioNext = Dia02ActTime.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);


        // The animation is loaded by Glide; playback is then toggled in onStart, onStop and
        // onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into final locals for use inside the anonymous click listener.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer11) ;
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied through layout params on the next layout pass.
        int height = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;

        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the animation and pauses the countdown before opening the detail screen
                // with the four values as extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeS = Dia02ActTime.timeSerie;
        // A value such as "45" gives 45 seconds; anything non-numeric makes parseInt throw here.
        duration = Integer.parseInt(timeS);



        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener( v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remaining = timeRemaining;
            // Resumes by counting down only what was left, ticking every 100 ms.
            CountDownTimer timer = new CountDownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of time left: duration 45 gives a divisor of 450, so 9000 ms
                        // left shows 20.
                        int progress = (int) ((millisUntilFinished / (duration * 10)));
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
            };
            timer.start();
            // Voice prompts are on by default and off only when "voz" is stored as false.
            if(sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
        });


        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing is deferred: the flag is seen by the timer's next tick, which then
                // cancels it.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });



        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so this fragment's timer stops on its
                // next tick and does not fire onCountdownFinish after a P11 is shown.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    ttsManager.initQueue(pausa + ex);
                }
                Fragment newFragment = new P11();
                loadFragment(newFragment);

            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops this step's countdown the same way, speaks the next exercise's name and
                // loads a P12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(pausa + ex);
                }
                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });



        // Views set before the first timer starts, since onTick updates them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        long durationMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds shown, rounded down: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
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
        };
        timer.start();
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
        // The countdown stays paused after returning; only the continue button restarts it.
        isPaused = true;
    }


    /**
     * Clears the bar, whistles unless "pito" is false, speaks the next exercise unless "voz" is
     * false, and shows a P12.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(pausa + ex);
        }
        Fragment newFragment = new P12();
        loadFragment(newFragment);
    }

    /**
     * Swaps the fragment in content_main of the host activity and commits at once, with no
     * back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
