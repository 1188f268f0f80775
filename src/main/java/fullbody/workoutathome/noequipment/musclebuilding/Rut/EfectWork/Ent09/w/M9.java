/*
 * Presents the ninth exercise's timed screen using the name, description, GIF and video held in
 * Ent09Act's static fields. It runs a countdown of Ent09Act.timeSerie seconds shown as a number
 * and a progress bar. Any running CountDownTimer watches isPaused and isCanceled on each tick and
 * cancels itself once either is set, leaving timeRemaining for continue to restart from. At zero,
 * or on the right arrow, it may whistle and announce ejercicio10, then loads P10; the left arrow
 * loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P9;

public class M9 extends Fragment {

    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds. As the divisor of the progress formula it has to be above zero.
     */
    private int duration;
    /**
     * Checked by every tick of a running timer; set by pause, info, the arrows and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; 0 until a tick has run.
     */
    private long timeRemaining = 0;


    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Takes the ninth entry of Ent09Act's static fields, so those must be filled before this
        // fragment is created.
        ejercicio = Ent09Act.ejercicio09;
        desc = Ent09Act.desc09;
        gif = Ent09Act.gif09;
        video = Ent09Act.video09;

        ejercicioNext = Ent09Act.ejercicio10;


        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals fixed at view creation, so the info listener sends these values.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v7 = video;

        // Gives the indicator view ejer9 the ic_tool_8 icon and a layout height of 100 pixels.
        ImageView ej = (ImageView)v.findViewById(R.id.ejer9);
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;

        LinearLayout l = (LinearLayout)v.findViewById(R.id.info);

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen leaves the countdown paused. onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v7);
                startActivity(i);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is an integer; "20" means a 20000 ms
        // countdown.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a new timer from timeRemaining, because the paused
                // timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to 0 to 100: with duration 20 the divisor
                            // is 200, so 20000 ms gives 100, 10000 gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

            }
        });

        ImageView pausar = (ImageView)v.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the flag is set; the timer stops at its next tick, at most 100 ms later.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView back = (ImageView)v.findViewById(R.id.left);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both flags stop the running timer on its next tick as P9 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P9());


            }
        });
        ImageView next = (ImageView)v.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Moves on as expiry does, but with no whistle and no progress reset.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P10());


            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the fill, so the bar drains toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        new CountDownTimer(duration*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated seconds; 19950 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancels from within the tick; timeRemaining holds the last running value.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown needs continue.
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
        // Pausing the fragment halts the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Shared completion path. It zeroes the bar, whistles if "pito" is on and speaks the next
     * exercise if "voz" is on (both default true). Then it loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            final String s = getResources().getString(R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(s);
        }

        loadFragment(new P10());
    }

    /**
     * Replaces whatever occupies R.id.content_main. It relies on getActivity(), so the fragment
     * must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
