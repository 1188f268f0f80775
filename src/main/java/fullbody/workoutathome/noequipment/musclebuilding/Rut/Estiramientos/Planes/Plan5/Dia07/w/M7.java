/*
 * Runs the countdown for the seventh exercise of the Dia07 routine, showing its title and looping
 * GIF while keeping the eighth exercise's name for spoken cues. A running timer updates the
 * seconds text and progress bar every 100 ms and stops itself on the first tick after isPaused or
 * isCanceled becomes true. The pause and resume buttons, the details link and onPause all act
 * through those shared flags, and timeRemaining lets resume start a fresh timer from where the
 * last one stopped. Completion and the right arrow both lead to P8, while the left arrow goes to
 * P7, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P8;

public class M7 extends Fragment {
    /**
     * Series length in seconds. It feeds both duration * 1000 for the first timer and duration *
     * 10 as the progress divisor, so it has to be nonzero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled by each timer tick. While true, the running timer cancels itself and the display
     * freezes at the last value.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused before any fragment swap, and reset only by the resume button.
     */
    private boolean isCanceled = false;
    /**
     * Countdown value saved at each running tick. The resume button seeds its new timer with it.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        // The seventh exercise's data is taken from static fields on Dia07 and must be set before
        // this view is created.
        ejercicio = Dia07.ejercicio07;
        desc = Dia07.desc07;
        gif = Dia07.gif07;
        video = Dia07.video07;
        ejercicioNext = Dia07.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Sets the seventh progress indicator. The pixel height is applied at the first layout
        // because the view is still detached here.
        ImageView img = (ImageView) view.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the animation and pausing here means the countdown does not keep
                // running while the details activity is shown. It resumes only through the resume
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent goInfo = new Intent(getContext(), DetailActCls.class);

                goInfo.putExtra("titulo", ejercicio);
                goInfo.putExtra("desc", desc);
                goInfo.putExtra("gif", gif);
                goInfo.putExtra("video", video);
                startActivity(goInfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timeSerie does not hold an integer.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView exerciseResume = view.findViewById(R.id.continuar);
        exerciseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer cancelled itself once paused, so a new one is created from the
                // saved timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long second = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(second));
                            // Percent of the series left. With duration 20, 5000 ms remaining
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announces continuing only when the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView exercisePause = view.findViewById(R.id.pausa);
        exercisePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Setting the flag is enough to stop the countdown, because the timer cancels
                // itself on its next tick.
                isPaused = true;
            }
        });

        ImageView rigth = view.findViewById(R.id.left);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the swap so the current timer stops ticking after P7
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }

                loadFragment(new P7());
            }
        });

        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                // Going forward early lands on P8, the same target as natural completion.
                loadFragment(new P8());
            }
        });

        // Assigned before the timer below starts, since its ticks write to textView and
        // progressBar and onCountdownFinish uses ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-length first run, for example 20 s is 20000 ms, ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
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
        // Backgrounding the screen also pauses the countdown, and onStart restarts only the GIF,
        // so the user must tap resume.
        isPaused = true;
    }

    /**
     * Reached from a timer's onFinish. It zeroes the bar, whistles if "pito" is on, announces the
     * next exercise if "voz" is on (both default true), and then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P8());
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack. Because
     * getActivity() is called directly, the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
