/*
 * Shows a rest screen for the exercise from Ent11Activity's "14" fields and counts down timePause
 * seconds before replacing itself with M14. Countdown timers tick every 100 ms and write the
 * seconds left, a progress value and timeRemaining; each one cancels itself when isPaused or
 * isCanceled becomes true. Pause, the info panel and onPause only pause, while left and right
 * cancel and load M13 or M14. Continue clears both flags and runs a new timer from the stored
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are the only way to stop a running timer: every tick checks them, including
     * ticks of timers that continue creates later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Updated on each unpaused tick; continue resumes from here, and the value is 0 before any
     * such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        // Exercise 13's name, used when the left button goes back to M13.
        ejercicio0Name = Ent11Activity.ejercicio13;
        ejercicioName = Ent11Activity.ejercicio14;
        ejercicioDesc = Ent11Activity.desc14;
        ejercicioGif = Ent11Activity.gif14;
        ejercicioVideo = Ent11Activity.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels; it is set during view creation, before any layout pass.
        imageView.getLayoutParams().height = 100;

        // The listener captures these creation-time copies, not the fields.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos extras al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; Integer.parseInt throws on a non-numeric value, and view creation
        // fails.
        duration = Integer.parseInt(Ent11Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" becomes 45000 ms.
        long milisegundos = duration * 1000;

        ImageView imageButton = view.findViewById(R.id.pausa);
        // Setting isPaused lets the running timer cancel itself on its next tick, which freezes
        // the display and keeps timeRemaining for continue.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
            }
        });

        ImageView imageButtonL = view.findViewById(R.id.left);
        // Cancels the countdown through both flags, announces exercise 13 and replaces this screen
        // with M13.
        imageButtonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicio0Name;
                    ttsManager.initQueue(word);
                }
                loadFragment(new M13());
            }
        });

        ImageView imageButtonR = view.findViewById(R.id.right);
        // Skips the rest of the countdown: announces exercise 14 and shows M14 at once.
        imageButtonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }
                loadFragment(new M14());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is needed because the old one has cancelled itself; the flags are reset
        // before start() so its first tick is not cancelled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining;
                new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is the percentage of rest remaining: with duration 45
                            // and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing after a resume goes to M14 without the whistle or the spoken
                        // name.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // This countdown starts as soon as the view is built.
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences, both defaulting to true, decide whether the
                // whistle plays and the name is spoken.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }
                // The final tick can leave the bar above zero, so it is cleared here.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again.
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
        // Pausing here means that returning from the detail activity leaves the countdown stopped
        // until continue is tapped.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main and commits without a back-stack entry; it needs an
     * attached activity.
     */
    public void loadFragment(final androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
