/*
 * Runs the fourth timed stretch of the day. It shows exercise four's title and GIF from Dia05 and
 * counts down Dia05.timeSerie seconds, then loads StretchPauseFiveFragment. The first countdown
 * and every timer that continuar creates share the isPaused and isCanceled flags, which any tick
 * reads before updating, and they share timeRemaining as the resume point. The left arrow goes to
 * StretchPauseFourFragment and the right arrow goes to StretchPauseFiveFragment. Each move can be
 * announced by text-to-speech.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.pause.StretchPauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.pause.StretchPauseFiveFragment;

public class M4 extends Fragment{
    /**
     * Assigned in onCreateView just before the first timer starts, after the listeners that call
     * it are registered.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds. Multiplied by 1000 it gives the countdown in ms, and by 10 the
     * divisor that turns ms into a percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * True after pause, info, an arrow or onPause; continuar resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, right before the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining ms from the last tick that ran unpaused; it is 0 before any such tick.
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

        // Exercise data comes from Dia05's static fields. ejercicioNext is exercise five, which is
        // announced before StretchPauseFiveFragment.
        ejercicio = Dia05.ejercicio04;
        desc = Dia05.desc04;
        gif = Dia05.gif04;
        video = Dia05.video04;
        ejercicioNext = Dia05.ejercicio05;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals hold the exercise data for the info listener to capture.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Highlights indicator ejer4, matching this screen's number, with a new image and a layout
        // height of 100 pixels.
        ejer4.getLayoutParams().height=100;

        LinearLayout showdetail =view.findViewById(R.id.info);
        showdetail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // The countdown halts on its next tick while the detail activity is in
                        // front. After return, onStart animates the GIF again, but the timer needs
                        // continuar.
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
        // Throws NumberFormatException unless timeSerie holds a plain integer string.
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
                        // Earlier timers called cancel() after the pause, so a new one is built
                        // from timeRemaining. For example, 7300 ms stored gives a 7300 ms
                        // countdown.
                        CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                if (!isPaused && !isCanceled)  {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Percent of the exercise left. Example: with duration 40,
                                    // 10000 ms left gives 10000/400 = 25. It depends on duration
                                    // being non-zero.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    // Written only on unpaused ticks, so a pause keeps the last
                                    // value for continuar.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // Polling the flags here is how pause, info, arrows and
                                    // onPause stop a timer that no field holds.
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        };
                        timer.start();

                        // Speech is queued after the timer starts; "voz" is on unless the user
                        // stored false.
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
                        // Only raises the flag; the timer cancels on its next tick and keeps
                        // timeRemaining as it was.
                        isPaused = true;
                    }
                });

        ImageView nextanterior=(ImageView)view.findViewById(R.id.left);
        nextanterior.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        // Setting both flags stops the timer, so it cannot fire onFinish and load
                        // StretchPauseFiveFragment after this screen has been replaced.
                        isCanceled = true;

                        // Mostrar mensaje
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            String ejercicio1 = ejercicio;
                            // Speaks the R.string.pausa text immediately followed by this
                            // exercise's name.
                            ttsManager.initQueue(pause + ejercicio1);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new StretchPauseFourFragment();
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
                            // Names exercise five, the same cue onCountdownFinish gives before
                            // StretchPauseFiveFragment.
                            ttsManager.initQueue(pause + ejercicio3);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new StretchPauseFiveFragment();
                        loadFragment(fragment);
                    }
                });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar fills from the opposite end and drains that way as
        // progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;
        // Created after progressBar, textView and ttsManager are set, because both callbacks rely
        // on them.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)  {
                    // Integer division truncates, so 1999 ms left shows 1.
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
        // The GIF restarts here, but the countdown stays paused if onPause set the flag.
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
        // Leaving the screen pauses the countdown, and only continuar restarts it.
        isPaused = true;
    }
    /**
     * Called at the end of the countdown: resets the bar, gives whistle and voice cues depending
     * on preferences, then loads rest screen StretchPauseFiveFragment.
     */
    private void onCountdownFinish() {
        // Set explicitly, because the final tick may leave a small value; with duration 40, 500 ms
        // left gives 500/400 = 1.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        // message
        if(sharedPref.getBoolean("voz", true)){
            String ejercicioTitle = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(ejercicioTitle + ejercicio);}
        //pausa
        Fragment secondClass = new StretchPauseFiveFragment();
        loadFragment(secondClass);
    }

    public void loadFragment(Fragment secondClass) {
        // Needs an attached fragment, since getActivity() is null otherwise. commit only schedules
        // the replace in R.id.content_main and throws IllegalStateException after the activity's
        // state is saved.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, secondClass);
        ft.commit(); // save the changes
    }

}
