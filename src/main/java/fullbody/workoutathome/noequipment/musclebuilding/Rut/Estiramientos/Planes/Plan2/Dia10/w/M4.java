/*
 * Shows Dia10's fourth exercise with a countdown and loads P5 when the time runs out. onCreateView
 * reads entry 04 and entry 05's name from Dia10's static fields, and wires the info, continuar,
 * pausa and arrow buttons. It then starts a timer of Dia10.timeSerie seconds. Timers and buttons
 * coordinate only through isPaused, isCanceled and timeRemaining. A tick that sees either flag
 * cancels its timer, and continuar builds a new timer from the saved remaining time. The arrows
 * load P4 (left) and P5 (right).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P5;

public class M4 extends Fragment {

    /**
     * Found late in onCreateView and written on every running tick and in onCountdownFinish.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created before the first countdown begins; prompts reach it only while the "voz" preference
     * is true, which it is by default.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia10's entry 04, with entry 05's name kept for the next-exercise announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Whole seconds of one series, the base of the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Polled on every tick of the current timer; raising either flag is how pausing, leaving and
     * resuming stop or keep the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last running tick, the starting length for the timer continuar
     * creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio04;
        desc = Dia10.desc04;
        gif = Dia10.gif04;
        video = Dia10.video04;
        ejercicioNext = Dia10.ejercicio05;

        TextView tituloTV = view.findViewById(R.id.titulo);
        tituloTV.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals hold the data the info listener passes to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView image = view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_tool_8);
        // Set before layout, so the first measure of this image already uses a height of 100
        // pixels.
        image.getLayoutParams().height = 100;

        LinearLayout detailAct = view.findViewById(R.id.info);
        detailAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open and resumes
                // only through continuar.
                isPaused = true;

                Intent mightyIntent = new Intent(getContext(), DetailActCls.class);
                mightyIntent.putExtra("titulo", titu);
                mightyIntent.putExtra("desc", des);
                mightyIntent.putExtra("gif", g);
                mightyIntent.putExtra("video", v);
                startActivity(mightyIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when Dia10.timeSerie is not a whole number
        // of seconds.
        int timeSerie = Integer.parseInt(Dia10.timeSerie);
        duration = timeSerie;

        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags must be false before the new timer runs, or its first tick would
                // cancel it again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long updatedDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(updatedDuration, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String segundos = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(segundos);
                            // With timeSerie 45 the divisor is 450: 45000 ms left shows 100, 9000
                            // ms shows 20, and under 450 ms shows 0.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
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

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Setting the flag leaves timeRemaining at the last running tick, which continuar
                // then picks up.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags makes the running timer cancel itself instead of counting on
                // after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M4.this.ejercicio;
                    // Announces the pausa string joined directly to this exercise's name.
                    String text = pausa + ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Forward navigation names entry 05 and loads P5, matching what happens when
                    // the countdown finishes.
                    String ejercicio = M4.this.ejercicioNext;
                    String text = pausa + ejercicio;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised before the countdown so the finish handler and button prompts can queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timeSerie 45 the first timer lasts 45000 ms at 100 ms per tick.
        long tDuration = timeSerie * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(tDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String segundos = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(segundos);
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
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
        // isPaused is not reset here, so a countdown stopped in onPause waits for continuar.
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
        // Marks the count paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Runs when a timer ends. It clears the bar, whistles when "pito" is true (default), and
     * speaks the pausa prompt with entry 05's name when "voz" allows. It then replaces this screen
     * with P5.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = M4.this.ejercicioNext;
            String text = pausa + ejercicio;
            ttsManager.initQueue(text);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of content_main in the host activity; the fragment must be attached for
     * getActivity to work, and the transaction is committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
