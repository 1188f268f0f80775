/*
 * Runs the timed rest screen shown before the exercise held in Dia16's 09 fields. It loads that
 * exercise's title and GIF, then counts down Dia16.timePause seconds, refreshing a number and a
 * progress bar every 100 ms. The shared flags isPaused and isCanceled are the only way to stop a
 * running countdown: each tick checks them and cancels its own timer when either is set.
 * timeRemaining keeps the last millisecond count so the continue button can build a fresh timer
 * from there. The left button opens M8, while the right button and the end of either countdown
 * open M9, each by replacing this fragment in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by the pause, info and arrow buttons and by onPause, and read on every tick of both
     * timers, which cancel themselves when it is true; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating away, so any timer still running stops on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, so
     * it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds; it sets the total time and also scales the progress
     * percentage.
     */
    private int duration;

    /**
     * ejercicio0Name is the previous exercise's name (08), spoken when going back; the other
     * fields describe the upcoming 09 exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        TextView nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Animation is then started and stopped through GifImageView in onStart, onStop and the
        // buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position's indicator, R.id.ejer9, with the tinted exercise icon; the height
        // is written in pixels straight into the existing layout params before the first layout
        // pass.
        final ImageView circleView = rootView.findViewById(R.id.ejer9);
        circleView.setImageResource(R.drawable.ic_ejercicios);
        circleView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        circleView.getLayoutParams().height = 100;

        // These locals are captured by the info listener and sent to DetailActCls under the extras
        // titulo, desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself on its next tick, so on return
                // the countdown stays stopped until continue is pressed.
                isPaused = true;

                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView titulo = rootView.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts creating the view.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite side as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Iniciar el objeto TTS
        ttsManager = new TTSManager();
        // Every spoken cue below goes through initQueue on this instance, and only when the "voz"
        // preference is true, which is the default.
        ttsManager.init(getContext());
        // Tiempo total en milisegundos
        long totalTimeInMillis = duration * 1000;

        ImageView pausa= (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets the flag; the active timer sees it within one 100 ms tick and
                // cancels, leaving timeRemaining at its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left= (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops this screen's timer before M8
                // replaces the fragment; the name spoken is the previous exercise's.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                loadFragment(new M8());
            }
        });

        ImageView right= (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead announces the upcoming exercise and opens M9 at once, without
                // waiting for the rest to end.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                loadFragment(new M9());
            }
        });

        ImageView check= (ImageView) rootView.findViewById(R.id.continuar);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                // Both flags must be cleared before the new timer runs, or it would cancel on its
                // first tick; a new timer is built from timeRemaining because the original has
                // already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer pauseTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage math as the main timer, based on the full duration,
                            // so the bar resumes at the fraction it showed when paused.
                            int progress = (int) (millisUntilFinished / (duration *10));
                            progressBar.setProgress(progress);
                            timeRemaining =  millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        // Unlike the main timer's finish, this path plays no whistle and speaks
                        // nothing before opening M9.
                        loadFragment(new M9());
                    }
                };
                pauseTimer.start();

            }
        });

        // The main countdown starts as soon as the view is created and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one hundredth of the total milliseconds, so progress is the
                    // percentage left: with duration 20 the divisor is 200, so 20000 ms gives 100,
                    // 5000 gives 25 and 199 gives 0. The text truncates to whole seconds, so 1999
                    // ms shows 1.
                    int progress = (int) (millisUntilFinished /(duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining =  millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false; then the upcoming exercise's name is
                // spoken if "voz" allows.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again, for example on return
        // from DetailActCls; the countdown is not resumed here.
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
        // Leaving the foreground pauses through the shared flag, so the timer cancels on its next
        // tick and the user must press continue to resume.
        isPaused = true;
    }

    // Método para cargar el fragment correspondiente
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Crear una transacción de fragmento
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el fragment existente con el nuevo fragment
        transaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        transaction.commit();
    }
}
