/*
 * Runs the third timed stretch of the day. It loads that exercise's name and GIF, counts down
 * Dia05.timeSerie seconds, and then hands over to StretchPauseFourFragment. The initial countdown
 * and each timer built by the continuar button poll the shared flags isPaused and isCanceled on
 * every tick and record the time left in timeRemaining, so a paused exercise resumes where it
 * stopped. The left arrow loads P3 and the right arrow loads StretchPauseFourFragment. Whistle and
 * voice cues depend on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.pause.StretchPauseFourFragment;

public class M3 extends Fragment{
    /**
     * Built and initialised in onCreateView before the first timer starts; later handlers and
     * onCountdownFinish queue speech through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds from Dia05.timeSerie. It sets both the timer length (x1000 ms) and the progress
     * divisor (x10).
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, either arrow and onPause; only continuar lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before they swap this screen out.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick. It is 0 until one such tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;
    String video;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from Dia05's static fields. ejercicioNext names exercise four, which
        // is announced before rest screen StretchPauseFourFragment.
        ejercicio = Dia05.ejercicio03;
        desc = Dia05.desc03;
        gif = Dia05.gif03;
        video = Dia05.video03;
        ejercicioNext = Dia05.ejercicio04;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies fix the exercise data captured by the info listener below.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Marks indicator ejer3, matching this screen's number, by swapping its image and setting
        // its layout height to 100 pixels.
        ejer.getLayoutParams().height=100;

        LinearLayout showdetail =view.findViewById(R.id.info);
        showdetail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // With the flag set, the timer stops at its next tick while the detail
                        // activity is shown. Returning restarts the GIF in onStart but not the
                        // countdown.
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        // Pass the parameters to the DetailActCls activity
                        intent.putExtra("titulo", title);
                        intent.putExtra("desc", description);
                        intent.putExtra("gif", gifUrl);
                        intent.putExtra("video", videoUrl);
                        // Start the DetailActCls activity
                        startActivity(intent);
                    }
                });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView home = view.findViewById(R.id.continuar);
        home.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        long remainingTime = timeRemaining;  // Use the latest remaining time
                        // Each press builds a new timer from the stored remaining time. For
                        // example, pausing with 12400 ms left resumes a 12400 ms countdown.
                        CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                if (!isPaused && !isCanceled)  {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // ms/(duration*10) gives the percent left. Example: with
                                    // duration 20, 5000 ms left gives 5000/200 = 25. It relies on
                                    // duration being non-zero.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    // Updated only on unpaused ticks, so it keeps the pre-pause
                                    // value for the next resume.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // Reached on the first tick after pause, info, an arrow or
                                    // onPause. The flags are checked here because no field holds
                                    // the timer.
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        };
                        timer.start();

                        // "voz" defaults to true, so the cue plays unless the user turned speech
                        // off.
                        if (sharedPref.getBoolean("voz", true)) {
                            String ejercicioTitle = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(ejercicioTitle);
                        }
                    }
                });
        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String ejercicioTitle = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(ejercicioTitle);
                        }
                        // Only sets the flag; the countdown stops at its next tick, up to about
                        // 100 ms later.
                        isPaused = true;
                    }
                });

        ImageView nextanterior=(ImageView)view.findViewById(R.id.left);
        nextanterior.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        // Stops the countdown, so its onCountdownFinish cannot load
                        // StretchPauseFourFragment after P3 replaces this screen.
                        isCanceled = true;

                        // Mostrar mensaje
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            String ejercicio1 = ejercicio;
                            // Speaks the R.string.pausa text directly followed by this exercise's
                            // own name.
                            ttsManager.initQueue(pause + ejercicio1);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new P3();
                        loadFragment(fragment);
                    }
                });

        ImageView nextamasdia=(ImageView)view.findViewById(R.id.right);
        nextamasdia.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;

                        // Mostrar mensaje
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            String ejercicio3 = ejercicioNext;
                            // Names exercise four, as onCountdownFinish does before the same rest
                            // screen.
                            ttsManager.initQueue(pause + ejercicio3);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new StretchPauseFourFragment();
                        loadFragment(fragment);
                    }
                });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar fills from the other end and empties that way as
        // progress drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;
        // Starts only after progressBar, textView and ttsManager are assigned above, since its
        // callbacks use all three.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)  {
                    // Whole seconds with the fraction cut off: 900 ms left shows 0.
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
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown still waits for continuar.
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
        // Any move away from the screen halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Called at the end of the countdown: whistle and voice cue depending on preferences, then
     * rest screen StretchPauseFourFragment.
     */
    private void onCountdownFinish() {
        // Forces the bar to zero, since the last tick can leave a small value; with duration 20,
        // 300 ms left gives 300/200 = 1.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        // message
        if(sharedPref.getBoolean("voz", true)){
            String ejercicioTitle = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(ejercicioTitle + ejercicio);}
        //pausa
        Fragment secondClass = new StretchPauseFourFragment();
        loadFragment(secondClass);
    }

    public void loadFragment(Fragment secondClass) {
        // Works only while the fragment is attached, since getActivity() is null otherwise. commit
        // queues the swap of R.id.content_main and throws IllegalStateException once the
        // activity's state is saved.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, secondClass);
        ft.commit(); // save the changes
    }

}
