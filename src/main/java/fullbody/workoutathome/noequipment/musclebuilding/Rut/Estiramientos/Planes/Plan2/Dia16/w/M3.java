/*
 * Runs one timed exercise screen of the Dia16 routine for exercise 03, read from Dia16's static
 * fields, with its GIF and a countdown of Dia16.timeSerie seconds. A timer ticking every 100 ms
 * updates the seconds text, the progress bar and timeRemaining until a flag set by pause, info,
 * left, right or onPause makes its next tick cancel it. Continue clears the flags and starts a new
 * timer for timeRemaining. Finishing the countdown or tapping right announces exercise 04 and
 * replaces the screen with P4, while left replaces it with P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p.P4;

public class M3 extends Fragment {

    /**
     * Held as a field so the lifecycle methods and each listener can start or stop the animation.
     */
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia16.timeSerie, used for the first timer's length and as the progress
     * divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once true, the timer cancels at its next 100 ms tick, not at the
     * moment the flag is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, always together with isPaused; continue lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the most recent tick, the length continue gives its new timer; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the 03 entries of Dia16, plus the 04 name used when announcing the next exercise.
        ejercicio = Dia16.ejercicio03;
        desc = Dia16.desc03;
        gif = Dia16.gif03;
        video = Dia16.video03;
        ejercicioNext = Dia16.ejercicio04;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, fixed at the values current when the view was
        // built.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videourl = video;
        ImageView ejerimage = v.findViewById(R.id.ejer3);
        ejerimage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imageParams = ejerimage.getLayoutParams();
        // The value is in pixels and goes into the existing params object before the view is
        // handed back for layout.
        imageParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and flags the timer before opening DetailActCls with the four
                // extras; the countdown resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videourl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a value that is not a plain integer
        // string, failing view creation.
        this.duration = Integer.parseInt(Dia16.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the last tick left off; for example, with 8,900 ms recorded, the
                // new timer runs 8,900 ms and shows 8.
                long continuingDuration = timeRemaining;
                new CountDownTimer(continuingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Truncating division, so 8,900 ms displays 8 and the last partial second
                        // displays 0.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales millis to a percentage of the series: with duration 40, 20,000 ms
                        // gives 20000 / 400 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" is read with default true, so speech is on unless the preference holds
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
                // Sets only isPaused, leaving timeRemaining at the last tick's value for continue.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so a running timer cancels on its next tick rather than
                // calling onCountdownFinish after the switch to P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this screen's own exercise name before
                    // moving back to P3.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The same announcement onCountdownFinish makes, then the move to P4 before
                    // the countdown ends.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the bar so it fills from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Built after the listeners but still within onCreateView, so it is ready before any
        // listener can run.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // The product duration * 1000 is an int, widened to long on assignment.
        long milesegundos = duration * 1000;
        // The screen's first timer starts as the view is built, before onStart.
        new CountDownTimer(milesegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Once onPause has set isPaused, this resumes only the GIF; the countdown waits for
        // continue.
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
        // Any running timer cancels at its next tick, so coming back to this screen requires
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to zero, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // "pito" defaults to true; the whistle plays before the announcement is queued.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        // Same destination as the right button.
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null when the fragment is not attached; commit() schedules the
        // replacement of content_main instead of running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
