/*
 * Runs one timed exercise screen as a Fragment, using the ejercicio05, desc05, gif05 and video05
 * values from Dia10 and the title ejercicio06 for the cue that follows. On view creation it starts
 * a countdown of Dia10.timeSerie seconds. Each tick updates the timer text and a percentage
 * progress bar and stores the time left in timeRemaining. At zero it plays a whistle, queues a
 * voice cue and replaces itself with a new P6. The pause, info, arrow and lifecycle paths stop a
 * countdown by setting the shared isPaused/isCanceled flags, which the timer checks on each tick.
 * The continue button starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created near the end of onCreateView, after the listeners that use it are registered; those
     * listeners only run on a later click, when it is already set.
     */
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext, desc, video, gif;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, also used as the divisor base when turning milliseconds left
     * into a 0..100 progress value.
     */
    private int duration;
    /**
     * Polled on every tick by whichever timer is running; if either is true, that timer cancels
     * itself, so setting these flags is how every path here stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View exerciseView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from Dia10's static fields at view creation, so later changes to those fields
        // do not reach this screen.
        ejercicio = Dia10.ejercicio05;
        desc = Dia10.desc05;
        gif = Dia10.gif05;
        video = Dia10.video05;
        ejercicioNext = Dia10.ejercicio06;

        gifImageView = exerciseView.findViewById(R.id.gifImageView);

        TextView tv = exerciseView.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        Glide.with(this).load(gif).into(gifImageView);

       // Final copies captured by the info listener below, holding the values as they were at view
       // creation.
       final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView im = exerciseView.findViewById(R.id.ejer5);
        im.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels; it is set before the view is laid out, so it takes
        // effect on the first layout pass.
        im.getLayoutParams().height = 100;

        LinearLayout info = exerciseView.findViewById(R.id.info);
        // Stops the gif and sets isPaused so the countdown cancels on its next tick, then opens
        // DetailActCls with the four extras; on return the countdown stays stopped until continue
        // is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is integer text; for
        // example, "30" gives 30 seconds.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración en segundos

        ImageView ibCon = exerciseView.findViewById(R.id.continuar);
        ibCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before starting the new timer; otherwise its first tick would
                // see a flag still set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the field, so the timer below writes back through
                // M5.this.timeRemaining; the bare name there would refer to this captured local.
                long timeRemaining = M5.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration * 10 equals duration * 1000 / 100, so this gives the
                            // percent of the full time still left. With duration 30, 30000 / 300 =
                            // 100 at start and 15000 / 300 = 50 halfway. Integer division
                            // truncates, so 14999 ms gives 49.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The default of true means voice cues are on unless "voz" has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView ibPau = exerciseView.findViewById(R.id.pausa);
        ibPau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running timer stops on its next tick, up to 100 ms later, leaving
                // timeRemaining at the last ticked value for continue to resume from.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView ibPrev = exerciseView.findViewById(R.id.left);
        ibPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before leaving, so this screen's countdown cancels on its
                // next tick rather than running on into onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Queues the pausa text joined directly to this screen's own title, with no
                    // separator added.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment nextFragment = new P5();
                loadFragment(nextFragment);
            }
        });

        ImageView ibNext = exerciseView.findViewById(R.id.right);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Queues the same text as the end of the countdown, the pausa string followed
                    // by the next title.
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                Fragment nextFragment = new P6();// fragmento después del tiempo
                loadFragment(nextFragment);
            }
        });

        // Inicializa el ProgressBar y el TextView
        progressBar = exerciseView.findViewById(R.id.progressBar);
        // Rotates the bar half a turn so its fill is drawn from the opposite end.
        progressBar.setRotation(180);
        // The bar and timer text must be found before the first timer starts below, because its
        // onTick writes to both.
        textView = exerciseView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura un contador regresivo de "duration" seg
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncates to whole seconds, so 29950 ms shows 29 and the last second shows
                    // 0.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // No local shadows the field inside this timer, so it is written directly.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return exerciseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation; the countdown is not restarted here.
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
        // Also raises isPaused, so a countdown stops while the fragment is not in the foreground,
        // for example while DetailActCls is shown.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The last tick can leave a nonzero value. With duration 1 and 100 ms left, 100 / 10 gives
        // 10, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        /* Sonidos activados  */
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        /* Voz activada  */
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        // The automatic advance goes to P6, the same target as the right arrow.
        Fragment nextFragment = new P6();// fragmento después del tiempo
        loadFragment(nextFragment);

    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity with the given fragment.
     * It uses getActivity() directly, so it must be called while this fragment is attached. commit
     * schedules the transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
