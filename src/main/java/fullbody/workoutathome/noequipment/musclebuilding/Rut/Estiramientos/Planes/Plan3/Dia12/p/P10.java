/*
 * Runs the timed rest screen shown before exercise 10 of Dia12. It reads the exercise's name,
 * description, GIF and video from static fields of Dia12, and the rest length in seconds from
 * Dia12.timePause. onCreateView builds the view and starts a countdown; each tick, while neither
 * isPaused nor isCanceled is set, shows the whole seconds left, sets the progress bar and stores
 * timeRemaining. Pause, info and onPause only raise isPaused, so the running timer cancels itself
 * on a later tick, and continuar starts a fresh timer from timeRemaining. A finished countdown or
 * the right arrow moves to M10 through loadFragment, and the left arrow moves back to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M10;

/**
 * Keeps the rest screen's state that the click listeners and timer callbacks share, from the
 * moment the view is built until another fragment replaces it.
 */
public class P10 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise (ejercicio09), which is spoken when going back;
     * the other four fields describe exercise 10.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    
    /**
     * Each timer's onTick polls both flags and calls cancel() instead of updating the screen;
     * isPaused pauses, and isCanceled is also raised when the user leaves through an arrow.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which continuar restarts from; it stays 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia12.ejercicio09;
        ejercicioName = Dia12.ejercicio10;
        ejercicioDesc = Dia12.desc10;
        ejercicioGif = Dia12.gif10;
        ejercicioVideo = Dia12.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view, while the animation is started and stopped
        // through gifImageView in the lifecycle methods and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int porterDuffColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImage.setColorFilter(porterDuffColor, PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is forced to 100 px high.
        ejerImage.getLayoutParams().height = 100;

        // Local copies that the info listener captures for the detail screen's extras.
        String tit10 = ejercicioName;
        String desc10 = ejercicioDesc;
        String gif10 = ejercicioGif;
        String vid10 = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen raises isPaused, so the countdown stops; on return it stays
        // stopped until continuar is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new  Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",tit10);
                i.putExtra("desc",desc10);
                i.putExtra("gif",gif10);
                i.putExtra("video",vid10);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be text holding a whole number of seconds, or parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //duracion del countdown timer es en milisegundos
        long milis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels on its next tick and timeRemaining keeps
        // the last value shown. When the voz preference is on (it defaults to true), the sn_pause
        // string is spoken.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(temp);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags make the running timer cancel on its next tick rather than keep updating a
        // replaced view. The name of the previous exercise is voiced before switching to M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicio0Name;
                    ttsManager.initQueue(temp);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the remaining rest: it voices exercise 10's name and goes straight to M10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicioName;
                    ttsManager.initQueue(temp);
                }
                loadFragment(new M10());


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes from timeRemaining with a new timer; for example, after pausing at 12,400 ms
        // left it counts down from 12,400 and first shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(temp);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //duracion del countdown timer es en milisegundos

                long milis = timeRemaining;

                new CountDownTimer(milis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Maps the remaining time to 0–100: with duration 20 the divisor is
                            // 200, so 20,000 ms gives 100 and 9,950 ms gives 49 after integer
                            // division.
                            int progress = (int)(((millisUntilFinished ) / (duration*10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and no
                        // speech before moving on.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // The initial countdown over the full pause, started as soon as the view is built, with
        // 100 as the tick step.
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    // With duration 30, 15,000 ms left gives 15000 / 300 = 50 on the bar and 15000
                    // / 1000 = 15 in the text.
                    int progress = (int)(((millisUntilFinished ) / (duration*10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // End of the rest: a whistle plays if pito is on and exercise 10's name is spoken
                // if voz is on, both defaulting to true; then the bar is emptied and M10 takes
                // over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicioName;
                    ttsManager.initQueue(temp);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; the countdown is not resumed here.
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
        // Raising isPaused stops the countdown while the fragment is in the background, and since
        // nothing clears it on return, the user has to tap continuar.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main with the given fragment and commits the change; this
     * fragment must still be attached, because it reaches the manager through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
