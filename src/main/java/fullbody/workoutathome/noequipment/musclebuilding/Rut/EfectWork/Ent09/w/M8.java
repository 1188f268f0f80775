/*
 * Drives the timed screen for the eighth exercise, reading its name, description, GIF and video
 * from Ent09Act's static fields. It counts down Ent09Act.timeSerie seconds on a label and progress
 * bar. The shared flags isPaused and isCanceled make a running CountDownTimer cancel itself at its
 * next tick, while timeRemaining stores the last remaining milliseconds so continue can start a
 * new timer. Expiry or the right arrow optionally whistles and announces ejercicio09 before P9
 * takes over; the left arrow loads P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P9;

public class M8 extends Fragment {

    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed once. It divides the progress value, so zero cannot be used.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; every tick of a running timer checks it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen while running; still 0 before the first tick.
     */
    private long timeRemaining = 0;


    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the eighth entry of Ent09Act's static fields, which must be set before this
        // fragment is created.
        ejercicio = Ent09Act.ejercicio08;
        desc = Ent09Act.desc08;
        gif = Ent09Act.gif08;
        video = Ent09Act.video08;

        ejercicioNext = Ent09Act.ejercicio09;


        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies for the info listener, which sends them as they were at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v7 = video;

        // Gives the indicator view ejer8 the ic_tool_8 icon and a height of 100 pixels.
        ImageView ej = (ImageView)v.findViewById(R.id.ejer8);
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;

        LinearLayout l = (LinearLayout)v.findViewById(R.id.info);

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the timer. The GIF resumes in onStart on return, but the
                // countdown needs continue.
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

        // Non-numeric timeSerie throws NumberFormatException; "45" gives a 45000 ms first
        // countdown.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh timer from timeRemaining with both flags cleared, since the
                // previous timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to 0 to 100: with duration 45 the divisor
                            // is 450, so 45000 ms gives 100, 22500 gives 50 and 449 gives 0.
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
                // The timer only stops at its next tick, within 100 ms.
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
                // Raising both flags ends the running timer on its next tick while P8 replaces
                // this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P8());


            }
        });
        ImageView next = (ImageView)v.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same hand-over as expiry, without the whistle or the progress reset.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P9());


            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        new CountDownTimer(duration*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation; 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Self-cancel inside the tick; timeRemaining keeps the last unpaused value.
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
        // Restarts the GIF on becoming visible, for example after the detail screen; the timer
        // stays paused.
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
        // Backgrounding the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Common ending for both timers. It zeroes the bar, whistles if "pito" is on and speaks the
     * next exercise if "voz" is on (both default true). Then it moves to P9.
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

        loadFragment(new P9());
    }

    /**
     * Swaps the fragment in R.id.content_main. getActivity() must be non-null, so the fragment has
     * to be attached.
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
