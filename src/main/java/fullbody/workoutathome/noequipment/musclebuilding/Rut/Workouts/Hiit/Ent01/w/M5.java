/*
 * Runs one timed exercise of this HIIT routine, using the data in Hiit01Act's 05 fields and the
 * series length from Hiit01Act. It shows that data and starts a countdown as the view is created.
 * The countdown, the on-screen controls and the lifecycle callbacks coordinate through isPaused,
 * isCanceled and timeRemaining. A running timer is not stopped from outside: it cancels itself on
 * the first tick after a flag is set, and continue begins a new timer from the saved remaining
 * time. When a timer completes, onCountdownFinish gives the whistle and spoken cues and swaps in a
 * new P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P6;

public class M5 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Holds the "voz" switch, which gates every spoken cue, and the "pito" switch, which gates the
     * whistle; each reads as true until saved as false.
     */
    private SharedPreferences sharedPref;
    // EXERCISE TIMER - RUNTIME
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView after the listeners are registered; the listeners touch this field
     * only when clicked, after it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per series, parsed from Hiit01Act.timeSerie; Integer.parseInt throws
     * NumberFormatException on non-numeric text, and the value must not be zero because onTick
     * divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    // PAUSE FLAG
    private boolean isPaused = false;
    // CANCEL
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continue starts its
     * timer with this length.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These static fields are read only at view creation, so Hiit01Act must have set them
        // before this fragment is shown.
        ejercicio = Hiit01Act.ejercicio05;
        desc = Hiit01Act.desc05;
        gif = Hiit01Act.gif05;
        video = Hiit01Act.video05;
        ejercicioNext = Hiit01Act.ejercicio06;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // INITIALIZE
        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the GIF with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // EXERCISE INFO - DETAIL NEW ACTIVITY
        String titulo = ejercicio;
        // Local copies are captured by the info listener and handed to the detail screen as the
        // titulo, desc, gif and video extras.
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout desc1 = view.findViewById(R.id.info);
        desc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details pauses the workout: isPaused makes the running timer cancel
                // on its next tick, and continue restarts the countdown later.
                gifImageView.stopAnimation();
                // GIF STOP
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // SOUND SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // DURATION SECONDS
        duration = Integer.parseInt(Hiit01Act.timeSerie);

        // BUTTON CONTINUE
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GIF START
                gifImageView.startAnimation();
                // RESUME
                isPaused = false;
                // Both flags are cleared before the new timer starts, since its first tick would
                // otherwise cancel it straight away.
                isCanceled = false;
                // START COUNTDOWN WITH REMAINING TIME
                long timeRemaining = M5.this.timeRemaining;

                // The local timeRemaining shadows the field, which keeps this timer's start length
                // fixed while its ticks overwrite the field.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update progress continuously
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 40 and 10000 ms remaining, 10000
                            // / 400 = 25. Integer division truncates, just as the seconds text
                            // shows 9 for 9999 ms.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update timeRemaining variable
                            M5.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel countdown
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String contWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contWeiter);
                }

            }
        });

        // Button pause
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GIF STOP
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

                isPaused = true;
            }
        });

        // Button Turn Back
        ImageView lastEx = view.findViewById(R.id.left);
        lastEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // STOP RUNNING COUNTDOWN
                isPaused = true;
                isCanceled = true;

                // SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    // pausa and the name are concatenated directly, so any space has to be in the
                    // string resource; back speaks the current exercise, and next speaks
                    // ejercicioNext.
                    String trainingMessage = getResources().getString(R.string.pausa);
                    String firstRound = ejercicio;
                    String str = trainingMessage + firstRound;
                    ttsManager.initQueue(str);
                }

                // Puts a new P5 in place of this screen; the flags set above make this fragment's
                // timer cancel on its next tick.
                loadFragment(new P5());
            }
        });

        // Button NEXT
        ImageView nexEx = view.findViewById(R.id.right);
        nexEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // STOP RUNNING COUNTDOWN
                isPaused = true;
                isCanceled = true;
                // SPEAK
                if (sharedPref.getBoolean("voz", true)) {
                    String trainingMessage = getResources().getString(R.string.pausa);
                    String firstRound = ejercicioNext;
                    String str = trainingMessage + firstRound;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P6());
            }
        });

        // Progress Bar - COUNTDOWN
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the ProgressBar 180 degrees
        progressBar.setRotation(180);
        // progressBar and textView are assigned after the listeners but before any timer starts,
        // because onTick writes to both.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // COUNTER - COUNTDOWN
        long millisInFuture = duration * 1000;

        // The first timer runs duration * 1000 ms with 100 ms ticks, for example 40000 ms for
        // duration 40. It shares the resume timer's onTick logic, so both keep timeRemaining
        // current.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update progress continuously
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel countdown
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
        // Restarts just the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown, and timeRemaining keeps the value that continue
        // will use.
        isPaused = true;
    }

    /**
     * Entered from either timer's onFinish. It zeroes the bar, whistles if "pito" is on, and
     * speaks pausa plus the next exercise name if "voz" is on. It then shows the same P6 that the
     * next button loads.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str2 = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(str2);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the fragment in content_main with the given one and commits. getActivity() must be
     * non-null, so this works only while the fragment is attached. Without addToBackStack, popping
     * the back stack does not restore the previous fragment.
     */
    public void loadFragment(Fragment fragment) {
        // CREAR FRAGMENT TRANSACTION
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // REPLACE FRAGMENT
        transaction.replace(R.id.content_main, fragment);
        // COMMIT TRANSACTION
        transaction.commit();
    }

}
