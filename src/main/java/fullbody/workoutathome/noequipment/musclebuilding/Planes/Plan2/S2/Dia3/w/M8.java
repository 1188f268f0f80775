/*
 * Runs one timed exercise step: onCreateView reads the eighth exercise's data, wires the buttons
 * and starts a countdown at once. The first timer and each one started by continuar share the
 * flags isPaused and isCanceled, and they write timeRemaining on every tick while neither flag is
 * set. A tick that finds a flag set cancels its own timer, so pausing only sets a flag, and
 * resuming starts a fresh timer from the last stored remainder. Reaching zero or pressing right
 * replaces this fragment with P9 through loadFragment, and pressing left replaces it with P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the eighth exercise of this day. It counts down Dia03ActTime.timeSerie seconds
 * and then moves to P9. A running timer stops only when it sees isPaused or isCanceled set. The
 * remaining time is kept in timeRemaining so that a new timer can resume from it.
 */
public class M8 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Total length of the step in seconds, parsed from Dia03ActTime.timeSerie; it is also the
     * divisor base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String gif,desc,video,ejercicio,ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All exercise data is read from static fields of Dia03ActTime when the view is created.
        // ejercicioNext holds the ninth exercise's name, which is announced when moving forward.
        ejercicio = Dia03ActTime.ejercicio08;
        desc = Dia03ActTime.desc08;
        gif = Dia03ActTime.gif08;
        video = Dia03ActTime.video08;
        ejercicioNext = Dia03ActTime.ejercicio09;
        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copied into locals so that the anonymous click listener below captures the values read
        // here.
        String titu = ejercicio ;
        String des = desc ;
        String g = gif ;
        String v =  video ;
        ImageView tool6 =view.findViewById(R.id.ejer8);
        tool6.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels on this step's marker icon before the view is laid out, so
        // the first layout uses it.
        ViewGroup.LayoutParams vacio6 = tool6.getLayoutParams();
        vacio6.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Tapping info pauses the step in the same way as the pause button, but without
                // speaking. The user has to press continuar to start a new timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activ = new Intent(getContext(), DetailActCls.class);
                activ.putExtra("titulo", titu);
                activ.putExtra("desc", des );
                activ.putExtra("gif", g );
                activ.putExtra("video", v );
                startActivity(activ);
            }
        });



        // Holds the "voz" (speech) and "pito" (whistle) switches. Both default to true when they
        // are missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a plain decimal integer, or parseInt throws NumberFormatException
        // before any button works.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView btn_continuar = view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise see a stale flag and cancel itself.
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the step as a percentage, for example
                            // 30 s with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here and leaves timeRemaining at the last
                            // unpaused value, so a later resume continues from it.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true )) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. This works because
                    // clicks can only arrive after the method has returned.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true )) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });


        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused and isCanceled to true
                isPaused = true;
                // isCanceled is set together with isPaused so that the running timer cancels on
                // its next tick and cannot reach onFinish and load P9 after this screen has left.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }
                // Goes to P8 and announces the current exercise, not the next one.
                Fragment fr = new P8();
                loadFragment(fr);
            }
        });
        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused and isCanceled to true
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the ninth exercise and goes to P9, the same result as a normal
                    // finish but without the whistle.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                Fragment fr = new P9();
                loadFragment(fr);

            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, for example 30 becomes 30000, for the first timer,
        // which starts as soon as the view is created.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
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
        // Only the animation restarts here. A timer stopped by onPause stays stopped until
        // continuar is tapped.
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
        // Leaving the screen, for example to open DetailActCls, stops the timer on its next tick.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It clears the bar, whistles if "pito" is on (default true),
     * announces the next exercise if "voz" is on (default true), then replaces this screen with
     * P9.
     */
    private void onCountdownFinish() {
        // Clears whatever value the last shown tick left on the bar.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true )) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true )) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }
        Fragment fr = new P9();
        loadFragment(fr);
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main without adding to the back stack, so Back does not
        // return to this step.
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
