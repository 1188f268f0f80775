/*
 * Runs one timed exercise screen of a day's routine. It shows the tenth exercise's title and
 * animated GIF, both taken from static fields of Dia12, and counts down the series time held in
 * Dia12.timeSerie. When the countdown ends, it replaces itself with the P11 fragment. Every timer
 * shares the fields isPaused, isCanceled and timeRemaining: a timer stops itself on its next tick
 * once either flag is set, and the resume button starts a new timer from the saved timeRemaining.
 * Voice prompts through TTSManager and the whistle depend on the "voz" and "pito" preferences,
 * which count as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from Dia12's static fields with index 10. ejercicioNext is the
        // following exercise's name, which is spoken when the screen moves on.
        ejercicio = Dia12.ejercicio10;
        desc = Dia12.desc10;
        gif = Dia12.gif10;
        video = Dia12.video10;
        ejercicioNext=Dia12.ejercicio11;
        //title
        TextView toggleButton = view.findViewById(R.id.titulo);
        toggleButton.setText(ejercicio);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the info listener capture the values as they were when the view
        // was built.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v= video;
        // Marks this exercise's slot (ejer10) with the tool icon. The height is set through layout
        // params, which take pixels.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. The running timer sees isPaused on its
                // next tick and stops, and timeRemaining keeps its place for the resume button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // The default preferences are read again on every click, so a changed voice or whistle
        // setting takes effect without rebuilding the view.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series length is in whole seconds. Integer.parseInt throws NumberFormatException if
        // timeSerie is not a plain integer. This one value drives both timers and the progress
        // scale.
        duration =Integer.parseInt(Dia12.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it. It then counts down from timeRemaining, the last value saved by an
                // earlier tick, and that value is still 0 if no tick has run yet.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full series: milliseconds left
                            // divided by duration*10. For example, a 30-second series with 15000
                            // ms left gives 15000 / 300 = 50, and integer division drops any
                            // fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // The value is saved on every running tick so that a pause or cancel
                            // can resume from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or canceled, the timer cancels itself at its next tick.
                            // The text and bar keep the last values shown.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks the "continue" prompt, but only when the voice preference is on.
                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops at once, but the countdown stops only on its next tick, after the
                // flag is set.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView fragment10 = view.findViewById(R.id.left);
        fragment10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back: both flags are set so the running timer stops, the current exercise is
                // announced, and the P10 screen is loaded.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicio);
                }
                loadFragment(new P10());
            }
        });
        ImageView fragment12 = view.findViewById(R.id.right);
        fragment12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward: this stops the timer like the back button, then announces ejercicioNext
                // and loads P11. That is the same result as a finished countdown, without the
                // whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicioNext);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180.0f);
        // These views and ttsManager are assigned before the first timer starts, and clicks cannot
        // arrive before onCreateView returns.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 30 becomes 30000. The timer below ticks every 100
        // ms.
        long durationInMillis = duration * 1000;
        // The first countdown starts as soon as the view is created and uses the same tick logic
        // as the resume timer.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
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
        // Only the GIF restarts here. The countdown stays paused after onPause until the continue
        // button is pressed.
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
        // Sets the flag so the running timer halts itself while the fragment is not in the
        // foreground.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. It empties the bar, plays the optional whistle and
     * spoken next-exercise prompt, then advances to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String next = getResources().getString(R.string.pausa);
            ttsManager.initQueue(next+ejercicioNext);
        }
        loadFragment(new P11());
    }
    /**
     * Swaps the fragment in content_main for the given one. getActivity() must be non-null, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
