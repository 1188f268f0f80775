/*
 * Same rest screen as the exercise-07 one, but it counts down before exercise 08, and the left
 * button speaks exercise 07's name. A single timed pause from Ent05Act.timePause drives a label, a
 * flipped progress bar and, on completion, an optional whistle and spoken cue before an M8
 * fragment replaces it. Pause, info, both navigation buttons and onPause communicate with the
 * timers only through the isPaused and isCanceled flags. Each timer reads those flags on every
 * tick and stops itself, while timeRemaining records where a later continue should pick up.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M8;

public class P8 extends Fragment {
    /**
     * Seconds of rest. The progress formula divides by duration * 10, so it assumes this is
     * positive.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the left and right buttons; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks. A resumed timer is built from this value, so pressing
     * continue before the first tick resumes from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Exercise 07's name, spoken only by the left button's cue; the remaining strings describe
     * exercise 08.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same pause layout as the exercise-07 screen is reused; only the data and the ejer8
        // marker differ.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent05Act.ejercicio07;
        ejercicioName = Ent05Act.ejercicio08;
        ejercicioDesc = Ent05Act.desc08;
        ejercicioGif = Ent05Act.gif08;
        ejercicioVideo = Ent05Act.video08;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(P8.this).load(ejercicioGif).into(gifImageView);

        // Highlights this step's marker, ejer8, with the icon tinted red and its height forced to
        // 100 pixels.
        ImageView ejerImg = view.findViewById(R.id.ejer8);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;


        // Copied into locals so the info listener can read them as captured effectively final
        // values.
        String titu1 = ejercicioName;
        String desc1 = ejercicioDesc;
        String gif1 = ejercicioGif;
        String video1 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open; coming back does not
                // resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });


        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause parses as an int.
        int sharedTimePause = Integer.parseInt(Ent05Act.timePause);
        duration = sharedTimePause;

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds turned into milliseconds; for example, "15" yields 15000.
        int initialDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here directly; the flag makes it cancel itself on
                // its next 100 ms tick.
                isPaused = true;

                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String ok = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ok);
                }
            }
        });
        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags ends whichever timer is active at its next tick, before M7
                // takes over the container.
                isCanceled = true;
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String cue = ejercicio0Name;
                    ttsManager.initQueue(cue);
                }
                loadFragment(new M7());
            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }
                // Skips the rest of the pause: it speaks this exercise's name and moves straight
                // to M8, as the countdown's end would.
                loadFragment(new M8());
            }
        });

        ImageView continuarImg = view.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    String ok = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ok);
                }
                gifImageView.startAnimation();
                // Clearing the flags before creating the timer lets its first tick update the
                // views.
                isPaused = false;
                isCanceled=false;
                // Create a new CountDownTimer with the remaining time
                CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 and 9000 ms left: 9000 / 150 = 60, so the bar shows
                            // 60 of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, no whistle, cue or bar reset happens
                        // here.
                        loadFragment(new M8());
                    }
                };

                // Start the new CountDownTimer
                newCountDownTimer.start();
            }
        });


        CountDownTimer countDownTimer = new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick first checks both flags, so a pause or a navigation tap takes effect
                // within 100 ms.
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
                // The whistle plays when "pito" is unset or true; storing false silences it.
                Boolean isChecked = sharedPref.getBoolean("pito", true);
                if (isChecked) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean s_voz = sharedPref.getBoolean("voz", true);
                if (s_voz) {
                    // Announces the exercise about to start as the rest ends.
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }
                // The last tick happens just above zero, so the bar would otherwise keep a sliver.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the timer state is left as onPause set it.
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
        // Marks the countdown paused whenever the fragment loses the foreground, so it stops on
        // its next tick.
        isPaused = true;


    }

    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity() is null when
     * this fragment is detached, which would throw.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
