/*
 * Shows a "get ready" countdown for the tenth Dia25 exercise. It reads the exercise name,
 * description, gif and video link from static fields of Dia25, and the pause length in seconds
 * from Dia25.timePause. A timer ticks every 100 ms, updates the seconds label and the progress
 * bar, and stores the milliseconds left in timeRemaining. The pause, info, previous and next
 * controls and onPause only set the isPaused or isCanceled flags, and the timer cancels itself on
 * its next tick when either flag is set. Continuing starts a fresh timer from timeRemaining. Each
 * exit replaces the fragment in content_main through loadFragment: M9 going back,
 * ExerciseFragment10 going forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.ExerciseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.M9;

/**
 * Countdown screen shown before exercise 10 of Dia25. It runs one timer, can be paused and
 * resumed, and then replaces itself with ExerciseFragment10.
 */
public class P10 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Every timer reads isPaused and isCanceled on each tick, and either one being true makes that
     * timer cancel itself, so these flags are how every control stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each live tick; the continue button starts its new timer from this value, so it
     * holds where the countdown stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio09;
        ejercicioName = Dia25.ejercicio10;
        ejercicioDesc = Dia25.desc10;
        ejercicioGif = Dia25.gif10;
        ejercicioVideo = Dia25.video10;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView equipment = rootView.findViewById(R.id.ejer10);
        equipment.setImageResource(R.drawable.ic_ejercicios);
        equipment.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon becomes 100 px tall whatever the screen
        // density.
        equipment.getLayoutParams().height = 100;

        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing clears isPaused on
                // return, so the user has to press continue to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        //PAUSA
        TextView tPausa = rootView.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timePause must hold whole seconds, since Integer.parseInt throws
        // NumberFormatException otherwise; for "10" this gives 10 and durationInMills below
        // becomes 10000.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMills = duration * 1000;
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String entryTxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(entryTxt);
                }
            }
        });

        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled makes the running timer cancel on its next tick, so it never
                // reaches onFinish and loads ExerciseFragment10 after M9 has replaced this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String entryTxt = ejercicio0Name;
                    ttsManager.initQueue(entryTxt);
                }
                loadFragment(new M9());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's own exercise before jumping straight to
                    // ExerciseFragment10.
                    String entryTxt = ejercicioName;
                    ttsManager.initQueue(entryTxt);
                }
                loadFragment(new ExerciseFragment10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String entryTxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(entryTxt);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is made; otherwise its first tick
                // would still see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                long durationInMills = timeRemaining;

                // The new timer covers only the time left: paused at 6400 ms, the resumed timer
                // counts down from 6400 at the same 100 ms interval.
                new CountDownTimer(durationInMills, 100) {

                    public void onTick(long millisUntilFinished) {
                        if ((!isPaused) && (!isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the pause left: with duration 10 the divisor is 100, so
                            // 10000 ms gives 100, 6400 gives 64, and the value falls toward 0.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside onTick is the only way a pause or navigation stops
                            // this timer, so a stop takes effect on the first tick after the flag
                            // is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // After a resume, finishing loads the next screen without the whistle, the
                        // spoken name or the progress reset that the first timer's finish
                        // performs.
                        loadFragment(new ExerciseFragment10());
                    }
                }.start();

            }
        });

        new CountDownTimer(durationInMills, 100) {

            public void onTick(long millisUntilFinished) {
                if ((!isPaused) && (!isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // "pito" and "voz" both default to true, so the whistle and the spoken exercise
                // name play unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String entryTxt = ejercicioName;
                    ttsManager.initQueue(entryTxt);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment10());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, but the countdown stays stopped
        // because isPaused is not cleared here.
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
        // Any pause of the fragment, such as opening DetailActCls or the app going to the
        // background, stops the countdown on the timer's next tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this works only while the fragment is attached;
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();

    }

}
