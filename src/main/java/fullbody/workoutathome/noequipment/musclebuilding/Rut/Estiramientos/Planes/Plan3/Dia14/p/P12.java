/*
 * Runs the rest countdown shown before the twelfth exercise of the Dia14 plan. It reads that
 * exercise's name, description, gif and video from static fields of Dia14, and the rest length in
 * seconds from Dia14.timePause. onCreateView wires every button and starts the main timer; each
 * tick checks the shared isPaused and isCanceled flags, saves the milliseconds left in
 * timeRemaining while both are clear, and cancels the timer once either is set. The continue
 * button starts a fresh timer from timeRemaining, so a resume carries on where the count stopped.
 * Finishing a timer or pressing right replaces this fragment with a new M12, pressing left with a
 * new M11, and spoken cues and the whistle depend on the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it sets the main timer's length and is also the base of the progress
     * scaling.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Name spoken when the left button goes back, taken from the previous slot, Dia14.ejercicio11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Read by every running timer on each tick; setting either flag makes that timer cancel itself
     * at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran with both flags clear; it stays 0 until such
     * a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio11;
        ejercicioName = Dia14.ejercicio12;
        ejercicioDesc= Dia14.desc12;
        ejercicioGif= Dia14.gif12;
        ejercicioVideo= Dia14.video12;

        TextView mensaje = view.findViewById(R.id.titulo);

        mensaje.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoExer = view.findViewById(R.id.ejer12);
        iconoExer.setImageResource(R.drawable.ic_ejercicios);
        iconoExer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks this exercise's slot in the row of icons; the height value is in pixels.
        iconoExer.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses both the gif and the countdown, and only the continue
                // button restarts the count.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoActivity = new Intent(getContext(), DetailActCls.class);

                infoActivity.putExtra("titulo", titulo);
                infoActivity.putExtra("desc", desc);
                infoActivity.putExtra("gif", gif);
                infoActivity.putExtra("video", video);
                startActivity(infoActivity);
            }
        });

        TextView ejercicioPrepare = view.findViewById(R.id.textPausa);
        ejercicioPrepare.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts building the view.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so its fill shrinks from the opposite end as
        // time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager  = new TTSManager();
        ttsManager .init(this.getContext());

        long longDur;
        // The timer works in milliseconds, so a timePause of "10" gives 10000.
        longDur = duration * 1000;

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only pauses: the running timer cancels at its next tick, and timeRemaining keeps
                // the value the continue button resumes from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ajustes = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ajustes);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of counting on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String ponerTts = ejercicio0Name;
                    ttsManager.initQueue(ponerTts);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    // Moving forward speaks the current exercise's name, the same cue the main
                    // timer gives when it finishes.
                    String ponerTts = ejercicioName;
                    ttsManager.initQueue(ponerTts);
                }

                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String ajustes = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ajustes);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value, e.g. paused at 6300 ms, the new timer counts
                // down from 6300.
                long duracion = timeRemaining;

                new CountDownTimer(duracion, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest still left: with duration 10 the divisor
                            // is 100, so 6300 ms gives 63 and the bar falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }
                    // Unlike the main timer, this finish neither whistles, speaks nor empties the
                    // bar; it only moves on to M12.
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        // The main countdown starts as soon as the view is built, with a tick interval of 100.
        new CountDownTimer(longDur, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Finishing plays the whistle and speaks the exercise name when their preferences
                // allow, then empties the bar and moves on.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)){
                    String ponerTts = ejercicioName;
                    ttsManager.initQueue(ponerTts);
                }

                progressBar.setProgress(0);

                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the gif; isPaused is left as it is, so a countdown stopped by onPause stays
     * stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del gif
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del gif
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown just as the pause button does.
        isPaused = true;
    }

    /**
     * Swaps whatever fragment occupies content_main for the given one through the hosting
     * activity's support fragment manager, without adding the change to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
