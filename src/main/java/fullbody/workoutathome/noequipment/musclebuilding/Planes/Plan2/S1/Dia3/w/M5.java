/*
 * Runs one timed exercise step, exercise 05 from Dia03ActTime, and then hands over to P6. It shows
 * the title and animated image and counts down the series time. The fields isPaused, isCanceled
 * and timeRemaining are shared between the button listeners and the timer ticks. A tick that finds
 * either flag set cancels its own timer, and continuar starts a new timer from timeRemaining.
 * Voice prompts depend on the "voz" preference and the end whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    /**
     * Read once from static fields of Dia03ActTime in onCreateView, so later changes to those
     * fields do not reach this fragment.
     */
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value. It
     * starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio05;
        desc = Dia03ActTime.desc05;
        gif = Dia03ActTime.gif05;
        video = Dia03ActTime.video05;

        ejercicioNext = Dia03ActTime.ejercicio06;
        // Acceder a los TextView y el GifImageView en tu fragmento
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener put the values read above into the intent
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown, and it only resumes when continuar is
                // pressed.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number, which happens before
        // any timer starts.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;

        // Crea una nueva instancia de CountDownTimer con el tiempo restante cuando se pausa
        new CountDownTimer(timeRemaining, 100) {
@Override
public void onTick(long millisUntilFinished) {
        // A pause or exit is only noticed on the next tick, so a timer stops within one 100 ms
        // interval. That tick leaves timeRemaining unchanged.
        if (isPaused || isCanceled) {
        cancel();
        } else {
        textView.setText(String.valueOf(millisUntilFinished / 1000));
        // Percent of time left: with duration 30, duration*10 is 300, so 15000 ms left gives 50.
        // Whole seconds above truncate, so 14999 ms shows 14.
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
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
        isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Both flags are set so the running timer cancels on its next tick instead of ticking on
        // after the fragment is replaced.
        isPaused = true;
        isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by the current exercise name, then goes
                    // back to P5.
                    String pausa = getResources().getString(R.string.pausa);
                    String s = ejercicio;
                    ttsManager.initQueue(pausa+s);
                }
          loadFragment(new P5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String s = ejercicioNext;
                    ttsManager.initQueue(pausa+s);
                }
          // This is the same target that onCountdownFinish loads when the series ends.
          loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, which is fine because they only call it on a
        // click, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the full series of duration seconds in 100 ms steps, and its onTick
        // matches the one in continuar.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
        cancel();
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
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused until continuar.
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
        // Leaving the foreground also pauses the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle and the voice prompt each follow their own preference, and both default to
        // on when the key is unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String s = ejercicioNext;
            ttsManager.initQueue(pausa+s);
        }

        loadFragment(new P6());

    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
