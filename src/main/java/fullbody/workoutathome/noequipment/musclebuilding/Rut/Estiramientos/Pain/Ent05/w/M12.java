/*
 * Runs the twelfth timed stretch of the PainEnt05 routine, showing the exercise title, GIF and a
 * countdown with pause, resume, info and skip controls. onCreateView reads the data from static
 * PainEnt05 fields, binds the buttons and starts a timer whose ticks update the text, the progress
 * bar and timeRemaining. Stops go through the isPaused and isCanceled flags, which the timer
 * checks on each tick and cancels itself on, and continuar starts a new timer from the saved time.
 * Completion or the right arrow leads to P13 and the left arrow leads to P12, with an optional
 * whistle and spoken cue.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise; it sets the total time and divides in the progress calculation, so it
     * must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause and cleared by continuar; a running timer
     * cancels itself on the next tick that sees it raised.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows as they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured on each unpaused tick, used as the starting point when
     * continuar resumes.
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

        // These PainEnt05 static fields must be populated before this fragment is created.
        ejercicio  = PainEnt05.ejercicio12;
        desc = PainEnt05.desc12;
        gif = PainEnt05.gif12;
        video = PainEnt05.video12;

        ejercicioNext =  PainEnt05.ejercicio13;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the anonymous listener that opens DetailActCls.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;

        ImageView ejer =  rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // A pixel height, applied before the view's first layout.
        params.height = 100;

        LinearLayout imageButton =  rootView.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown halts on its next tick and waits for continuar after the detail
                // screen closes.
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

        // Fails with NumberFormatException if timeSerie does not parse as an integer.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer from the saved remaining time; its tick code repeats the first
                // timer's.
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

                // "voz", default true, gates each spoken cue in this class.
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
                    // Left reloads P12 and speaks the current exercise; right speaks the next and
                    // loads P13.
                    ttsManager.initQueue(pau +  ejercicio);
                }

                loadFragment(new P12());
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

                loadFragment(new P13());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped so the decreasing progress value empties from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Init TextToSpeech Engine
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // For example, a duration of 20 gives 20000 ms.
        long timer = 1000 * duration;

        new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the total: with duration 20, 5000 ms left
                    // shows "5" and progress 5000 / 200 = 25.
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
        // The countdown is not resumed here, only the GIF.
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
        // The pause flag stops the countdown on its next tick while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Called when either timer finishes: it clears the bar, plays the whistle under "pito"
     * (default true), announces the next exercise under "voz" and loads P13.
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

        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main; getActivity is not checked, so the fragment must be
     * attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
