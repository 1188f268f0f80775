/*
 * Runs the rest countdown before exercise 15 of the Hiit03Act routine, showing that exercise's
 * title and GIF while it counts down Hiit03Act.timePause seconds. All timers share the isPaused
 * and isCanceled flags: each tick checks them and cancels its own timer once either is set.
 * timeRemaining keeps the last tick, so the continue button can start a fresh timer from that
 * point. Pause, info and onPause only set isPaused. The left and right buttons also set isCanceled
 * and replace the fragment in content_main. When the first countdown ends, it plays a whistle and
 * speaks the exercise name if those settings allow, then moves on to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags.M9;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name is what the left button announces. The other four describe the upcoming
     * exercise and are copied from static Hiit03Act fields each time the view is created.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds. It sets the first timer's length and scales the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. A running timer cancels itself on its next tick
     * once this is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating to another fragment, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick. It is the start value for the timer that
     * continue creates, and stays 0 until a first tick arrives.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Read once at view creation, so later changes to the Hiit03Act fields do not reach this
        // screen.
        ejercicio0Name = Hiit03Act.ejercicio09;
        ejercicioName = Hiit03Act.ejercicio15;
        ejercicioDesc = Hiit03Act.desc15;
        ejercicioGif = Hiit03Act.gif15;
        ejercicioVideo = Hiit03Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks ejer15 in the layout with the exercise icon, tinted dark red and given a height of
        // 100 px.
        ImageView show_ejercise = view.findViewById(R.id.ejer15);
        show_ejercise.setImageResource(R.drawable.ic_ejercicios);
        show_ejercise.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        show_ejercise.getLayoutParams().height = 100;

        final String tituloEjer = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info_left = view.findViewById(R.id.info);
        info_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the GIF and pauses the countdown. On return,
                // onStart restarts the GIF, but only continue restarts the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", tituloEjer);
                in.putExtra("desc", desc);
                in.putExtra("gif", gif);
                in.putExtra("video", video);
                startActivity(in);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Hiit03Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill runs in the reverse direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms for the first timer.
        long millisInFuture = duration * 1000;


        ImageView pausa_on = view.findViewById(R.id.pausa);
        pausa_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and raises the flag. The running timer then cancels on
                // its next tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPausa);
                }
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick instead of
                // carrying on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left button announces the earlier exercise held in ejercicio0Name and
                    // shows M9.
                    String vozEjercicio1 = ejercicio0Name;
                    ttsManager.initQueue(vozEjercicio1);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces this exercise and goes straight to M15 without
                    // the whistle.
                    String vozEjercicio1 = ejercicioName;
                    ttsManager.initQueue(vozEjercicio1);
                }
                loadFragment(new M15());
            }
        });

        // onClick listener for the continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Announce resuming
                if (sharedPref.getBoolean("voz", true)) {
                    String vozWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozWeiter);
                }

                // Start GIF
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // CountDownTimer initialization
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This timer counts down from timeRemaining, not the full duration, and it
                        // is cancelled by the same flags as the first one.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update timeRemaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that finishes goes to M15 without the whistle or
                        // spoken name that the first timer gives.
                        loadFragment(new M15());
                    }
                };
                timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Text shows whole seconds left, truncated. For example, 4900 ms shows "4".
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the pause still left. With duration 20 and
                    // 15000 ms left, 15000 / (20 * 10) = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice default to on when the "pito" or "voz" keys are absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String vozEjercicio = ejercicioName;
                    ttsManager.initQueue(vozEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        timer.start();

        // Return the view after all UI initialization
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown is not resumed
        // here.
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
        // Leaving the foreground pauses the countdown, and the user must press continue to resume
        // it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
