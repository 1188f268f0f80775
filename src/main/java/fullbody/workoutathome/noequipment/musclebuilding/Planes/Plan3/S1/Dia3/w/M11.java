/*
 * Runs the timed step for the eleventh exercise: onCreateView reads its data from static fields of
 * Dia03ActTime, shows it and starts a countdown of Dia03ActTime.timeSerie seconds. Because no
 * timer reference is kept, every running timer checks isPaused and isCanceled on each 100 ms tick
 * and cancels itself when either is set. timeRemaining remembers the last tick so continue can
 * restart from that point. The left arrow replaces this fragment with P11, while the right arrow
 * and a finished countdown replace it with P12, each via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    //TIMER
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; the running timer notices it on its next
     * tick.
     */
    private boolean isPaused = false; String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Raised only with isPaused by the arrows; continue resets both before starting a timer.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by each live tick, used as the start value on continue; 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private int duration; // Duración en segundos
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields must hold this exercise's data before the fragment is built; the
        // following exercise's name feeds only the spoken cue.
        ejercicio = Dia03ActTime.ejercicio11; desc = Dia03ActTime.desc11; gif = Dia03ActTime.gif11; video = Dia03ActTime.video11;
        ejercicioNext = Dia03ActTime.ejercicio12;
        TextView wdhTextView = view.findViewById(R.id.titulo);
        wdhTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener use these values.
        final String titu = ejercicio; final String des = desc; final String g = gif; final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer11); imageView.setImageResource(R.drawable.ic_tool_8);
        // A 100-pixel height on the params object takes effect when the newly inflated view is
        // first laid out.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { //DETALLE DEL EJERCICIO
            // Viewing details pauses the countdown, and only continue resumes it afterwards.
            @Override public void onClick(View view) { gifImageView.stopAnimation();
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
        // Seconds per set; parseInt throws NumberFormatException if timeSerie is not integer text.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                        } else {
                            // Truncates to whole seconds: 7400 ms shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0–100: with duration 20 the divisor is 200, so 20000 ms
                            // gives 100 and 10000 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue );
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Handle pause button click here
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( cue );
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the still-running timer stop on its next tick; the cue
                // repeats the current exercise's name before P11 appears.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicio; 
                    ttsManager.initQueue( cue );
                }
                P11 restFragment11 = new P11();
                loadFragment(restFragment11);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Mirrors the left arrow but announces the next exercise and moves on to P12, as a
                // finished countdown does, minus the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
                    ttsManager.initQueue( cue );
                }
                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar drains from the other end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        // Built after the listeners are set, which is enough because they only use it on later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration in milliseconds
        long durationMs = duration * 1000;
        // The first countdown begins immediately, using the same tick logic as the resume timer.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
    public void onStart() { super.onStart();
        // Restarts only the animation; the countdown waits for continue.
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
        // Halts the countdown on its next tick; isCanceled stays false, so continue can pick up
        // from timeRemaining.
        isPaused = true;
    }

    /**
     * Resets the bar, plays the whistle and the voice cue when their preferences allow, then shows
     * P12.
     */
    private void onCountdownFinish() {
        // This function will be called when the countdown timer finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { // Check if whistling is enabled in the preferences
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
            String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
            ttsManager.initQueue( cue );
        }
        P12 exercisePauseFragment = new P12();
        loadFragment(exercisePauseFragment);
    }

    /**
     * Puts the given fragment in content_main of the host activity; needs an attached fragment for
     * getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
