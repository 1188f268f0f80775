/*
 * Drives the timed screen for the fourteenth exercise of the sequence: the title and GIF come from
 * Dia06ActTime slot 14, and the series length comes from Dia06ActTime.timeSerie. A countdown
 * ticking every 100 ms updates the seconds label and a rotated progress bar; at the end it
 * whistles, speaks the next exercise's name and replaces itself with P15. The pause, info, back
 * and next handlers, and onPause, stop the countdown only by raising the shared isPaused and
 * isCanceled flags, which the timer checks on each tick. The continue button clears the flags and
 * starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the active timer cancel itself at its next tick; the continue handler is
     * the only place that resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by each unpaused tick, and the starting length of any resumed
     * timer; it stays zero until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 14 fills this screen, while slot 15 is read only for the name announced as the next
        // exercise.
        ejercicio = Dia06ActTime.ejercicio14;
        desc = Dia06ActTime.desc14;
        gif = Dia06ActTime.gif14;
        video = Dia06ActTime.video14;
        ejercicioNext = Dia06ActTime.ejercicio15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        // A pixel height set before attachment, so the first layout already uses it.
        img.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the exercise details halts the countdown; it does not restart by itself
                // after returning.
                isPaused = true;
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", g);
                intent2.putExtra("video", v);
                startActivity(intent2);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt rejects any non-numeric string with NumberFormatException; a zero value would
        // break the progress math, which divides by duration * 10.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses what was left at the last tick, e.g. 8300 ms remaining gives a timer of 8.3
                // seconds rather than the full series.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remainder to 0 to 100, e.g. a 40-second series with 10000
                            // ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });
        //Hacia atras
        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags first makes the live timer cancel on its next tick, so it
                // does not later reach onCountdownFinish and load P15 over the screen chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(name + ej);
                }
                // Announces the pausa string followed by this exercise's name and loads a new P14.
                loadFragment(new P14());
            }
        });
        //Hacia delante
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa);
                    String ej2 = ejercicioNext;
                    ttsManager.initQueue(name + ej2);
                }
                // Jumps to P15 straight away, announcing the next exercise's name first when
                // speech is enabled.
                loadFragment(new P15());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Setup TTS
        ttsManager = new TTSManager();
        // Assigned before the countdown below starts and before any click can arrive; the finish
        // callback and the handlers use this instance.
        ttsManager.init(getContext());

        // Tiempo duración
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag cancels the timer on its next tick; timeRemaining keeps the last
                // value from a running tick.
                if (isPaused || isCanceled) {
                    this.cancel();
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

        return rootView;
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
        // Leaving the foreground stops the countdown; onStart resumes only the GIF, so the timer
        // resumes only via the continue button.
        isPaused = true;
    }

    /**
     * Runs only when a timer expires without cancelling: resets the bar, whistles when "pito" is
     * on, announces the next exercise if "voz" is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        //sn siguiente
        if (sharedPref.getBoolean("voz", true)) {
            String name = getResources().getString(R.string.pausa);
            String ej2 = ejercicioNext;
            ttsManager.initQueue(name + ej2);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the content_main container of the host activity to the given fragment; without a
     * back-stack entry, and with commit only scheduling the change.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }
}
