/*
 * Runs one timed exercise screen in a day's sequence. onCreateView reads the eighth exercise's
 * name, description, GIF and video from Dia07's static fields and shows them. It then starts a
 * countdown of Dia07.timeSerie seconds that updates a text counter and a rotated progress bar. The
 * buttons and lifecycle callbacks only change the shared isPaused and isCanceled flags: a running
 * timer sees them on its next tick and cancels itself, and Continue starts a new timer from
 * timeRemaining. When a countdown ends or Right is tapped, the screen may whistle and speak, then
 * replaces itself with P9 in content_main; Left replaces it with P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.exercise;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.p.P9;

public class M8 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia07.timeSerie; it also scales the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by Pause, Info, Left, Right and onPause. There is no reference kept to a running timer,
     * so a timer stops only when its own tick sees this flag (or isCanceled) and calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Raised only by Left and Right before leaving the screen, and cleared together with isPaused
     * by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, and
     * it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken on Right and when the countdown finishes.
     */
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The 08 fields of Dia07 belong to this screen, and ejercicioNext takes ejercicio09 so it
        // can announce the next one.
        ejercicio = Dia07.ejercicio08;
        desc = Dia07.desc08;
        gif = Dia07.gif08;
        video = Dia07.video08;
        ejercicioNext = Dia07.ejercicio09;

        //Titulo_ Ejercicio
        TextView tEjercicio = view.findViewById(R.id.titulo);
        tEjercicio.setText( ejercicio );

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif value; onStart and onStop then start and stop
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //Voff_ image
        ImageView v_icon8 = view.findViewById(R.id.ejer8);

        // Set the image drawable
        v_icon8.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the icon
        ViewGroup.LayoutParams params = v_icon8.getLayoutParams();
        params.height = 100;

        //Info
        LinearLayout ejerInfo = view.findViewById(R.id.info);
        ejerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Info stops the animation and raises isPaused before opening DetailActCls, so the
                // countdown cancels on its next tick and waits for Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extras are keyed titulo, desc, gif and video, and the detail screen must
                // read these same keys.
                intent.putExtra( "titulo",title );
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Shared default preferences hold the boolean flags voz and pito, each read with a default
        // of true, so both are on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timer
        duration = Integer.parseInt(Dia07.timeSerie);                  //  segundos

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer from the remaining time
                long timeToCountDown = timeRemaining;
                // Each press builds a new timer rather than reusing one, counting down from
                // timeRemaining with a 100 ms interval argument.
                CountDownTimer timer = new CountDownTimer(timeToCountDown, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total time in milliseconds, so
                            // progress runs from 100 down to 0. For example, with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, cancel the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The sn_weiter phrase is queued only after the new timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ok = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_ok);
                }
            }
        });

        //pause
        ImageView pause =  view.findViewById( R.id.pausa );
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Pause raises only isPaused, not isCanceled, so Continue later resumes from
                // timeRemaining.
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById( R.id.left );
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left stops the countdown, speaks the pausa text followed by this exercise's own
                // name, then replaces this fragment with P8.
                isPaused = true;
                isCanceled = true; // Set this flag to true when canceling the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String salir = ejercicio;
                    ttsManager.initQueue( pause+salir );
                }
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById( R.id.right );
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right stops the countdown the same way but speaks ejercicioNext and moves on to
                // P9, the same target as a finished countdown.
                isPaused = true;
                isCanceled = true; // Set this flag to true when canceling the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String salir = ejercicioNext;
                    ttsManager.initQueue( pause+salir );
                }
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        // timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //TTSmanager
        ttsManager = new TTSManager();
        // ttsManager is created before the first timer starts, and no click handler can run before
        // onCreateView returns, so every use of it finds it already set.
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and then widened to long; 30 seconds gives 30000
        // ms.
        long timeToCountDown = duration * 1000;
        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(timeToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the countdown timer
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
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so the
        // timer stays stopped until Continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Progress is set to 0 explicitly because the last tick may have left a small value on the
        // bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String resting = getResources().getString(R.string.pausa);
            String salir = ejercicioNext;
            ttsManager.initQueue( resting+salir );
        }
        Fragment fragment = new P9();
        loadFragment(fragment);
    }
    /**
     * Replaces the fragment in content_main with the given one and commits. getActivity() must be
     * non-null here, so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
