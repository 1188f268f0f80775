/*
 * Runs the third exercise slot of the workout as a fragment. It takes ejercicio03, desc03, gif03
 * and video03 (and ejercicio04 as the next name) from M2_4Activity, shows the title and GIF, and
 * counts down the series time from M2_4Activity.timeSerie. Every handler stops the countdown by
 * setting isPaused or isCanceled, which the running timer checks on each tick before cancelling
 * itself. Continue clears the flags and starts a new timer from timeRemaining. When time runs out,
 * or on the right arrow, the fragment is replaced by P4; the left arrow loads P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P4;

public class M3 extends Fragment {

    /**
     * Only passed on to DetailActCls by the info click.
     */
    String video;
    String ejercicio, desc, gif;
    /**
     * Read from ejercicio04; announced on finish and by the right arrow.
     */
    String ejercicioNext;


    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per series; the timer runs duration * 1000 ms and progress divides by duration * 10,
     * so it must be positive.
     */
    private int duration;

    private SharedPreferences sharedPref;


    private GifImageView gifImageView;
    /**
     * Checked on every tick; a true value in either flag makes the running timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick and used as the length of the timer that continue creates; it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static values are copied once, so later changes in M2_4Activity are not seen by this
        // view.
        ejercicio = M2_4Activity.ejercicio03;
        desc = M2_4Activity.desc03;
        gif = M2_4Activity.gif03;
        video = M2_4Activity.video03;

        ejercicioNext = M2_4Activity.ejercicio04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        // Replaces the ejer3 image with ic_tool_8 and changes the height on its existing params
        // object.
        ImageView imageView = root.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Establecer la altura en píxeles


        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag makes the countdown cancel on its next tick; it only resumes when
                // continue is pressed.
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


        // 'voz' gates every spoken cue and 'pito' the whistle; a missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie.
        duration = Integer.parseInt(M2_4Activity.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears both flags so the new timer, started from the saved milliseconds, keeps
                // running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Same tick rule as the first timer: with duration 40 and 8000 ms left it shows 8
                // and sets progress 8000 / 400 = 20.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcula el progreso como un entero entre 0 y 100
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Voz1 - Fortfahren
                if(sharedPref.getBoolean("voz", true)) {
                    // ttsManager is set later in onCreateView, but before any click can be
                    // dispatched.
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

            }
        });


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only flags the pause; the timer stops at its next tick and timeRemaining holds
                // the last tick's value.
                isPaused = true;
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make this fragment's timer cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(pa+ejer);
                }

                // Loads P3 in place of this fragment.
                loadFragment(new P3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops like the left arrow, but announces the next exercise and loads P4, the
                // same fragment onCountdownFinish loads.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pa = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(pa+ejerNext);
                }

                loadFragment(new P4());
            }
        });



        // Assigned before the first timer starts, since its ticks write to them; the rotation
        // mirrors the bar.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Every spoken cue in this fragment goes through initQueue on this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // tiempo
        int timeSeriesInSeconds = duration;
        long timeInMillis = timeSeriesInSeconds * 1000;


        // Started once per created view and ticks every 100 ms; a duration of 40 gives 40000 ms.
        new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown (9999 ms shows 9); progress is the percent
                    // remaining.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso como un entero entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                onCountdownFinish();
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown needs continue.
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
        // The timer cancels on its next tick, so the countdown stays stopped after the screen is
        // left.
        isPaused = true;
    }



    /**
     * Reached from either timer's onFinish. It zeros the bar, whistles and announces ejercicio04
     * if enabled, then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pa = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(pa+ejerNext);
        }

        loadFragment(new P4());

    }


    /**
     * Swaps the given fragment into R.id.content_main; it relies on getActivity() being non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
