/*
 * Runs the fourth timed stretch of the Est06 cool-down. It loads the 04 exercise's name,
 * animation, description and video from CoolEnt06 statics and counts down CoolEnt06.timeSerie
 * seconds on a label and progress bar. At zero it replaces itself with P5 in content_main. No
 * field refers to the countdown timer, so pause, info, both arrows and onPause stop it indirectly
 * through isPaused and isCanceled, which the timer reads on each 100 ms tick. continuar resumes by
 * starting another timer from timeRemaining, and spoken cues from one TTSManager depend on the
 * "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds; a value of zero would make each tick divide by zero through
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Taken from CoolEnt06 when the view is created; ejercicioNext is spoken on the way to P5.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; whichever timer is running cancels itself on
     * its next tick once it sees this.
     */
    private boolean isPaused = false;
    /**
     * Raised only with isPaused when moving to another screen; continuar lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, used as the start of the resumed timer;
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 04 fields describe this screen; ejercicio05 is only used in forward announcements.
        ejercicio = CoolEnt06.ejercicio04;
        desc = CoolEnt06.desc04;
        gif = CoolEnt06.gif04;
        video = CoolEnt06.video04;
        ejercicioNext = CoolEnt06.ejercicio05;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener and passed to DetailActCls as extras; the
        // local gif and video shadow the same-named fields.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gif = M4.this.gif;
        final String video = M4.this.video;
        // Marks slot ejer4 of the shared layout as this screen's, by giving it a new drawable and
        // a height of 100 pixels.
        ImageView ejer_4 = view.findViewById(R.id.ejer4);
        ejer_4.setImageResource(R.drawable.ic_tool_8);
        ejer_4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown during the detail screen; when the fragment pauses, onPause
                // sets the same flag.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Preferences are read at click or finish time, so a change to voz or pito takes effect on
        // the next cue.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException when timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt06.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer replaces the one that cancelled itself; clearing both flags first
                // keeps its ticks from cancelling it as well.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a 0–100 value: with duration 20, 20000 / 200 = 100 at
                            // the start, 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador existente
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continua hablando si la voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechContinuar);
                }
            }
        });




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                isPaused = true;
            }
        });




        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current countdown cancels itself on its next tick
                // instead of updating a replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the pausa string plus this exercise's name, then shows P4.
                    String textToSpeech = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new P4());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward does what a finished countdown does: speak ejercicioNext and
                    // load P5.
                    String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the declining value empties the bar from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Set up after the listeners but before the view is returned, so every click handler finds
        // it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura el temporizador
        long durationMillis = duration * 1000;

        // Starts counting the moment the view is built. The label shows whole seconds by integer
        // division, e.g. 19999 ms shows 19.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador existente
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
        // The count stops when the fragment is paused; onStart only restarts the animation, so the
        // timer waits for continuar.
        isPaused = true;
    }

    /**
     * Common end of both timers: clears the bar, gives the optional whistle and spoken cue, then
     * moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido del silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(textToSpeech);
        }

        // The right arrow leads to the same screen, so ending and skipping both arrive at P5.
        loadFragment(new P5());
    }






    public void loadFragment(Fragment fragment) {
        // Relies on the fragment being attached, because getActivity() supplies the manager; the
        // replace is committed without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
