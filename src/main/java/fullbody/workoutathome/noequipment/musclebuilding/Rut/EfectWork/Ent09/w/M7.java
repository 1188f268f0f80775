/*
 * Runs one timed exercise screen for the seventh exercise, whose name, description, GIF and video
 * it reads from static fields of Ent09Act. It counts down Ent09Act.timeSerie seconds with a text
 * label and a progress bar. The flags isPaused and isCanceled make any running CountDownTimer
 * cancel itself on its next tick, and timeRemaining keeps the last remaining milliseconds so the
 * continue button can start a fresh timer from there. When time runs out or the right arrow is
 * pressed, optional sound and speech announce ejercicio08 and P8 replaces this fragment; the left
 * arrow loads P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P8;

public class M7 extends Fragment {

    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds. It is also the divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow handlers and by onPause; each running timer checks it on
     * every tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent09Act's static exercise fields must be filled before this fragment is created.
        ejercicio = Ent09Act.ejercicio07;
        desc = Ent09Act.desc07;
        gif = Ent09Act.gif07;
        video = Ent09Act.video07;

        ejercicioNext = Ent09Act.ejercicio08;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, so it sends the values as they were when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v7 = video;

        ImageView ej = (ImageView)v.findViewById(R.id.ejer7);
        // Gives the indicator view ejer7 the ic_tool_8 icon and a layout height of 100 pixels.
        ej.setImageResource(R.drawable.ic_tool_8);
        ej.getLayoutParams().height = 100;

        LinearLayout l = (LinearLayout)v.findViewById(R.id.info);

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the timer. On return, onStart restarts the GIF,
                // but the countdown waits for continue.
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

        // Throws NumberFormatException unless timeSerie is an integer string; "30" gives a 30000
        // ms countdown.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a new timer from timeRemaining, because the old
                // timer cancelled itself after the pause.
                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time onto 0 to 100: with duration 30 the divisor is
                            // 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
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
                // Only raises the flag; the timer sees it on its next tick, up to 100 ms later,
                // and cancels.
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
                // Both flags stop the running timer on its next tick, after P7 has taken the
                // container.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P7());


            }
        });
        ImageView next = (ImageView)v.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Like finishing early, but with no whistle and no progress reset.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String s = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(s);
                }

                loadFragment(new P8());


            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the fill from the opposite end, so the bar empties the other
        // way.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        new CountDownTimer(duration*1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancels from inside its own tick; timeRemaining keeps the last unpaused
                    // value for continue.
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
        // Restarts only the GIF when the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Both timers end here. It zeroes the bar, whistles if "pito" is on (default true) and speaks
     * the next name if "voz" is on (default true). Then it loads P8.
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

        loadFragment(new P8());
    }

    /**
     * Replaces the content of R.id.content_main. The fragment must still be attached, because
     * getActivity() supplies the manager.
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
