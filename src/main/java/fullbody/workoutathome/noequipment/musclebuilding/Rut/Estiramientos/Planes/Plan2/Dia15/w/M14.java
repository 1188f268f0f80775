/*
 * Runs the timed screen for exercise 15 of the Dia15 day, which works like the screen before it.
 * Title, GIF and detail extras come from static fields of Dia15, and the countdown length comes
 * from Dia15.timeSerie. The isPaused and isCanceled flags are shared by the buttons, onPause and
 * every timer, and a timer cancels itself on the first tick that finds either set. Continue
 * resumes from timeRemaining with a new timer. Finishing the countdown or pressing next leads to
 * P15, and back leads to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P15;

public class M14 extends Fragment {

    /**
     * Exercise 14 data is taken from Dia15 when the view is created. ejercicioNext holds exercise
     * 15's name, used only in spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set later in onCreateView than the click listeners that use it. Clicks can only arrive after
     * onCreateView returns, so the field is filled by then.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only by back and next, which leave this screen. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, updated only on ticks that ran while unpaused. Continue restarts the
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio14;
        desc = Dia15.desc14;
        gif = Dia15.gif14;
        video = Dia15.video14;
        ejercicioNext = Dia15.ejercicio15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView =view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the anonymous info listener, so they must be effectively final locals rather
        // than the mutable fields.
        String titu= ejercicio;
        String des= desc;
        String g=gif;
        String v=video;

        // Get the ImageView
        ImageView img14 = view.findViewById(R.id.ejer14);

        // Set the image source
        img14.setImageResource(R.drawable.ic_tool_8);

        // Set the height
        int newImageSize = 100;
        ViewGroup.LayoutParams params = img14.getLayoutParams();
        // The height is set in raw pixels. No dp conversion is applied.
        params.height = newImageSize;




        // Add a click listener to the info LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marks the timer paused before the detail activity opens, and onPause repeats
                // this when the activity covers this screen. The countdown does not resume by
                // itself on return.
                isPaused = true;
                Intent menusplitintent = new Intent(getContext(), DetailActCls.class);
                menusplitintent.putExtra("titulo",titu );
                menusplitintent.putExtra("desc",des );
                menusplitintent.putExtra("gif",g );
                menusplitintent.putExtra("video",v );
                startActivity(menusplitintent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as an int number of seconds, or parseInt throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer has already cancelled itself, so Continue makes a new one starting
                // from the saved time. For example, 20 s sets paused at 8000 ms resume with
                // progress 8000 / 200 = 40.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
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
                countDownTimer.start();

                // The "continue" phrase is queued after the timer starts. getBoolean defaults to
                // true, so an unset "voz" still speaks.
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);

        // Add a click listener to the pausa button
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The countdown stops at its next tick, at most 100 ms later, and that tick leaves
                // timeRemaining unchanged.
                isPaused = true;

            }
        });
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer cancels on its next tick, so it stops
                // counting once this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio ;
                    // Speaks pausa plus the current exercise's name, then shows P14.
                    ttsManager.initQueue(pause + ejercicio2);
                }

                loadFragment(new P14());
            }
        });
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicioNext ;
                    // Speaks pausa plus exercise 15's name, the same cue onCountdownFinish uses
                    // but without the whistle, then shows P15.
                    ttsManager.initQueue(pause + ejercicio2);
                }

                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the fill drains toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The views and TTS manager are ready before the first timer starts, because onTick and
        // onCountdownFinish use them.
        ttsManager.init(getContext());

        // Seconds become milliseconds, so a timeSerie of "45" gives 45000. The multiplication is
        // done in int, then widened to long.
        long countdownDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is 100 times the remaining time over the full duration. For
                    // example, 45 s with 9000 ms left gives 9000 / 450 = 20.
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
        countDownTimer.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation only. The timer keeps waiting for Continue.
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
        // Pause GIF animation when the fragment is not in focus
        gifImageView.stopAnimation();
        // Backgrounding stops the countdown on its next tick. Only the Continue button starts it
        // again.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Reached from both timers' onFinish. It clears the bar, whistles if "pito" is on, names
        // the next exercise if "voz" is on, then shows P15.
        progressBar.setProgress(0);




        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext ;
            ttsManager.initQueue(pause + ejercicio2);
        }

        loadFragment(new P15());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment. The fragment must still be attached here, because
        // getActivity() is null after detaching.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }




}
