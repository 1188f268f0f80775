/*
 * Runs the timed rest screen shown before exercise 14 of this cool-down routine, taking the
 * exercise texts, GIF, video and rest length from static fields of CoolEnt03. onCreateView builds
 * the view, starts a countdown at once and wires buttons that all act on the shared isPaused,
 * isCanceled and timeRemaining fields. Each running timer checks those flags on every tick and
 * cancels itself once either is set, so pausing, skipping or leaving the screen stops it without a
 * stored reference. The back button loads M13, while the forward button and both timers' finish
 * load M14, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds parsed from CoolEnt03.timePause; it sets the timer total and is
     * the divisor in the progress calculation.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read by every timer tick; true makes the running countdown cancel itself on its next tick.
     * Pause, info, back, forward and onPause set it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, so a timer that is still ticking when the fragment is swapped
     * stops as well; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick and the start value of the timer that
     * continue creates; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise before this rest (exercise 13), spoken when going back; the four fields
     * below describe exercise 14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Builds the screen and starts the rest countdown before returning the view, so the rest runs
     * without any user input.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /* Name Exercice --------------------------------------------------------------------------*/
        ejercicio0Name = CoolEnt03.ejercicio13;
        ejercicioName = CoolEnt03.ejercicio14;
        ejercicioDesc = CoolEnt03.desc14;
        ejercicioGif = CoolEnt03.gif14;
        ejercicioVideo = CoolEnt03.video14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        /* Ejercicio total ------------------------------------------------------------------------*/
        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        // Marks the ejer14 indicator with the exercise icon tinted dark red; the height is written
        // straight into its layout params in pixels.
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        /* GIF Ejercicio --------------------------------------------------------------------------*/
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in CoolEnt03.gif14, with the request tied to this
        // fragment's lifecycle.
        Glide.with(P14.this)
                .load(ejercicioGif)
                .into(gifImageView);

        /* Details Exercice -----------------------------------------------------------------------*/
        final String titu, des, g, v;
        // Final copies let the anonymous click listener capture the values read when the view was
        // built.
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown; it stays paused
                // after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // TEXT 'PREPARATE'
        TextView preparate = rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        /* SETTINGS DATA --------------------------------------------------------------------------*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* Time Exercice --------------------------------------------------------------------------*/
        String timer0 = CoolEnt03.timePause;
        // Throws NumberFormatException if timePause is not a plain decimal integer; the value
        // counts seconds and is multiplied by 1000 for the timer.
        duration = Integer.parseInt(timer0);

        /* PROGRESS BAR ---------------------------------------------------------------------------*/
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill and empty from the opposite side as the
        // remaining percentage shrinks.
        progressBar.setRotation(180);

        /* TEXT TIMER -----------------------------------------------------------------------------*/
        textView = rootView.findViewById(R.id.timer);

        /* TEXT TO SPEECH -------------------------------------------------------------------------*/
        ttsManager = new TTSManager();
        // Initialised here so the button handlers and onFinish can queue speech later.
        ttsManager.init(getContext());

        /* DURATION AND INTERVAL ------------------------------------------------------------------*/
        long result = duration * 1000;

        /* BUTTON PAUSA---------------------------------------------------------------------------*/
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech is on unless turned off; the
                // same check guards every spoken line in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        /* BUTTON RETROCEDER ----------------------------------------------------------------------*/
        ImageView retroceder = rootView.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment swap so the running timer, which is not
                // cancelled directly, stops on its next tick.
                isPaused = true;
                isCanceled = true; // To finish countDowntimer

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Going back announces exercise 13's name and returns to M13.
                Fragment p7s3 = new M13();
                loadFragment(p7s3);
            }
        });

        /* BUTTON ADELANTAR -----------------------------------------------------------------------*/
        ImageView adelantar = rootView.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest stops the timer the same way, announces exercise 14 and loads
                // M14 straight away.
                isPaused = true;
                isCanceled = true; // To finish countDowntimer

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                Fragment p7s4 = new M14();
                loadFragment(p7s4);
            }
        });

        /* BUTTON CONTINUAR -----------------------------------------------------------------------*/
        ImageView buttonPlay = rootView.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining, because a paused timer has already
        // cancelled itself from inside its tick.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Differs from the first timer only in its start value and its finish, which loads
                // M14 without the whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {   /*(duration, interval)*/
                    @Override
                    public void onTick(long timeRemain) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeRemain/1000));
                            // Remaining time as a percentage of the total: with duration 30 and
                            // 12000 ms left, 12000 / 300 gives 40.
                            int progreso = (int) (timeRemain / (duration*10));
                            progressBar.setProgress(progreso);
                            timeRemaining = timeRemain; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer si se pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment p7s4 = new M14();
                        loadFragment(p7s4);
                    }
                }.start();
            }
        });

        /* COUNTDOWN TIMER ------------------------------------------------------------------------*/
        new CountDownTimer(result, 100) {   /*(duration, interval)*/
            // Ticks every 100 ms from duration * 1000 ms; the text shows whole seconds left,
            // truncated, so 12900 ms displays 12.
            @Override
            public void onTick(long timeRemain) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeRemain/1000));
                    // Same percentage rule as the resumed timer: duration 20 and 5000 ms left
                    // gives 5000 / 200 = 25.
                    int progreso = (int) (timeRemain / (duration*10));
                    progressBar.setProgress(progreso);
                    timeRemaining = timeRemain; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el CountDownTimer si se pausa
                }
            }

            // Runs when this timer reaches zero: whistle if "pito" is enabled (default true),
            // speak exercise 14's name, empty the bar and move on to M14.
            @Override
            public void onFinish() {
                // 1)PITO
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                // 2) TEXTTOSPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);
                Fragment p7s4 = new M14();
                loadFragment(p7s4);
            }
        }.start();

        return rootView;
    }

    /**
     * The GIF animation follows visibility: started in onStart and stopped in onStop and onPause.
     */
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

    /**
     * Setting isPaused stops the countdown while the fragment is not in the foreground; nothing
     * clears it on return, so continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Asegúrate de pausar el CountDownTimer
    }

    /**
     * Replaces whatever is in content_main with the given fragment through the host activity's
     * support fragment manager; getActivity() must be non-null, so this works only while attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
