/*
 * Runs the timed screen for exercise 10 of Dia16. It reads the exercise's name, description, gif
 * and video from static fields on Dia16, shows the title and the animated gif, and counts down
 * Dia16.timeSerie seconds on a text timer and a progress bar. Pause, info and the fragment's
 * onPause raise isPaused, so the running timer cancels itself on its next tick; continuar then
 * starts a fresh timer from the saved timeRemaining. When the count ends, onCountdownFinish plays
 * an optional whistle and speech and swaps in P11. The left and right arrows swap in P10 or P11 at
 * once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P11;

public class M10 extends Fragment {


    String gif;
    String ejercicio;
    String video;
    String desc;
    /**
     * Name of exercise 11, spoken when the screen moves forward by the right arrow or when the
     * count ends.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Length of one countdown in whole seconds, parsed from Dia16.timeSerie; it is also the base
     * of the divisor that turns remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once it is true, the running timer cancels itself instead of updating
     * the display.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by an arrow, and cleared only by continuar, so a
     * timer left running stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continuar restarts from this
     * value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields on Dia16, so they must be filled before this
        // fragment's view is created.
        ejercicio = Dia16.ejercicio10;
        desc = Dia16.desc10;
        gif = Dia16.gif10;
        video = Dia16.video10;
        ejercicioNext = Dia16.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Asignar los valores a variables locales para que sean accesibles dentro de onClick
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejercicio10 = view.findViewById(R.id.ejer10);
        ejercicio10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio10.getLayoutParams();
        // LayoutParams height is in pixels, so this icon gets 100 px whatever the screen density.
        params.height = 100;

        // Opening the detail screen pauses the timer but nothing restarts it on return; the user
        // resumes with continuar.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer; a value of 0 would
        // make the duration * 10 divisor in onTick zero.
        duration = Integer.parseInt(Dia16.timeSerie);


        // Resumes after a pause: clears both flags, then starts a new timer for the saved
        // timeRemaining rather than reviving the cancelled one.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2999 ms left shows as 2.
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Maps remaining milliseconds to a percentage of the full duration:
                            // with duration 30 the divisor is 300, so 15000 ms left gives 50 and
                            // the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached after a pause or an arrow press; the timer stops here, and
                            // the last timeRemaining is kept for continuar.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voz preference defaults to true, so speech is on unless the user has turned
                // it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        // Only raises isPaused; the running timer notices at its next tick, up to 100 ms later,
        // and cancels itself.
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        // Back arrow: stops any running timer through both flags, announces this exercise's name
        // after the pausa string, and replaces the screen with P10.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(s);
                }
                loadFragment(new P10());
            }
        });

        // Forward arrow: same as the back arrow, but it speaks the next exercise's name and loads
        // P11, matching onCountdownFinish except for the whistle.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(s);
                }
                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created after the listeners are set but before the view is returned, so the handlers
        // that speak find ttsManager already assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last so that textView and progressBar are already assigned when the first tick
        // arrives; the total is duration seconds in milliseconds, ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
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

    /**
     * Only the gif restarts here; the countdown stays paused until continuar is tapped.
     */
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

    /**
     * Raising isPaused makes the timer cancel itself while the fragment is in the background, and
     * timeRemaining keeps the point to resume from.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }




    /**
     * Shared end-of-count path: clears the bar, plays the whistle when the pito preference
     * (default true) is on, announces the next exercise if voz is on, then moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(s);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever fragment sits in content_main without adding the transaction to the back
     * stack; getActivity() must be non-null, so this fragment must still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
