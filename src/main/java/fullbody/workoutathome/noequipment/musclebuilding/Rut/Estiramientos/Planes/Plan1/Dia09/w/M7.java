/*
 * Drives the seventh Dia09 exercise as a timed fragment. onCreateView copies that exercise's name,
 * description, GIF and video from static Dia09 fields, shows them, and starts a countdown of
 * Dia09.timeSerie seconds that feeds a seconds label and a progress bar. The timers, the buttons
 * and the lifecycle methods share isPaused, isCanceled and timeRemaining, and a timer ends early
 * only by cancelling itself on a tick that finds a flag raised. Running out of time or pressing
 * right loads P8; pressing left loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P8;

public class M7 extends Fragment {

    /**
     * Exercise length in seconds, used for the first countdown and in the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned before the first timer starts; every use is inside a click handler or
     * onCountdownFinish.
     */
    private TTSManager mTTS = null;

    /**
     * ejercicioNext is read only when announcing the next screen.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    /**
     * Raised by info, pause, navigation and onPause; a running timer cancels itself on the first
     * tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons raise it; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left after the most recent unpaused tick, the starting point for continue.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // 07 selects this exercise and 08 the next one announced; Dia09's static fields must be
        // populated first.
        ejercicio = Dia09.ejercicio07;
        desc = Dia09.desc07;
        gif = Dia09.gif07;
        video = Dia09.video07;

        ejercicioNext = Dia09.ejercicio08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can hand this exercise's data to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v2 = video;

        ImageView ejer7 = v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, taking effect at the first layout because the view is still detached.
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses via the flag; returning from the detail screen keeps the timer paused
                // until continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        // Provides the "voz" and "pito" switches, which default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here; zero would cause a
        // divide-by-zero in every tick.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView btn_continuar = v.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue creates a new timer from the saved milliseconds, ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: duration 45 gives divisor 450, so 45000 ms is 100
                            // and 9000 ms is 20.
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
                    String text = getResources().getString(R.string.sn_weiter);
                    mTTS.initQueue(text);
                }
            }
        });

        ImageView btn_pausa = v.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    mTTS.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView btn_left = v.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags keep the old timer from calling onCountdownFinish once this fragment
                // has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    // Joins the pausa string and this exercise's name with no separator.
                    mTTS.initQueue(text + text1);
                }

                loadFragment(new P7());
            }
        });

        ImageView btn_right = v.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as the countdown ending, without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    mTTS.initQueue(text + text1);
                }
                loadFragment(new P8());
            }
        });

        // These views must be bound before the first timer starts, since each tick writes to them.
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part recedes from the opposite end as time runs down.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Initialize the TTS utility class
        mTTS = new TTSManager();
        mTTS.init(getContext());

        // Initial timer length in milliseconds as int math: 45 s becomes 45000.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 44999 ms shows 44, and the last second shows 0.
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

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes on every start, regardless of the countdown's paused state.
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
        // Pauses the countdown together with the GIF; only continue restarts it.
        isPaused =true;
    }

    /**
     * Runs when time is up: empties the bar, whistles if "pito" is on, announces the next exercise
     * if "voz" is on, then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            mTTS.initQueue(text + text1);
        }
        loadFragment(new P8());
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; needs an attached
     * fragment, since getActivity() is used unchecked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
