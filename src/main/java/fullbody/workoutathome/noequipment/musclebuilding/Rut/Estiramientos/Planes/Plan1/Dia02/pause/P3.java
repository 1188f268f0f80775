/*
 * Runs the rest countdown between the second and third exercises of Dia02, showing the third
 * exercise's name and GIF read from Dia02's static fields. The timer created in onCreateView
 * counts Dia02.timePause seconds in 100 ms steps, refreshing the seconds label and progress bar
 * and remembering the time left in timeRemaining. Pausing, opening details, navigating and onPause
 * only raise the isPaused or isCanceled flags, which make a ticking timer cancel itself.
 * Continuing builds a new timer from timeRemaining, and either timer finishing replaces this
 * fragment with M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; nothing but the continue button lowers it.
     */
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * Raised alongside isPaused before switching to M2 or M3, so a leftover timer cancels on its
     * next tick rather than acting on a replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last tick that ran unpaused; continuing starts from it,
     * and it remains 0 if no tick has updated it yet.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicioGif, ejercicioDesc, ejercicioName, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 02 comes before this pause and 03 after it, so back leads to M2 and forward or
        // finishing leads to M3.
        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName = Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer3 indicator shows the exercise icon recolored to color_rojo_dark through SRC_IN,
        // which keeps the shape and swaps the colors, and is set to 100 pixels tall.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // The countdown is paused while the detail screen is open and only resumes when the user
        // taps continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationTime = Dia02.timePause;
        // Integer.parseInt throws NumberFormatException when timePause holds anything but a whole
        // number.
        duration = Integer.parseInt(durationTime);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Every spoken message here is skipped only when the "voz" preference is false; it
                // defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the active timer stops itself at its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Built from timeRemaining so counting resumes at the last unpaused value; when it
                // ends it only shows M3, with no whistle or spoken name as in the first timer.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to about 100 down to 0: for a duration of
                            // 20, 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                };

                timer.start();
            }
        });

        // Begins counting at view creation; each tick refreshes the display while no flag is set,
        // and otherwise asks this timer to cancel.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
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

            // At the end of the pause, whistles unless "pito" is false, speaks the upcoming
            // exercise name, clears the bar and moves to M3.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Raising isPaused here halts the countdown once the screen is left, and returning does
        // not restart it without the continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main container; getActivity() is null
     * after detachment, so this relies on the fragment being attached, and the commit runs
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
