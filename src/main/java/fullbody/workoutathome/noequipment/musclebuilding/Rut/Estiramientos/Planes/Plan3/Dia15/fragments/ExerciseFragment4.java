/*
 * Shows the fourth exercise of the day as a timed screen. onCreateView pulls the exercise data and
 * length from Dia15, sets up the controls and starts a countdown whose ticks update the seconds
 * text, the progress bar and timeRemaining. Control flows through the shared isPaused and
 * isCanceled flags: controls and onPause set them, and a ticking timer cancels itself when it
 * finds either one set. Resume clears both flags and starts a new timer from timeRemaining.
 * Navigation by arrow or by the timer's end goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P5;

/**
 * Timed screen for the fourth exercise of this day. Going forward it leads to
 * P5, and going back it leads to P4.
 */
public class ExerciseFragment4 extends Fragment {

    /**
     * ejercicio is spoken on the back arrow, and ejercicioNext on the forward arrow and at the
     * finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TextView textView;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia15.timeSerie, the divisor base for the progress
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Each tick checks this first; a true value makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow controls and cleared only by resume, so a timer started before
     * navigation cannot continue on its own.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a tick, and the start length for the next resumed
     * timer; 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from Dia15's static fields on every view creation, so they must already be filled
        // in.
        ejercicio = Dia15.ejercicio04;
        desc = Dia15.desc04;
        gif = Dia15.gif04;
        video = Dia15.video04;
        ejercicioNext = Dia15.ejercicio05;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into effectively final locals so the info listener can capture them.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifejer = gif;
        String videoejer = video;

        ImageView iconEjer = view.findViewById(R.id.ejer4);
        iconEjer.setImageResource(R.drawable.ic_tool_8);
        // The ejer4 slot gets the ic_tool_8 icon at a height of 100 pixels.
        iconEjer.getLayoutParams().height = 100;

        LinearLayout tool = view.findViewById(R.id.info);
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown halts on its next tick, so opening the detail activity does not
                // use up the exercise time.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifejer);
                i.putExtra("video", videoejer);
                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from the time left when it was stopped
                long duration = timeRemaining;
                // A new timer of timeRemaining milliseconds. The local duration shadows the field,
                // so the tick code qualifies it as ExerciseFragment4.this.duration.
                new CountDownTimer(duration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            long millis = millisUntilFinished;
                            String seconds = String.valueOf(millis / 1000);
                            textView.setText(seconds);
                            // millis / (duration * 10) equals the percentage of time left. For
                            // duration 20 and 5000 ms left: 5000 / 200 = 25, and integer division
                            // drops any fraction.
                            int porcentaje = (int) (millis / (ExerciseFragment4.this.duration * 10));
                            progressBar.setProgress(porcentaje);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to on and is read on each click.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the animation stops right away. The timer stops when its next tick sees
                // isPaused, leaving timeRemaining at the last value saved.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set so the running timer cancels itself on its next tick after
                // this screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The back cue repeats the current exercise's name, appended directly to the
                    // pausa string.
                    String ejer = ejercicio;
                    String texto = pausa + ejer;
                    ttsManager.initQueue(texto);
                }
                // Leaves for P4 right away, regardless of the time left.
                loadFragment(new P4());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same cue as the finish step: the pausa text followed by the next exercise's
                    // name.
                    String ejer = ejercicioNext;
                    String texto = pausa + ejer;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the other end as the percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before the first timer starts, since the finish step and the controls queue speech
        // through it.
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000; the local hides the field for the
        // rest of the method.
        long duration = this.duration * 1000;
        new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // A raised flag cancels this timer, and the display freezes at the previous tick's
                // values.
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    long millis = millisUntilFinished;
                    // Floors to whole seconds, so 19999 ms shows as 19.
                    String seconds = String.valueOf(millis / 1000);
                    textView.setText(seconds);
                    int porcentaje = (int) (millis / (ExerciseFragment4.this.duration * 10));
                    progressBar.setProgress(porcentaje);

                    // Saved so that resume can pick up from here.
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
        // Background transitions pause the timer as well. onStart later restarts the animation
        // only, and the countdown waits for resume.
        isPaused = true;
    }

    /**
     * Shared end step for both timer paths. It plays the enabled cues, then moves to
     * P5.
     */
    private void onCountdownFinish() {

        // The bar is emptied explicitly because the last tick may have left it above zero.
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String texto = pausa + ejer;
            ttsManager.initQueue(texto);
        }

        loadFragment(new P5());
    }

    /**
     * Puts the given fragment into content_main of the host activity, which requires the fragment
     * to still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Committed without addToBackStack, so the swap leaves no back stack entry.
        transaction.commit();
    }
}
