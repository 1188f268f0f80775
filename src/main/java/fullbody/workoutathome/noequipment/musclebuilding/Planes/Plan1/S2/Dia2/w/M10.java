/*
 * Runs one timed exercise step as a fragment: it reads the exercise title, description, animation,
 * video and the next exercise's name from static fields of Dia02ActTime, shows them, and starts a
 * countdown of Dia02ActTime.timeSerie seconds as soon as the view is built. The countdown is never
 * kept in a field; pause, info, navigation and onPause stop it by setting isPaused or isCanceled,
 * and the timer cancels itself on its next tick. The continue button starts a fresh timer from
 * timeRemaining. When a countdown finishes, or the right arrow is pressed, a P11 replaces this
 * fragment; the left arrow loads a P10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds; it sets the first timer's length and also scales every
     * progress value.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif ;
    String video;
    String ejercicioNext;
    /**
     * Read by each tick of whichever timer is running; once either flag is true, that timer
     * cancels itself on the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio10;
        desc = Dia02ActTime.desc10;
        gif = Dia02ActTime.gif10;
        video = Dia02ActTime.video10;
        ejercicioNext = Dia02ActTime.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Glide loads the animation from the gif value into the view; onStart and onStop then
        // start and stop its playback.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can send the values as they were read here.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer10) ;
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is given in pixels through the layout params and is used the next time the view
        // is laid out.
        int height = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;

        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets isPaused so the countdown halts while the detail
                // screen is open; the user must press continue to resume.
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
        // parseInt throws on a non-numeric value, so timeSerie must hold plain digits, e.g. "30".
        duration = Integer.parseInt(timeS);



        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener( v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remaining = timeRemaining;
            // A new timer for the time left; ticks every 100 ms and uses the same display and
            // finish logic as the first timer.
            CountDownTimer timer = new CountDownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the series still left: with duration 30, the divisor is 300, so
                        // 15000 ms left gives 50 and 0 ms gives 0.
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
            // Spoken feedback is on unless the "voz" preference has been set to false.
            if(sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
        });


        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer stops itself on its next tick, within
                // about 100 ms.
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
                // Setting both flags first makes this fragment's timer cancel itself instead of
                // reaching onFinish and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(pausa + ej);
                }
                Fragment newFragment = new P10();
                loadFragment(newFragment);

            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop sequence as the left arrow, but announces the next exercise and loads
                // a P11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(pausa + ex);
                }
                Fragment newFragment = new P11();
                loadFragment(newFragment);
            }
        });



        // Assigned before timer.start below, because every tick writes to both views.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        long durationMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14900 ms shows as 14.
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
        // Leaving the screen pauses the countdown; it resumes only through the continue button,
        // not on return.
        isPaused = true;
    }


    /**
     * Zeroes the bar, plays the whistle unless "pito" is false, announces the next exercise unless
     * "voz" is false, then moves on to a P11.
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
        Fragment newFragment = new P11();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever fragment is in content_main of the hosting activity; the transaction is
     * committed without adding it to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
