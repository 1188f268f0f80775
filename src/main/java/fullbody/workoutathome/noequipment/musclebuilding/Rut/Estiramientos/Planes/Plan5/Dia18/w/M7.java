/*
 * Drives the seventh exercise of the Dia18 sequence with a resumable countdown. The ticks write
 * whole seconds to the timer text and a percent-left value to a rotated progress bar, and record
 * the milliseconds left in timeRemaining. Pause, info and onPause set isPaused, which makes the
 * live timer cancel itself on its next tick. Continuar clears the flags and starts a new timer for
 * the remaining time. The left button reopens P7 and the right button skips to
 * PauseExercise8Fragment, each after raising isCanceled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause.PauseExercise8Fragment;

/**
 * One timed exercise screen: it shows exercise 07 of Dia18, counts down Dia18.timeSerie seconds,
 * and then replaces itself with PauseExercise8Fragment.
 */
public class M7 extends Fragment {
    /**
     * These fields hold the data for exercise 07 read from Dia18. ejercicioNext, read from
     * ejercicio08, is spoken on forward moves.
     */
    String ejercicio, desc,gif,video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia18.timeSerie. They set the first countdown and scale the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * These are read by each tick of every timer started here. Only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as recorded by the most recent live tick, starting at 0.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once, so later changes in Dia18 do not affect a screen that is
        // already built.
        ejercicio = Dia18.ejercicio07;
        desc = Dia18.desc07;
        gif = Dia18.gif07;
        video = Dia18.video07;

        ejercicioNext = Dia18.ejercicio08;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the source into the animated view asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies become the extras sent to DetailActCls from the info panel.
        final String titu = ejercicio;
        final String des =desc;
        final String g = gif;
        final String v = video;

        // This screen marks the ejer7 indicator with the drawable and a height of 100 pixels.
        ImageView ejer = (ImageView)root.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;
        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown. It stays paused after returning until
                // continuar is pressed.
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException. For example, "20"
        // gives a 20000 ms first countdown.
        duration =  Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time. For example, 5400 ms left starts a 5400
                // ms timer that first shows 5.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long p1) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(p1 / 1000));
                            // This is the percent of time remaining. For example, with duration 20
                            // and p1 10000: 10000 / 200 = 50.
                            int progress = (int) (p1 / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = p1; // Actualizamos el tiempo restante
                        } else {
                            // Stops this timer object once a pause or cancel flag is seen. A new
                            // one is needed to continue.
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when "voz" is on, which is the default.
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // The flag takes effect at the running timer's next 100 ms tick.
                isPaused = true;



            }
        });

        ImageView BTleft = root.findViewById(R.id.left);
        BTleft.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the live timer end itself instead of touching views after the
                // replacement.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.pausa) ;
                    // The left button speaks pausa with the current exercise name, then reopens
                    // P7.
                    String ejercicioSiguiente = ejercicio;
                    ttsManager.initQueue(tts + ejercicioSiguiente);
                }
                Fragment fragment = new P7();
                loadFragment (fragment);
            }
        });
        ImageView BTright = root.findViewById(R.id.right);
        BTright.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.pausa);
                    String ejercicioSiguiente = ejercicioNext;
                    ttsManager.initQueue(tts + ejercicioSiguiente);
                }
                // The right button goes straight to PauseExercise8Fragment, the same target as
                // onCountdownFinish.
                Fragment fragment = new PauseExercise8Fragment();
                loadFragment (fragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar fills.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This timer is started after progressBar, textView and ttsManager are set, because its
        // ticks and finish use them. duration * 1000 is an int product widened to long.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long p1) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(p1 / 1000));
                    int progress = (int) (p1 / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = p1; // Actualizamos el tiempo restante
                } else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause resumes only through
        // continuar.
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
        // Leaving the screen pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * This runs when a countdown reaches zero without being cancelled. It whistles and speaks
     * according to the "pito" and "voz" preferences, which default to true, and then moves on to
     * PauseExercise8Fragment.
     */
    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String tts = getResources().getString(R.string.pausa);
            String ejercicioSiguiente = ejercicioNext;
            ttsManager.initQueue(tts + ejercicioSiguiente);
        }
        Fragment fragment = new PauseExercise8Fragment();
        loadFragment (fragment);

    }

    /**
     * Swaps the given fragment into content_main. This requires the host activity to be a
     * FragmentActivity.
     */
    public void loadFragment(Fragment fragment) {
        // Create the transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
