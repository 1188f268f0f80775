/*
 * Runs one timed exercise screen: it shows WEnt09's seventh exercise (title, GIF, details) and
 * counts down a set of WEnt09.timeSerie seconds, updating a timer label and progress bar. When the
 * countdown ends or "right" is pressed it replaces itself in content_main with P8; "left" goes
 * back to P7. All timers share the isPaused, isCanceled and timeRemaining fields: a timer checks
 * the flags on each tick and cancels itself, while timeRemaining lets "continuar" start a fresh
 * timer where the last one stopped. Whistle and spoken cues are gated by the "pito" and "voz"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P8;

public class M7 extends Fragment {

    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager  = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by a running timer; stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    String gif;
    String video;
    String desc;
    String ejercicio;
    /**
     * Name of the exercise spoken when moving on to P8, whether by countdown end or "right".
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WEnt09.ejercicio07;
        desc      = WEnt09.desc07;
        gif       = WEnt09.gif07;
        video     = WEnt09.video07;
        ejercicioNext = WEnt09.ejercicio08;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener can pass the values as intent extras.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        // ejer7 is this screen's slot in the layout's progress row; the height of 100 is in
        // pixels.
        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;
        
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is in front; the user resumes it
                // with "continuar".
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per set, parsed from text; a non-numeric value makes parseInt throw here and the
        // screen fails to open.
        duration = Integer.parseInt(WEnt09.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the last tick's value; the earlier timer has already
                // cancelled itself on a flagged tick. If no tick happened yet, this is 0 and the
                // timer ends right away, loading P8.
                long timeInMillisecond = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMillisecond, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // A timer cannot be resumed, so a paused one is dropped and
                            // "continuar" builds a replacement.
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // remaining time as a percentage of the full duration
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only flags the pause; the running timer stops on its next tick, so the display
                // may change once more.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                // Both flags stop the running timer, so it cannot later fire onCountdownFinish and
                // load P8 over the screen chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice  = getResources().getString(R.string.pausa);
                    String text   = voice + ejercicio;
                    ttsManager.initQueue(text);
                }
                // "left" returns to P7, the pause before this exercise, and speaks this exercise's
                // name.
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice  = getResources().getString(R.string.pausa);
                    String text   = voice + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored, so it empties toward the other end as
        // time runs out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish and the button handlers
        // queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 30 this is 30000 ms; the timer below uses the same tick logic as the resume
        // timer.
        long timeInMillisecond = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeInMillisecond, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the full duration
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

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
        // Leaving the screen pauses the countdown; it does not restart on its own when the screen
        // returns.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left it above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String voice    = getResources().getString(R.string.pausa);
            String text     = voice + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Countdown end and "right" both lead to P8.
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity; nothing is added to
        // the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
