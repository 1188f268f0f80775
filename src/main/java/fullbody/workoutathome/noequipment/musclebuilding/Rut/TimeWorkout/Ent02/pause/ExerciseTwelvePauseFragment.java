/*
 * Counts down the rest before exercise 12 of the Ent02 timed workout, then shows M12. onCreateView
 * takes the names, description, gif and video from static fields of Time02Act, binds them to the
 * views and starts a timer that updates the countdown label, the progress bar and timeRemaining on
 * every tick. isPaused and isCanceled act as shared stop signals: click handlers and onPause set
 * them, and the active timer cancels itself when its next tick sees one. Play then builds a new
 * timer starting from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M12;

/**
 * Rest screen shown before exercise 12. It counts down the pause length from Time02Act, then
 * replaces itself with M12.
 */
public class ExerciseTwelvePauseFragment extends Fragment {
    private ProgressBar progressBar;
    /**
     * Rest time in seconds, used both for the full countdown in milliseconds and as the divisor of
     * the progress percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Click handlers and onPause write these two flags, and the running timer's ticks read them to
     * decide whether to continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks while running, so after a pause it holds what is left. The play button
     * restarts the countdown from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio 0 (anterior)
        ejercicio0Name = Time02Act.ejercicio11;
        ejercicioName = Time02Act.ejercicio12;
        ejercicioDesc = Time02Act.desc12;
        ejercicioGif = Time02Act.gif12;
        ejercicioVideo = Time02Act.video12;

        TextView textViewEjercicio = vista.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the icon with id ejer12 using ic_ejercicios and a color_rojo_dark SRC_IN
        // tint.
        ImageView imgEj = vista.findViewById(R.id.ejer12);
        imgEj.setImageResource(R.drawable.ic_ejercicios);
        imgEj.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imgEj.getLayoutParams();
        float ancho_dp = 100;
        // 100 is stored directly as a pixel height in the layout params, with no conversion from
        // dp.
        layoutParams.height = (int) ancho_dp;

        // Crear aquí una variable local final para esos valores que están en globales
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = vista.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before opening DetailActCls with exercise 12's
        // title, description, gif and video as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not numeric text.
        duration = Integer.parseInt(Time02Act.timePause);
        progressBar = vista.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 yields 20000 ms.
        long mDurationInMillis = (duration) * 1000;

        ImageView imgPausa = vista.findViewById(R.id.pausa);
        // Sets isPaused so the running timer cancels on its next tick. The spoken sn_pause phrase
        // depends on the "voz" preference, which defaults to true.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView imgLeft = vista.findViewById(R.id.left);
        // Returns to M11 and announces its name. Both flags are raised first so the timer stops
        // instead of writing to views that have been replaced.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M11());
            }
        });

        ImageView imgRight = vista.findViewById(R.id.right);
        // Ends the rest early and goes directly to M12, stopping the countdown through the flags.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M12());
            }
        });

        ImageView play = vista.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one cancelled itself, and it counts
                // only the milliseconds saved in timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long millis = millisUntilFinished;
                            String seconds = String.valueOf(millis / 1000);
                            textView.setText(seconds);

                            // Remaining percentage: with duration 20 and 5000 ms left, 5000 / 200
                            // gives 25.
                            int prog = (int) (millis / (duration*10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // The resumed timer loads M12 without the whistle or spoken name that the
                        // first timer's finish plays.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial countdown begins during onCreateView for the full pause length.
        new CountDownTimer(mDurationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long millis = millisUntilFinished;
                    String seconds = String.valueOf(millis / 1000);
                    textView.setText(seconds);

                    int prog = (int) (millis / (duration*10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When time runs out, the whistle plays under "pito" and the exercise 12 name is
            // spoken under "voz", both defaulting to true. The bar is then reset to 0 and M12 is
            // loaded.
            public void onFinish() {
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates again on each onStart, whether or not the countdown is paused.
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
        // Leaving the screen pauses the countdown, and it stays paused on return until play is
        // pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container through the host activity's fragment manager, which
        // requires the fragment to be attached so that getActivity() is not null.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
