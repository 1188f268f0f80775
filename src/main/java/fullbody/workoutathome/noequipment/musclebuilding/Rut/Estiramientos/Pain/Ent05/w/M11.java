/*
 * Runs the eleventh timed stretch of the PainEnt05 routine with a title, a GIF and a countdown
 * that can be paused, resumed or skipped. onCreateView pulls the exercise data from static
 * PainEnt05 fields, sets up the buttons and starts a timer; each tick writes the seconds left, a
 * progress value and timeRemaining. Every stop works through the isPaused and isCanceled flags,
 * which the timer checks on its next tick before cancelling itself, and continuar resumes with a
 * new timer. Finishing or the right arrow loads P12 and the left arrow loads P11, with optional
 * whistle and speech first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise from PainEnt05.timeSerie; it is a divisor in the progress formula, so
     * zero is not allowed.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause and cleared only by continuar; the timer reads
     * it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow replaces this fragment, so the countdown stops rather than
     * continuing under the new screen.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; zero until the first one runs.
     */
    private long timeRemaining = 0;
    String gif;
    String desc;
    String video;
    String ejercicio;

    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Relies on PainEnt05's static fields being filled before this fragment's view is created.
        ejercicio  = PainEnt05.ejercicio11;
        desc = PainEnt05.desc11;
        gif = PainEnt05.gif11;
        video = PainEnt05.video11;

        ejercicioNext =  PainEnt05.ejercicio12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals the anonymous info listener can capture and pass to DetailActCls.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;

        ImageView ejer =  rootView.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // The height is in pixels and is set before the first layout pass.
        params.height = 100;

        LinearLayout imageButton =  rootView.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown stops on its next tick and stays stopped after returning from the
                // detail screen until continuar is pressed.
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

        // Throws NumberFormatException if timeSerie is not a valid integer.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining milliseconds with the same tick logic as the
                // first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            long i = millisUntilFinished / (duration * 10);
                            int j = (int) i;
                            progressBar.setProgress(j);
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

                // Every speech call in this class is gated by "voz", which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa= rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String po = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(po);
                }
                isPaused = true;
            }
        });

        ImageView left= rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau= getResources().getString(R.string.pausa);
                    // Left replays this exercise through P11 and names it; right names
                    // ejercicioNext and moves to P12.
                    ttsManager.initQueue(pau +  ejercicio);
                }

                loadFragment(new P11());
            }
        });

        ImageView right= rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pau +  ejercicioNext);
                }

                loadFragment(new P12());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the falling progress value shrink from the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Init TextToSpeech Engine
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // For example, a duration of 45 gives 45000 ms.
        long timer = 1000 * duration;

        new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The value is a percentage of the full time: with duration 45, 9000 ms left
                    // shows "9" and progress 9000 / 450 = 20.
                    long i = millisUntilFinished / (duration * 10);
                    int j = (int) i;
                    progressBar.setProgress(j);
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation, not the countdown.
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
        // The flag makes the countdown cancel itself on its next tick once the fragment is paused.
        isPaused = true;
    }

    /**
     * Shared end path of both timers: it zeroes the bar, whistles if "pito" (default true) allows,
     * speaks the next exercise if "voz" allows, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau= getResources().getString(R.string.pausa);
            ttsManager.initQueue(pau + ejercicioNext);
        }

        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in content_main; the fragment must be attached because getActivity is
     * used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
