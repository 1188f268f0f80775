/*
 * Runs the rest countdown shown before exercise nine of the M5_4Activity routine. It reads that
 * exercise's name, description, GIF and video from the activity's static fields, and the rest
 * length in seconds from timePause. A CountDownTimer ticking every 100 ms drives the timer text
 * and progress bar. The pause, info, left and right handlers only set the shared isPaused and
 * isCanceled flags, and a running timer cancels itself on its next tick when it sees them.
 * Continuar starts a fresh timer from timeRemaining. When time runs out the fragment whistles,
 * speaks the exercise name and swaps in M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which the left button speaks before
        // going back to M7.
        ejercicio0Name = M5_4Activity.ejercicio07;
        ejercicioName = M5_4Activity.ejercicio08;
        ejercicioDesc = M5_4Activity.desc08;
        ejercicioGif = M5_4Activity.gif08;
        ejercicioVideo = M5_4Activity.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view; playback is started and stopped by the
        // GifImageView calls in the handlers and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 indicator with the dark red colour and sets its layout height to 100
        // pixels.
        ImageView imageView = v.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. The timer stops itself on its next
        // tick, and nothing here resumes it on return, so the user has to press continuar.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });



        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause
        // is not an integer string.
        duration = Integer.parseInt(M5_4Activity.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting time in milliseconds, for example a timePause of 30 gives 30000. The product is
        // computed in int and then widened to long.
        final long[] diasMilliseconde = {duration * 1000};

        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Pausing only sets the flag. The live timer sees it within 100 ms and cancels, leaving
        // its last remaining time in timeRemaining for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        final ImageView left = (ImageView) v.findViewById(R.id.left);
        // Both flags are set so the running timer cancels on its next tick instead of also
        // reaching onFinish and loading M8 over M7.
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String w = ejercicio0Name;
                    ttsManager.initQueue(w);
                }
                loadFragment(new M7());
            }
        });

        final ImageView right = (ImageView) v.findViewById(R.id.right);
        // Skips the rest: it announces the upcoming exercise and loads M8 at once, and the running
        // timer cancels itself on its next tick.
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String w = ejercicioName;
                    ttsManager.initQueue(w);
                }
                loadFragment(new M8());
            }
        });

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer counts down from the saved timeRemaining with the same tick
                // logic. Its onFinish loads M8 without the whistle or spoken name that the first
                // timer gives.
                new CountDownTimer(timeRemaining, 100) {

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

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The main countdown starts as soon as the view is built, with no input from the user.
        new CountDownTimer(diasMilliseconde[0], 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining milliseconds over duration*10, so it runs from 100
                    // down to 0. With a 30 s rest, 30000/300 = 100 at the start and 15000/300 = 50
                    // halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every live tick so continuar can pick up from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice are each on unless the "pito" or "voz" preference has
                // been set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String w = ejercicioName;
                    ttsManager.initQueue(w);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again. isPaused is left as it was, so
        // the countdown stays stopped until continuar.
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
        // Leaving the foreground stops the countdown at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main without adding to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
