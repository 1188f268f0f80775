/*
 * Runs one timed step of an exercise sequence. It reads the sixth exercise's name, description,
 * GIF and video, plus the seventh exercise's name, from static fields on WaEnt10, shows them, and
 * counts down WaEnt10.timeSerie seconds. Each CountDownTimer checks the shared isPaused and
 * isCanceled flags on every 100 ms tick and cancels itself when either is set. timeRemaining keeps
 * the last ticked value, so the continue button can start a fresh timer from it. When a timer
 * finishes, or the user steps forward or back, the fragment replaces itself in content_main with
 * P7 or P6, with optional whistle and spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Length of this step in whole seconds. It is also the base of the progress divisor, so it
     * must be positive; a value of 0 would make duration * 10 a division by zero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    /**
     * Set by pause, by the info panel, by onPause and by navigation. A running timer sees it on
     * its next tick and cancels itself, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;

    /**
     * Set together with isPaused only when leaving for another fragment. Continue clears both
     * flags.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0; // Remaining time of the countdown, used to resume it

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The values are copied when the view is created, so later reassignments of the WaEnt10
        // fields don't reach this screen until it is recreated.
        this.ejercicio = WaEnt10.ejercicio06;
        this.desc = WaEnt10.desc06;
        this.gif = WaEnt10.gif06;
        this.video = WaEnt10.video06;

        this.ejercicioNext = WaEnt10.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Local snapshots captured by the info listener, so DetailActCls receives the values held
        // when the view was built.
        String title = ejercicio;
        String description = desc;
        String gifExercise =  gif;
        String videoExercise = video;

        ImageView ejer5 = view.findViewById(R.id.ejer6);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;


        LinearLayout textViewYourDayChip1 = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the countdown first. Coming back doesn't restart it; the user
        // must press continue.
        textViewYourDayChip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                // Create a new Intent object
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Put the value in the intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifExercise);
                intent.putExtra("video", videoExercise);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Throws NumberFormatException unless timeSerie holds an integer string.
        duration = Integer.parseInt(WaEnt10.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //start timer from time remaining , if voice is enabled then play voice and start timer

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value. For example, if paused with 8760 ms left, a
                // new 8760 ms timer starts and the display resumes at 8.
                final long millisInFuture = timeRemaining;

                final long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override

                    public void onTick(long millisUntilFinished) {
                        // No reference to the timer is kept anywhere, so it can only be stopped
                        // from inside by polling the shared flags here.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of time left, because ms / (duration * 10) equals ms *
                            // 100 / (duration * 1000). With duration 20, a fresh 20000 ms gives
                            // 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the time remaining
                        }
                    }

                    @Override

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String t1 = getResources().getString(R.string.pausa);

                    String t2 = ejercicio;

                    // The pausa string and the name are joined with no separator. Going back
                    // announces this exercise's own name, not the next one.
                    ttsManager.initQueue(t1 + t2);
                }
                loadFragment(new P6());
            }
        });

        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String t1 = getResources().getString(R.string.pausa);

                    String t2 = ejercicioNext;

                    ttsManager.initQueue(t1 + t2);
                }

                // Same target as a finished countdown, but without the whistle.
                loadFragment(new P7());
            }
        });

        // WRITING THE COUNT DOWN TIMER


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotated 180 degrees, so the bar visually drains the other way as progress falls toward
        // 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Initialize TTS Manager
        ttsManager = new TTSManager();
        // Created before the first timer starts and before any click can be handled, so ttsManager
        // is non-null whenever a handler or onFinish uses it.
        ttsManager.init(getContext());

        // Start the timer
        final long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update the time remaining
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
        // Only the GIF animation restarts here. A timer cancelled by onPause stays stopped until
        // continue is pressed.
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
        // Backgrounding the app or opening DetailActCls stops the countdown through the shared
        // flag on the next tick.
        isPaused = true; // Pause the timer
    }

    /**
     * Shared by both timers' onFinish. It clears the bar, whistles if pito is on (default true),
     * announces the next exercise if voz is on (default true), then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String t1 = getResources().getString(R.string.pausa);

            String t2 = ejercicioNext;

            ttsManager.initQueue(t1 + t2);
        }

        loadFragment(new P7());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // replacement is committed without being added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);  //Replacing the main_content with Fragment Class Object
        transaction.commit();
    }
}
