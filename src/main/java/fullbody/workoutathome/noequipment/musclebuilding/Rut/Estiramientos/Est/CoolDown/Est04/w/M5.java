/*
 * Runs one timed stretch screen of a cool-down sequence. It reads the fifth exercise's name,
 * description, GIF and video, plus the sixth exercise's name, from static fields of CoolEnt04, and
 * counts down the seconds parsed from CoolEnt04.timeSerie. onCreateView starts one CountDownTimer,
 * and each press of the continue button starts another; they all share timeRemaining and cancel
 * themselves on the next tick once isPaused or isCanceled is set. When a countdown ends, or a side
 * arrow is pressed, the activity's content_main container is replaced by another screen, with
 * optional whistle and spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.pause.PauseFragment05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p.P6;

public class M5 extends Fragment {

    /**
     * Created only near the end of onCreateView, so every speech call in the listeners and in
     * onCountdownFinish relies on that step having run.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick; true makes that timer cancel itself, which is
     * how pause, info, the arrows and onPause halt the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds reported by a tick; the continue button starts its new timer
     * from this value, so a pause at 12300 ms resumes at 12300 ms.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Exercise length in seconds; a non-numeric CoolEnt04.timeSerie makes Integer.parseInt throw
     * NumberFormatException out of onCreateView.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Whatever CoolEnt04's static fields hold at this moment is what the screen shows; the 05
        // fields describe this exercise and ejercicio06 the next one.
        ejercicio = CoolEnt04.ejercicio05;
        desc = CoolEnt04.desc05;
        gif = CoolEnt04.gif05;
        video = CoolEnt04.video05;
        ejercicioNext = CoolEnt04.ejercicio06;
        TextView textoTitulo = view.findViewById(R.id.titulo);
        textoTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, so the details screen gets the values as
        // they were when the view was built.
        final String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;



        ImageView image=view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels and is set here before the first layout pass.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and raising isPaused freezes the countdown while the details
                // activity is open; only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The "voz" key gates every spoken cue and "pito" gates the whistle; both default to true
        // when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(CoolEnt04.timeSerie);


        ImageView imageView1 = view.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF
                gifImageView.startAnimation();
                // Reanudar el Timer
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;
                // Reanudar el Timer desde el último tiempo restante
                long remainingTime = timeRemaining;
                // A new timer from the saved remaining time, ticking every 100 ms; earlier timers
                // are not reused because they cancelled themselves.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        int remainingTimeInMilliSeconds2 = (int) (millisUntilFinished );
                        // duration * 10 equals the total milliseconds divided by 100, so the
                        // quotient is the percentage of time left: with duration 30 and 15000 ms
                        // remaining, 15000 / 300 gives 50.
                        int duration2 = (duration * 10) ;
                        int progress2 = (int) ((double) remainingTimeInMilliSeconds2 / duration2 );
                        progressBar.setProgress(progress2);


                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;}


                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;

            }
        });
        ImageView imageView2 = view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops this screen's timer at its next tick instead of letting
                // it run on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(pauseText+ejercicioText);
                }
                // The left button replaces this screen with PauseFragment05, and the right button with P6. Both
                // set the cancel flag so this countdown's timer stops.
                Fragment timerFragment = new PauseFragment05();
                loadFragment(timerFragment);

            }
        });
        ImageView imageView3 = view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Unlike the left arrow, this cue names the following exercise.
                    String ejercicioText = ejercicioNext;
                    ttsManager.initQueue(pauseText+ejercicioText);
                }
                Fragment timerFragment = new P6();
                loadFragment(timerFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's fill direction, so the shrinking percentage
        // drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened to long: 30 seconds gives 30000.
        long durationInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Whole seconds left, truncated: 29950 ms shows "29".
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int remainingTimeInMilliSeconds = (int) (millisUntilFinished);
                int duration1 = (duration * 10) ;
                // Same percentage as in the resume timer, e.g. 29900 / 300 truncates to 99 for a
                // 30-second exercise.
                int progress = (int) ((double) remainingTimeInMilliSeconds / duration1 );
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();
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
        // Leaving the foreground also halts the countdown; no lifecycle method clears the flag, so
        // only the continue button restarts the timer.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Forces an empty bar, since the last tick can leave a small nonzero percentage.
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String siguienteText = getResources().getString(R.string.pausa);
            String ejercicioText=ejercicioNext;
            ttsManager.initQueue(siguienteText+ejercicioText);

        }
        // Cargar el nuevo Fragment
        Fragment newFragment = new P6();
        // Countdown end leads to P6, the same screen the right arrow opens.
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; commit schedules the replacement rather than applying it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
