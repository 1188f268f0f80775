/*
 * Runs one timed cool-down stretch screen. It takes the tenth exercise's title, description,
 * animation and video from CoolEnt09's static fields, plays the animation, and counts down
 * CoolEnt09.timeSerie seconds on a label and a progress bar. The isPaused and isCanceled fields
 * are shared by every listener and timer: a timer that sees either flag set cancels itself on its
 * next tick, and continuar starts a new timer from the last saved timeRemaining. When the count
 * ends or the right arrow is pressed, P11 replaces this screen; the left arrow shows P10 instead.
 * Voice prompts and the whistle follow the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P11;

public class M10 extends Fragment {
    /**
     * These are filled from CoolEnt09 in onCreateView; ejercicioNext holds the following
     * exercise's name, which is spoken when moving on.
     */
    String ejercicio, desc, ejercicioNext,gif,video;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These reads rely on CoolEnt09's static fields being set before this fragment is created,
        // because the fragment reads no arguments of its own.
        ejercicio = CoolEnt09.ejercicio10;
        desc = CoolEnt09.desc10;
        gif = CoolEnt09.gif10;
        video = CoolEnt09.video10;
        ejercicioNext = CoolEnt09.ejercicio11;


        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif source into the GifImageView, and onStart, onStop, onPause and the
        // buttons then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener below captures these local copies, so the detail screen gets the
        // values as they were when the view was built.
        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks this exercise's slot (ejer10) in the shared layout with the ic_tool_8 drawable;
        // the height of 100 is in pixels, as layout params use.
        ImageView cuadrosgif2 = view.findViewById(R.id.ejer10);
        cuadrosgif2.setImageResource(R.drawable.ic_tool_8);
        cuadrosgif2.getLayoutParams().height = 100;

        LinearLayout more = view.findViewById(R.id.info);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses this one. The running timer sees isPaused and
                // cancels itself at its next tick, and the countdown only restarts when continuar
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titulo);
                intent1.putExtra("desc", desc1);
                intent1.putExtra("gif", gif1);
                intent1.putExtra("video", video1);
                startActivity(intent1);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds a number of seconds as text. It must parse as an int, or parseInt throws
        // NumberFormatException, and it must be above zero because onTick divides by duration *
        // 10.
        duration = Integer.parseInt(CoolEnt09.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so that timer does not
                // cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the milliseconds stored by the previous timer's last tick; for
                // example, a 30 s stretch paused at 12400 ms resumes with 12400 ms left.
                long timeRemaining = M10.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or canceled timer stops itself here, and timeRemaining keeps
                        // the last value it stored.
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 12400 ms displays as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0..100. With duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 12400 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored so that a later continuar press can resume from this point.
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so the prompt is spoken unless the preference has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }
                // The running timer notices this flag on its next tick and cancels itself.
                isPaused = true;
            }
        });


        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the screen is replaced, so the running timer cancels
                // itself at its next tick instead of updating the old views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's name.
                    text1 += ejercicio;
                    ttsManager.initQueue(text1);
                }

                // P10 has the same number as this screen, while the right arrow and the end of the
                // countdown both go to P11.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    text1 += ejercicioNext;
                    ttsManager.initQueue(text1);
                }

                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees draws the bar flipped while its progress falls from 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // The TTS manager is created here, before the first timer, whose onFinish needs it, and
        // before any click can arrive.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened to long; 30 s gives 30000 ms.
        long timeRemaining = duration * 1000;

        // The first countdown starts as soon as the view is built and uses the same tick logic as
        // the timer that continuar starts.
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M10.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through isPaused. The class has no code that
        // restarts it, so the user must press continuar on returning.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It clears the bar, plays the whistle if pito allows,
     * announces the next exercise and moves to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // reproduce sistle
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            text1 += ejercicioNext;
            ttsManager.initQueue(text1);
        }

        // Reemplaza el fragment actual por el siguiente
        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * These fields are shared by every listener and timer of this instance; timeRemaining stays 0
     * until the first tick stores a value.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * Replaces the contents of R.id.content_main in the host activity with the given fragment. It
     * goes through getActivity(), so it must run only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragment actual por el siguiente
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it immediately.
        fragmentTransaction.commit();
    }
}
