/*
 * Shows one timed exercise and counts down Dia26.timeSerie seconds for it. It reads the title,
 * description, GIF and video from Dia26's fields numbered 13, and the next exercise's name from
 * ejercicio14. The timers and the button listeners share isPaused, isCanceled and timeRemaining.
 * Pausing or leaving raises a flag that makes the running timer cancel itself on its next tick,
 * and continue starts a fresh timer from the last saved remainder. When a countdown ends,
 * onCountdownFinish may whistle and speak the next name, then loadFragment puts a P14 into the
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P14;

public class M13 extends Fragment {

    String gif,desc,ejercicio,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Each timer checks it on every tick and
     * cancels itself while it is true; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the left and right buttons just before the fragment is
     * replaced. Continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Length of one full countdown in whole seconds, parsed from Dia26.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0 and is written only
     * inside onTick, and it is the starting amount for the timer that continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio13;
        desc = Dia26.desc13;
        gif = Dia26.gif13;
        video = Dia26.video13;
        ejercicioNext = Dia26.ejercicio14;

        TextView tvtitulo = view.findViewById(R.id.titulo);
        tvtitulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, so the detail screen receives the values
        // read above.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the ejer13 icon gets a fixed height of 100 px. It
        // is set before the view is attached, so the first layout already uses it.
        ejer.getLayoutParams().height = 100;

        LinearLayout verdetalle = view.findViewById(R.id.info);
        verdetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The timer is paused before DetailActCls is opened, so the count stays halted
                // while the detail screen is shown. When the user comes back, onStart restarts
                // only the GIF, and the timer waits for continue.
                Intent quickintent = new Intent(getContext(), DetailActCls.class);
                quickintent.putExtra("titulo", titulo);
                quickintent.putExtra("desc", desc1);
                quickintent.putExtra("gif", gif1);
                quickintent.putExtra("video", video1);
                startActivity(quickintent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a nonzero integer. parseInt throws NumberFormatException on anything
        // else, and every tick divides by duration * 10.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last unpaused tick, so the display carries
                // on where it stopped instead of restarting the full duration.
                long timeRemainingMillis = timeRemaining;

                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the number of milliseconds in one hundredth of the
                            // full run, so the value falls from 100 toward 0. For example, with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops here on its next tick without
                            // overwriting timeRemaining, so the saved value stays the one from
                            // before the pause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so spoken cues play unless the preference is stored as
                // false. It is read on every click, so a change takes effect at once.
                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so whichever timer is running cancels
                // itself on its next tick. Left speaks the current name and loads P13; right
                // speaks the next name and loads P14, the same target as a finished countdown.
                isPaused = true;
                isCanceled = true;

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }

                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                loadFragment(new P14());
            }
        });

        // Inicialización del ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it drains from the other side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, because the click handlers and onCountdownFinish
        // queue speech through this field.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // textView and progressBar are assigned above before this first timer starts, since every
        // tick writes to them. durationMillis converts seconds to milliseconds, so 30 becomes
        // 30000.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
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
        // Halts the count when the fragment leaves the foreground. Only continue clears the flag,
        // so returning to the fragment does not resume the countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and the speech are queued before the fragment is replaced, while this
        // fragment can still reach its context and resources.
        boolean getpito = sharedPref.getBoolean("pito", true);
        if (getpito){
            SoundPool.playWhistle(getContext());
        }

        boolean getvoz = sharedPref.getBoolean("voz", true);
        if (getvoz){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit schedules the replacement rather than applying it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
