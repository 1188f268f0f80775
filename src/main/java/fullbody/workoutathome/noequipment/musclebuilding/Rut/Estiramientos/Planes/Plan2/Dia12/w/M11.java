/*
 * Drives the timed screen for the eleventh exercise of the day. Its title, GIF, description and
 * video come from Dia12's static fields, and it counts down Dia12.timeSerie seconds before moving
 * to P12. The fields isPaused, isCanceled and timeRemaining link the buttons, the lifecycle
 * callbacks and the timers. Setting a flag makes the active timer cancel itself on its next tick,
 * and resuming starts a new timer from timeRemaining. Spoken prompts need the "voz" preference,
 * the end whistle needs "pito", and both default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P12;

public class M11 extends Fragment {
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
        // Fields with index 11 belong to this exercise. ejercicio12 is kept as ejercicioNext for
        // the spoken announcement on advancing.
        ejercicio = Dia12.ejercicio11;
        desc = Dia12.desc11;
        gif = Dia12.gif11;
        video = Dia12.video11;
        ejercicioNext = Dia12.ejercicio12;
        //title
        TextView toggleButton = view.findViewById(R.id.titulo);
        toggleButton.setText(ejercicio);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the anonymous info listener captures.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v= video;

        // Highlights this exercise's slot (ejer11) with the tool icon, with its height set to 100
        // pixels through the layout params.
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Viewing details pauses the countdown: the timer stops at its next tick and
                // timeRemaining keeps its value for resuming.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // The preferences are looked up on each click rather than cached as values, so setting
        // changes apply immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per series, shared by both timers and the progress formula. A non-integer
        // string makes parseInt throw NumberFormatException.
        duration =Integer.parseInt(Dia12.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags are cleared first so the new timer's ticks are not cancelled. It
                // counts down from timeRemaining, the last saved tick value, which is 0 if no tick
                // has run.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left: ms / (duration*10). For example, with 45
                            // s and 9000 ms left, 9000 / 450 = 20, truncated to an int.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on each live tick so that resuming continues from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer stops itself here on the first tick after
                            // the flag changes, and the display keeps its last values.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz",true)){
                    // The resume prompt is spoken only when voice is enabled.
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
                // The flag is set after the optional prompt. The countdown halts on its next tick,
                // not immediately.
                isPaused = true;
            }
        });

        ImageView fragment10 = view.findViewById(R.id.left);
        fragment10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back: stops the timer through both flags, announces this exercise and reloads
                // P11.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicio);
                }
                loadFragment(new P11());
            }
        });
        ImageView fragment12 = view.findViewById(R.id.right);
        fragment12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward: stops the timer, announces ejercicioNext and loads P12, matching the
                // finished-countdown path but without the whistle.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String next = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(next+ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar as it empties.
        progressBar.setRotation(180.0f);
        // These are assigned before the first timer starts, and no listener can run before
        // onCreateView has returned.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds, so 45 becomes 45000. Ticks come every 100 ms.
        long durationInMillis = duration * 1000;
        // The first countdown starts when the view is built and follows the same tick rules as the
        // resume timer.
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
        // Restarts only the animation. A countdown paused by onPause needs the continue button to
        // run again.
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
        // Pauses the timer so it cancels itself while the screen is hidden.
        isPaused = true;
    }
    /**
     * Reached from either timer's onFinish. It zeroes the bar, optionally whistles and announces
     * the next exercise, then moves to P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz",true)){
            String next = getResources().getString(R.string.pausa);
            ttsManager.initQueue(next+ejercicioNext);
        }
        loadFragment(new P12());
    }
    /**
     * Replaces the content in content_main with the given fragment. It relies on getActivity()
     * being non-null, so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
