/*
 * Drives one timed exercise on screen: it loads exercise 12's title, description, animation and
 * video, plus exercise 13's name, from Dia02ActTime, then counts down timeSerie seconds starting
 * at view creation. Timers are not stored, so pause, info, navigation and onPause stop them only
 * through the isPaused and isCanceled flags, which each tick checks. Continue starts a new timer
 * from timeRemaining. Reaching zero or pressing right leads to a P13, and pressing left leads to a
 * P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds; fixes the first timer's length and the progress divisor.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif ;
    String video;
    String ejercicioNext;
    /**
     * Checked on every tick; the timer that finds either set cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran; a resumed timer counts down from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data of slot 12 for this step; slot 13's name is kept only to announce it when
        // advancing.
        ejercicio = Dia02ActTime.ejercicio12;
        desc = Dia02ActTime.desc12;
        gif = Dia02ActTime.gif12;
        video = Dia02ActTime.video12;
        ejercicioNext = Dia02ActTime.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);


        // Glide puts the animation into the view; lifecycle callbacks below start and stop its
        // playback.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final local copies for the anonymous listener to pass on.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer12) ;
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied through layout params when the view is next laid out.
        int height = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;

        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses while the detail screen is shown and restarts only through
                // continue.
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
        // "20" yields 20 seconds; a non-numeric string makes parseInt throw.
        duration = Integer.parseInt(timeS);



        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener( v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remaining = timeRemaining;
            // Runs for the stored remaining time, ticking every 100 ms.
            CountDownTimer timer = new CountDownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Time left as a percentage of the series: with duration 20, 4000 ms left
                        // gives 4000 / 200 = 20.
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
            // Speaks only if "voz" has not been stored as false.
            if(sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
        });


        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here directly; its next tick sees the flag and cancels
                // it.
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
                // Raising both flags keeps this fragment's timer from reaching onCountdownFinish
                // once a P12 has taken its place.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    ttsManager.initQueue(pausa + ex);
                }
                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });


        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown, announces exercise 13 by name and moves on to a P13.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(pausa + ex);
                }
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });



        // Must be set before timer.start, because ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar shrinks from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms.
        long durationMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated seconds: 19950 ms is shown as 19.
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
        // Pausing the fragment also pauses the countdown; on return the user must press continue.
        isPaused = true;
    }


    /**
     * Empties the bar, whistles unless "pito" is false, announces the next exercise unless "voz"
     * is false, then loads a P13.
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
        Fragment newFragment = new P13();
        loadFragment(newFragment);
    }

    /**
     * Replaces the content_main fragment of the host activity and commits without a back-stack
     * entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
