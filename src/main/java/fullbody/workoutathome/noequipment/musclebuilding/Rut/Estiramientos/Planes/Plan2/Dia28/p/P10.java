/*
 * Shows the rest screen before exercise 10 of this day. It reads that exercise's name,
 * description, GIF and video from static fields of Dia28, plays the GIF, and counts down
 * Dia28.timePause seconds on a text view and a progress bar. The click listeners and the timers
 * share three fields: isPaused, isCanceled and timeRemaining. The pause and info buttons and
 * onPause set isPaused, which makes the running timer cancel itself on its next tick, and
 * continuar starts a fresh timer from timeRemaining. The countdown ending or the right button
 * replaces this fragment with M10, and the left button goes back to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.countdown.M9;

public class P10 extends Fragment {

    /**
     * Exercise data copied from Dia28 in onCreateView and passed to DetailActCls; the name is also
     * spoken when moving forward or when the countdown ends.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    //Ejercicio atras
    String ejercicio0Name;

    private TextView   textView;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia28.timePause; it also scales the remaining
     * milliseconds to the progress value.
     */
    private int               duration;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    // Define the state of the CountDownTimer (true for paused, false for running)
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; like isPaused, it makes a
     * running timer cancel itself at its next tick, and continuar clears both.
     */
    private boolean isCanceled = false;

    // Track the remaining time when pausing the CountDownTimer
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //EJERCICIO ATRAS
        ejercicio0Name = Dia28.ejercicio09;

        //NOMBRE
        ejercicioName = Dia28.ejercicio10;

        //DESCRIPCION
        ejercicioDesc = Dia28.desc10;

        //GIF
        ejercicioGif = Dia28.gif10;

        //VIDEO
        ejercicioVideo = Dia28.video10;

        //TITULO

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);

        //GIF

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source held in ejercicioGif into the GifImageView.
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        //ICONO EJERCICIO
        ImageView icon = view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the drawable's alpha and fills it with the tint colour; the layout
        // height of 100 is in pixels.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        //OTRAS VARIABLES

        final String titu = ejercicioName;
        // Final locals let the anonymous listener below capture the values as they stood when the
        // view was created.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the GIF and the countdown first; isPaused stays true
        // after returning, so the user must press continuar to resume.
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
                P10.this.startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Default preferences supply the "voz" flag that gates spoken prompts and the "pito" flag
        // that gates the whistle, both read with true as the default.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //TIEMPO DE PAUSA
        this.duration = Integer.parseInt(Dia28.timePause);


        this.progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the other end as the progress
        // value falls.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);


        this.ttsManager = new TTSManager();
        // The TTS engine is initialised here, before any listener can queue text through
        // initQueue.
        this.ttsManager.init(getContext());


        // duration * 1000 is computed in int and then widened to long; for example, 30 seconds
        // gives 30000 ms.
        long millisInFuture = this.duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer is cancelled inside its own next onTick, about 100
        // ms later at most, and timeRemaining keeps the last unpaused value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        /**EJERCICIO ATRAS**/

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags makes this screen's timer cancel itself on its next tick instead of
        // running on after the fragment has been replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, held in ejercicio0Name, before
                    // loading M9.
                    final String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });


        /**EJERCICIO ADELANTE**/

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown and goes to M10, the same screen the countdown leads to,
        // announcing the current exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);

        // Resumes from timeRemaining, the value saved by the last tick that ran unpaused; for
        // example, if it was paused with 12400 ms left, the new timer starts at 12400 and first
        // shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This timer's onFinish loads M10 without the whistle or the spoken name that the
                // first timer plays.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            String s = String.valueOf(secondsRemaining);
                            textView.setText(s);
                            // duration * 10 is the number of milliseconds per percent; with
                            // duration 30, 30000 ms gives 100 and 15000 ms gives 50.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown leads to the same next screen as the first timer.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // Create a new CountDownTimer with the duration and interval
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 12900 ms left shows as 12.
                    long secondsRemaining = millisUntilFinished / 1000;
                    String s = String.valueOf(secondsRemaining);
                    textView.setText(s);
                    // The progress value runs from 100 down to 0 over the full rest period,
                    // whatever its length, because it divides by duration * 10.
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    // Save the remaining time so the countdown can be resumed
                    timeRemaining = millisUntilFinished;
                } else {
                    // The CountDownTimer is paused
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Called when the timer finishes
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, and it is absent
                    // when the countdown was resumed through continuar.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                // Sets the bar to zero explicitly rather than relying on the value left by the
                // last tick.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };


        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation starts whenever the fragment becomes visible, including after returning
        // from DetailActCls; the countdown does not restart here.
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
        // Leaving the foreground pauses the countdown but leaves isCanceled false, so continuar
        // can still resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main in the host activity; commit()
        // schedules the change rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
