/*
 * Shows the twelfth exercise of the day as a timed screen. It loads the name, GIF, description and
 * video from static fields of Dia12, counts down Dia12.timeSerie seconds, then hands over to P13.
 * The buttons, lifecycle callbacks and timers coordinate only through isPaused, isCanceled and
 * timeRemaining. A set flag makes the active timer cancel itself at its next tick, and continuing
 * starts a new timer from timeRemaining. The "voz" and "pito" preferences, true when unset, gate
 * the spoken prompts and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P13;

public class M12 extends Fragment {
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
        // Index 12 fields describe this exercise. ejercicio13 becomes ejercicioNext for the
        // announcement when moving forward.
        ejercicio = Dia12.ejercicio12;
        desc = Dia12.desc12;
        gif = Dia12.gif12;
        video = Dia12.video12;
        ejercicioNext = Dia12.ejercicio13;
        //title
        TextView toggleButton = view.findViewById(R.id.titulo);
        toggleButton.setText(ejercicio);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the anonymous info listener.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v= video;

        // Marks slot ejer12 with the tool icon. The layout-param height is in pixels.
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The details screen pauses the countdown: the timer ends at its next tick, and
                // timeRemaining stays available for resuming.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // The preferences object is kept, but each boolean is read at the moment of use.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per series, used by both timers and the progress formula. parseInt throws
        // NumberFormatException on non-integer text.
        duration =Integer.parseInt(Dia12.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are reset before starting so the new timer is not cancelled on its
                // first tick. It restarts from timeRemaining, which stays 0 if nothing ticked
                // before.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: ms / (duration*10). For example, a 20 s
                            // series with 5000 ms left gives 5000 / 200 = 25, with integer
                            // division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Each live tick records its value so that a later resume continues
                            // from it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // After a pause or cancel, the first tick ends this timer, and the
                            // shown numbers stay frozen.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz",true)){
                    // The continue prompt is spoken only when voice is on.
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
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The animation stops immediately, and the countdown stops on its next tick.
                isPaused = true;
            }
        });

        ImageView fragment10 = view.findViewById(R.id.left);
        fragment10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back: halts the timer through both flags, announces this exercise and reloads
                // P12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicio);
                }
                loadFragment(new P12());
            }
        });
        ImageView fragment12 = view.findViewById(R.id.right);
        fragment12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward: halts the timer, announces ejercicioNext and loads P13, the same as a
                // finished countdown except for the whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating it by half a turn mirrors the direction in which the bar empties.
        progressBar.setRotation(180.0f);
        // Assigned before the first timer starts, and before any click can be handled.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 20 seconds becomes 20000 ms here. The countdown ticks every 100 ms.
        long durationInMillis = duration * 1000;
        // The initial countdown begins immediately, with the same tick behaviour as the resume
        // timer.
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
        // Restarts only the GIF. The countdown stays paused after onPause until continue is
        // pressed.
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
        // Pauses the countdown so it stops itself while the fragment is in the background.
        isPaused = true;
    }
    /**
     * Shared end path for both timers: zero the bar, play the optional whistle and voice prompt,
     * then load P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String next = getResources().getString(R.string.pausa);
            ttsManager.initQueue(next+ejercicioNext);
        }
        loadFragment(new P13());
    }
    /**
     * Swaps the fragment shown in content_main. getActivity() must be non-null, so the fragment
     * has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
