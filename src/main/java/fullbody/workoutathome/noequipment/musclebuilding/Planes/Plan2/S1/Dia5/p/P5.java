/*
 * Runs the rest pause before the fifth exercise. onCreateView reads that exercise's fields from
 * Dia05ActTime, sets up the screen and handlers, and starts a countdown of timePause seconds. The
 * timers coordinate with the handlers and lifecycle callbacks only through shared fields: isPaused
 * and isCanceled make the active timer cancel itself on its next tick, and timeRemaining holds the
 * milliseconds left so that continuar can build a replacement timer. loadFragment carries out each
 * move to ExerciseTimerFragment4 or M5 by replacing what R.id.content_main shows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the fifth exercise of this day. It counts down the pause length taken
 * from Dia05ActTime.timePause and then replaces itself with M5. The back arrow goes to ExerciseTimerFragment4 and the
 * forward arrow goes to M5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * isPaused alone means halted but resumable. isCanceled is also set when an arrow leaves this
     * screen.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Written on every uncancelled tick and read only by continuar. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise. It is spoken only when the user steps back
        // to ExerciseTimerFragment4.
        ejercicio0Name = Dia05ActTime.ejercicio04;
        ejercicioName = Dia05ActTime.ejercicio05;
        ejercicioDesc = Dia05ActTime.desc05;
        ejercicioGif = Dia05ActTime.gif05;
        ejercicioVideo = Dia05ActTime.video05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer5 step icon with color_rojo_dark and a height of 100 pixels.
        image.getLayoutParams().height = 100;

        // The click listener below needs effectively final locals to capture these strings.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout cont = view.findViewById(R.id.info);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail screen is shown. It resumes only through
                // continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView titu2 = view.findViewById(R.id.textPausa);
        titu2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects any timePause that is not an integer string. For example, "20"
        // gives 20 seconds, which becomes 20000 ms below.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and then widened to long.
        long durationMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The next tick cancels the timer, which leaves timeRemaining at the value from
                // the previous tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The running timer sees isCanceled on its next tick and stops, so it does not
                // keep counting after ExerciseTimerFragment4 takes over.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ale = ejercicio0Name;
                    ttsManager.initQueue(ale);
                }
                ExerciseTimerFragment4 nextFragment = new ExerciseTimerFragment4();
                loadFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set, as for the back arrow, before M5 replaces this screen.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String ale = ejercicioName;
                    ttsManager.initQueue(ale);
                }
                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts. Its onTick would
                // otherwise cancel it at once.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Use the stored remaining time
                // The new timer covers only the remaining milliseconds. When it ends, it goes
                // straight to M5 without the whistle or spoken exercise name.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress stays relative to the whole pause. With duration 20 and
                            // 5000 ms left, the value is 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        M5 nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Started during onCreateView, so the countdown is already running before onStart shows
        // the animation.
        new CountDownTimer(durationMillis, 100) { // Check every 100ms

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Display seconds
                    // The value falls from 100 to 0. With duration 20, 19900 ms gives 99 and the
                    // seconds text shows 19, because integer division truncates.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, and both
                // default to on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Reproducir pito
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ale = ejercicioName;
                    ttsManager.initQueue(ale);
                }
                progressBar.setProgress(0); // Reset progress bar
                M5 nextFragment = new M5();
                loadFragment(nextFragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause needs a tap on
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through isPaused. The saved timeRemaining is
        // the resume point.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The replacement is committed asynchronously into R.id.content_main, which is where this
        // fragment is expected to sit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
