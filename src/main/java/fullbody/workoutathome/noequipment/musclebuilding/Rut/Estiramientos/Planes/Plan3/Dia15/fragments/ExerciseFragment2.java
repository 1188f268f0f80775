/*
 * Runs one timed exercise step. onCreateView reads the exercise text, animation and length from
 * static fields of Dia15, wires the info, resume, pause, back and forward controls, and starts a
 * countdown that redraws a seconds label and a reversed progress bar on each tick. The first timer
 * and every resumed timer share the isPaused, isCanceled and timeRemaining fields. The controls
 * never cancel a timer directly: they set the flags, and the timer cancels itself on its next
 * tick. When a countdown reaches its end, onCountdownFinish plays the enabled cues and swaps in P3
 * through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P3;

/**
 * Timed screen for the second exercise of this day. Its countdown length comes from
 * Dia15.timeSerie in seconds, and when the countdown ends it moves on to
 * P3.
 */
public class ExerciseFragment2 extends Fragment {

    /**
     * ejercicio names the current exercise and is spoken when going back; ejercicioNext names the
     * following one and is spoken when going forward or when the countdown ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TextView textView;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds, parsed from Dia15.timeSerie; the tick handlers
     * divide by it to turn the milliseconds left into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Polled on every tick by whichever timer is running; setting it true makes that timer cancel
     * itself on its next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the back and forward controls; only the resume control
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, so a resumed timer starts where the stopped
     * one left off; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia15's static fields each time the view is built, so they must be
        // set before this fragment is shown.
        ejercicio = Dia15.ejercicio02;
        desc = Dia15.desc02;
        gif = Dia15.gif02;
        video = Dia15.video02;
        ejercicioNext = Dia15.ejercicio03;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies for the info listener to capture, holding the values read when
        // the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifejer = gif;
        String videoejer = video;

        ImageView iconEjer = view.findViewById(R.id.ejer2);
        iconEjer.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot, ejer2, in the shared layout with the ic_tool_8 icon at a
        // height of 100 pixels.
        iconEjer.getLayoutParams().height = 100;

        LinearLayout tool = view.findViewById(R.id.info);
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing before the detail screen opens stops the countdown on its next tick, so
                // it does not run on while that activity covers this one.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer
        // such as "30".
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
                // Each resume starts a new timer of timeRemaining milliseconds; the local duration
                // shadows the field, so the tick code reaches the seconds value through
                // ExerciseFragment2.this.
                new CountDownTimer(duration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            this.cancel();
                        } else {
                            long millis = millisUntilFinished;
                            String seconds = String.valueOf(millis / 1000);
                            textView.setText(seconds);
                            // Percent of time left: millis * 100 / (duration * 1000) reduces to
                            // millis / (duration * 10). With duration 30 and 15000 ms left this
                            // gives 15000 / 300 = 50, and integer division rounds down.
                            int porcentaje = (int) (millis / (ExerciseFragment2.this.duration * 10));
                            progressBar.setProgress(porcentaje);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice preference is read at each click and defaults to on, so a change in
                // settings applies without rebuilding the view.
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

                // Pausing only raises the flag. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last value written before that.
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

                // Both flags are raised so the running timer stops on its next tick once this
                // screen is replaced.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The cue names the current exercise, joined straight onto the pausa string
                    // with no separator added here.
                    String ejer = ejercicio;
                    String texto = pausa + ejer;
                    ttsManager.initQueue(texto);
                }
                // Leaves for P2 at once without waiting for the countdown.
                loadFragment(new P2());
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
                    // Going forward speaks the same next-exercise cue that onCountdownFinish uses.
                    String ejer = ejercicioNext;
                    String texto = pausa + ejer;
                    ttsManager.initQueue(texto);

                }

                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish and the resume, pause,
        // back and forward controls all call into it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds, so 30 seconds gives 30000. This local shadows the field
        // for the rest of the method.
        long duration = this.duration * 1000;
        new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Stops this timer once a pause, the info screen, onPause or navigation has raised
                // a flag; the label and bar keep their last values.
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    long millis = millisUntilFinished;
                    // Shown seconds round down, so 29999 ms left displays as 29.
                    String seconds = String.valueOf(millis / 1000);
                    textView.setText(seconds);
                    int porcentaje = (int) (millis / (ExerciseFragment2.this.duration * 10));
                    progressBar.setProgress(porcentaje);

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
        // Leaving the foreground pauses the countdown. onStart restarts only the animation, so the
        // timer stays stopped until the resume control is pressed.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches the end. It empties the bar, plays the
     * whistle if the pito preference is on, speaks the next exercise if voz is on, then moves to
     * P3.
     */
    private void onCountdownFinish() {

        // Forces the bar to empty, because the last tick may have left a small nonzero percentage.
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

        loadFragment(new P3());
    }

    /**
     * Swaps the given fragment into the activity's content_main container. It needs the fragment
     * to be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // No addToBackStack call is made, so this replacement is not recorded on the back stack.
        transaction.commit();
    }
}
