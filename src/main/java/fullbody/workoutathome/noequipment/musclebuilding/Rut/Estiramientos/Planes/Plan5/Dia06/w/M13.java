/*
 * Runs one timed exercise of a workout sequence as a fragment. It reads the thirteenth exercise's
 * name, description, animation and video from static fields of Dia06, shows the animation, and
 * counts down Dia06.timeSerie seconds on the timer text and a progress bar. When the countdown
 * finishes it whistles, announces the next exercise and swaps in P14. Pause, continue, back and
 * forward buttons share the isPaused and isCanceled flags with the running timer. timeRemaining
 * carries the last shown time so a paused countdown can resume. Sound and speech follow the "pito"
 * and "voz" default preferences, both on unless set false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P14;

public class M13 extends Fragment {
    /**
     * Created and initialised near the end of onCreateView; every speech call in the listeners
     * depends on that having happened first.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked by each timer tick; once true, the active timer cancels itself on its next tick
     * instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another fragment; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick, which is the starting value for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, parsed from Dia06.timeSerie; it must be positive, because duration *
     * 10 is the divisor in the progress calculation.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06.ejercicio13;
        desc = Dia06.desc13;
        gif = Dia06.gif13;
        video = Dia06.video13;
        // Name of the following exercise, used only in the spoken announcement when moving
        // forward.
        ejercicioNext = Dia06.ejercicio14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif value into the GifImageView; onStart later starts its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies that the info listener captures; as effectively final locals they keep the
        // values read here.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        ImageView toolView = view.findViewById(R.id.ejer13);
        toolView.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels directly on the layout params, before the first layout pass.
        toolView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the animation and pauses the countdown, so
                // continue must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Dia06.timeSerie);
        ImageView button = view.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, so the new timer counts only what is left;
                // paused at 12,400 ms, it starts at 12,400.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole exercise still left: with duration 30,
                            // 15,000 ms remaining gives 15000 / 300 = 50, and the full 30,000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing only flips a flag, so the old timer stops itself here.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);
                }
                // Only the flag is set; the running timer stops on its next tick, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });


        ImageView button3 = view.findViewById(R.id.left);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before the fragment is replaced, so it cannot
                // keep updating this view or advance on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Speaks the pausa string followed by this exercise's own name while P13 is
                    // loaded.
                    String textToSpeak = getResources().getString(R.string.pausa) +  ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView button4 = view.findViewById(R.id.right);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) +  ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


         /*=============-----Progress bar-------===============*/

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill drains from the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set; this works because clicks and ticks only arrive
        // once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full duration; 30 seconds gives 30,000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 29,950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays as the flags left it.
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
        // Leaving the foreground pauses the countdown just as the pause button does, and nothing
        // resumes it automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small non-zero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        // Advances to P14 automatically once time runs out.
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run while the fragment is still attached;
        // the given fragment replaces whatever content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
