/*
 * Shows the rest countdown before the sixth exercise of this day's plan, along with that
 * exercise's name and animated preview. When the rest ends it swaps in another fragment. The
 * exercise data and the rest length are read once, when the view is built, from static fields of
 * Dia03. A CountDownTimer ticks every 100 ms, updates the seconds label and the progress bar, and
 * saves the time left in timeRemaining. The pause, info, back and forward handlers and onPause
 * stop it by setting isPaused or isCanceled, which the timer checks on its next tick. Continue
 * starts a fresh timer from timeRemaining, and either timer's finish loads M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * These are shared stop flags: a running timer cancels itself on its first tick after either
     * one is true, and only the continue handler clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran; continue restarts from this
     * value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio05;
        ejercicioName = Dia03.ejercicio06;
        ejercicioDesc = Dia03.desc06;
        ejercicioGif = Dia03.gif06;
        ejercicioVideo = Dia03.video06;


        TextView nombre = root.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia03.gif06; onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = root.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp, on the view's existing layout params.
        ejercicioImageView.getLayoutParams().height = 100;

        // The info listener captures these local copies, so the extras carry the values held when
        // the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the countdown, and it stays paused after returning
                // until continue is tapped.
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


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia03.timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException and the view is never created.
        duration = Integer.parseInt(Dia03.timePause);  // seconds

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any handler or timer queues speech on it.
        ttsManager.init(getContext());

        long time = duration * 1000; // milliseconds CountDownTimer Time

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it cancels itself on its next tick, within
                // 100 ms, and timeRemaining keeps that tick's value.
                isPaused = true;

                // voz defaults to true, so speech plays unless the preference is stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of running on after the fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Going back announces the previous exercise, the one M5 shows.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }

                Fragment newFragment = new M5();
                loadFragment(newFragment);

            }
        });

        ImageView forward = root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                Fragment newFragment = new M6();
                loadFragment(newFragment);

            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time: with a 30 s rest paused at 12,400 ms, it counts
                // from 12,400 ms and first shows 12. Unlike the first timer, its finish plays no
                // whistle and speaks nothing.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the rest in milliseconds, so this
                            // gives the percent left: with duration 30, 15,000 ms gives 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M6();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });


        // Pause countdown before the next exercise, ticking every 100 milliseconds.
        new CountDownTimer(time, 100) {
            // Called every 100 ms. The first tick after a flag is set cancels the timer, so the
            // label, the bar and timeRemaining keep the values from the last running tick.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // timer textview
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // progress bar percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on every tick so continue can resume from this point.
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // pito also defaults to true; the whistle is started before the upcoming
                // exercise's name is queued for speech.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Empties the bar explicitly instead of relying on the value from the last tick.
                progressBar.setProgress(0);

                Fragment newFragment = new M6();
                loadFragment(newFragment);
            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including after returning from
        // the detail screen, while the countdown stays paused.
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
        // Leaving the screen stops the countdown on its next tick, and it resumes only through
        // continue.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in content_main of the hosting activity; commit schedules
     * the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
