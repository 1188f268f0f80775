/*
 * Shows one timed stretch: it takes the title, description, animation and video stored in
 * FlexEnt02 under 05, plays the animation, and counts down FlexEnt02.timeSerie seconds on a label
 * and a progress bar. The running countdown, the buttons and the lifecycle callbacks share the
 * fields isPaused, isCanceled and timeRemaining. A tick that sees either flag cancels its own
 * timer, and the continue button starts a new timer from the last stored remainder. When time runs
 * out, or the forward arrow is tapped, the fragment is replaced by P6; the back arrow loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P6;

public class M5 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons, both arrows and onPause, and read on every tick, so the
     * timer stops itself on its next tick rather than being cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen; it stays 0 until the first
     * tick stores a value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        // Entry 05 is this screen's exercise, and entry 06 is the name announced before moving to
        // P6.
        this.ejercicio = FlexEnt02.ejercicio05;
        this.desc = FlexEnt02.desc05;
        this.gif = FlexEnt02.gif05;
        this.video = FlexEnt02.video05;
        this.ejercicioNext = FlexEnt02.ejercicio06;

        TextView tituloPantalla = view.findViewById(R.id.titulo);
        tituloPantalla.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the click listener below, holding the values as they were when the view
        // was built.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        // The height is set in pixels, because layout params take pixels.
        ImageView itemImage1 = (ImageView)view.findViewById(R.id.ejer5);
        itemImage1.setImageResource(R.drawable.ic_tool_8);
        ((itemImage1).getLayoutParams()).height = 100;

        LinearLayout openDetail = (LinearLayout) view.findViewById(R.id.info);
        openDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, so time does not run on behind
                // it; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timeSerie must parse to a whole number of seconds above zero: a non-numeric string makes
        // parseInt throw NumberFormatException, and zero makes the progress division in onTick
        // divide by zero.
        duration=Integer.parseInt(FlexEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the start, otherwise the new timer's first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remainder with the same 100 ms step; paused at 12400 ms
                // left, the new timer counts down from 12400.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, rounded down: 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set time still left: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000), so with duration 30 and 15000 ms
                            // left the bar gets 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice cues are on by default when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag is set here; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        //Atras
        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the current timer on its next tick, so it cannot finish and load
                // P6 after the user has gone back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's name, not the next
                    // one's.
                    ttsManager.initQueue(ok +ejercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView delante = (ImageView) view.findViewById(R.id.right);
        delante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ok +ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains from the other end as the percent falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // The listeners above read ttsManager, but they run only after onCreateView returns, so
        // assigning it here is early enough.
        ttsManager.init(this.getContext());

        // The first countdown starts as soon as the view is built and covers the full set:
        // duration seconds times 1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the animation restarts; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle if the pito preference is on (default on), announces the
     * next exercise if voz is on, then moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String ok = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ok +ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main through the host activity's fragment manager;
     * getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
