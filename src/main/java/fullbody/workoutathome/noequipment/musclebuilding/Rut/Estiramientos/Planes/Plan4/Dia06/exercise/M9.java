/*
 * Drives the ninth exercise step of the same day in the same way, reading Dia06's ninth-exercise
 * fields and naming the tenth for the forward cue. The view starts a countdown of Dia06.timeSerie
 * seconds at once. Ticks update the label and the progress bar and record timeRemaining, and a
 * timer stops on the first tick that sees isPaused or isCanceled. The continue button clears both
 * flags and starts a new timer from the recorded time. The left button loads P9, while the right
 * button and the timer's end load P10, each after an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise. A zero here would divide by zero in every tick's progress formula, so
     * it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio , ejercicioNext, desc, gif, video;
    /**
     * These two flags are the only link between the buttons and the timers: buttons set them, and
     * timers read them and cancel themselves.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that pass the flag check. The resume timer is built from it, so a
     * pause keeps the last shown time.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All step data is static state on Dia06, read once when the view is created.
        ejercicio = Dia06.ejercicio09;
        desc = Dia06.desc09;
        gif = Dia06.gif09;
        video = Dia06.video09;
        ejercicioNext=  Dia06.ejercicio10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Snapshots for the info listener, taken after the fields are filled above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView myimage = view.findViewById(R.id.ejer9);
        myimage.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height, not density-scaled, written before the first layout so it is used
        // from the start.
        myimage.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown is paused here as well.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed once per view. Text that is not a number makes creation fail with
        // NumberFormatException.
        duration= Integer.parseInt(Dia06.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed because a cancelled one is not restarted here. Starting
                // from timeRemaining keeps the label and bar where they stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 40: the divisor is 400, so 40000 ms left shows
                            // 100 and 8000 ms left shows 20. The bar reads as percent of time
                            // remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel on the first tick after a flag is set. Until then, the
                            // label and bar keep their last values.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mssg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mssg);
                }
                // The running timer notices this flag on its next tick and stops there, keeping
                // its last timeRemaining.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the old timer before it can call onCountdownFinish and trigger
                // a second fragment change.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.pausa);
                    String mssg2 = ejercicio;
                    // The cue for going back speaks the current exercise name after the pausa
                    // text.
                    ttsManager.initQueue(mssg+mssg2);
                }
                loadFragment(new P9());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mssg = getResources().getString(R.string.pausa);
                    String mssg2 = ejercicioNext;
                    ttsManager.initQueue(mssg+mssg2);
                }
                // Forward navigation goes to the same P10 as the end of the countdown.
                loadFragment(new P10());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The half turn mirrors the bar, so a value falling from 100 to 0 drains it the other way.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Assigned after the listeners that use it. This is fine because clicks are handled only
        // after this method returns.
        ttsManager.init(getContext());




        // Whole seconds become milliseconds for the first timer, e.g. 30 becomes 30000.
        long durationInMillis = duration * 1000;

        // The countdown starts automatically with the full length. Later resumes use the remaining
        // time instead.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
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
        };
        timer.start();
        
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the animation but not the countdown, which depends on continue.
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
        // isPaused stays true after the fragment comes back, so the countdown does not resume on
        // its own.
        isPaused = true;
    }


    /**
     * Shared end step: zero the bar, optionally whistle and announce the next exercise, then move
     * to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mssg = getResources().getString(R.string.pausa);
            String mssg2 = ejercicioNext;
            ttsManager.initQueue(mssg+mssg2);
        }
        loadFragment(new P10());
    }


    /**
     * The replace goes into content_main and is not added to the back stack. The fragment must
     * still be attached when this is called, or getActivity() is null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
