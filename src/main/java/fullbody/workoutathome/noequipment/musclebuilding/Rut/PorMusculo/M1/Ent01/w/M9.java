package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P9;

/**
 * One timed exercise screen, the ninth in this sequence. It counts down M1_1Activity.timeSerie
 * seconds and then moves on to P10. The left and right arrows jump to P9 or P10 at any time.
 */
public class M9 extends Fragment {
    /**
     * Set in onCreateView and used by onStart, onStop, onPause and the click handlers. Those
     * callbacks assume the view has already been created.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. It is read once for each view creation and used both for
     * the starting length and as the progress-bar scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both running timers read these two flags on every tick. Setting either flag is the only way
     * the shown code stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused. It starts at 0, and continuar
     * uses it as the length of the resumed countdown.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,video,gif,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from static fields on M1_1Activity when the view is created, so
        // those fields must already be filled before this fragment is shown.
        ejercicio = M1_1Activity.ejercicio09;
        desc=M1_1Activity.desc09;
        gif = M1_1Activity.gif09;
        video = M1_1Activity.video09;
        // The next exercise's name is only used in the spoken announcement when this screen moves
        // on to P10.
        ejercicioNext=M1_1Activity.ejercicio10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Define the variables from M1_1Activity as final
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // Set the height to 100 pixels
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // This height is in raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. Nothing resumes it on return;
                // the user has to press continuar.
                gifImageView.stopAnimation();
                // Pause the countdown timer
                isPaused = true;
                // Start the DetailActCls activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // These extra keys are what DetailActCls has to look up. A key renamed on one side
                // only is silently lost.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Initialize the SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the exercise length in whole seconds. A value that is not an integer string
        // throws NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(M1_1Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Resume the countdown timer
                isPaused = false;
                // Both flags are cleared because a running timer stops on either one.
                isCanceled = false;
                // Update the countdown timer with the remaining time
                long timeRemaining = M9.this.timeRemaining;
                // The resumed countdown runs on a new timer. The old one stops itself on its next
                // tick while isPaused or isCanceled is true.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pause or cancel the timer
                            cancel();
                        } else {
                            // Update the countdown timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress of the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress runs from 100 down to 0. For example, duration 30 gives a
                            // divisor of 300, so 30000 ms maps to 100 and 15000 ms maps to 50.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable with the remaining time
                            M9.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Code to be executed when the timer finishes
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Speak the text using the TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    // The "voz" preference defaults to true, so announcements are spoken unless
                    // the user has turned them off.
                    String text =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause the countdown timer
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting this flag does not stop the timer at once. The timer calls cancel()
                // itself on its next tick.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown timer
                isPaused = true;
                // isCanceled is set as well as isPaused so the running timer stops once this
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the pausa string followed by this screen's own
                    // exercise name, not the name of P9.
                    String text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                // The left arrow goes to P9, which has the same number as this screen. The right
                // arrow and the natural finish both go to P10.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });


        // The progress bar and timer text are assigned after the listeners are set up but before
        // the first timer starts, so every tick finds them non-null.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress falls it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        // The speech engine is created after every click listener has been set up. Announcements
        // from those listeners rely on it already being initialised.
        ttsManager.init(getContext());
        // Set the duration of the exercise in seconds (converted to milliseconds)
        long durationInMillis = duration * 1000;

        // Create a new CountDownTimer instance
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            // Ticks arrive every 100 ms. If duration is 0, the progress divisor duration * 10 is
            // 0, and a tick that reaches that line throws ArithmeticException.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Pause or cancel the timer
                    cancel();
                } else {
                    // Update the countdown timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress of the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The first countdown uses the same progress scale as the resumed one, so a
                    // full duration starts the bar at 100.
                    progressBar.setProgress(progress);
                    // Update the timeRemaining variable with the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Code to be executed when the timer finishes
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, before the fragment is visible.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only drive the GIF. The countdown is controlled only by the two flags
        // and by continuar.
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
        // Leaving the screen pauses the countdown. It stays paused until continuar is pressed.
        gifImageView.stopAnimation();
        // Pause the countdown timer
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It needs the fragment to still be attached, because it
     * uses getContext, getResources and getActivity. Its order is: full bar reset, whistle, spoken
     * cue, then move to P10.
     */
    private void onCountdownFinish() {
        // The bar is set to 0 explicitly because the last tick can arrive before the count reaches
        // zero.
        progressBar.setProgress(0);
        // Play a whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference controls the whistle and defaults to true.
            SoundPool.playWhistle(getContext());
        }
        // Speak the text using the TTSManager
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        // No flag is set before this replacement. The outgoing fragment's onPause sets isPaused,
        // and any other timer stops on that flag.
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached to an activity, because getActivity() is
        // dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous, so the replacement happens after this method returns.
        transaction.commit();
    }
}
