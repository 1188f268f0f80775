/*
 * Runs one timed exercise step as a fragment. onCreateView reads exercise 04's texts and animation
 * from static fields on Dia01, wires the buttons and starts a countdown of Dia01.timeSerie
 * seconds. The timers and buttons share the isPaused, isCanceled and timeRemaining fields. A timer
 * updates the screen only while both flags are false and cancels itself on its next tick
 * otherwise, and Continue starts a new timer from timeRemaining. Every move to another step goes
 * through loadFragment, which replaces the content of R.id.content_main without adding to the back
 * stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P5;

/**
 * Timed screen for exercise 4 of this day: shows its name and animation, counts down
 * Dia01.timeSerie seconds, then replaces itself with P5. The left button goes back to
 * ExercisePauseFragment4 and the
 * right button skips ahead to P5.
 */
public class M4 extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the set in whole seconds, parsed from Dia01.timeSerie; it is also the base of the
     * divisor for the progress percentage.
     */
    private int duration;
    /**
     * Set by Pause, the info button, onPause and the left and right buttons; a running timer
     * checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button so that the old timer stops itself;
     * Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; Continue restarts from this value, so it is
     * still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Copied from Dia01 in onCreateView; ejercicioNext is the name spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read once here, so later reassignments in Dia01 do not reach a
        // screen that is already showing.
        ejercicio = Dia01.ejercicio04;
        desc = Dia01.desc04;
        gif = Dia01.gif04;
        video = Dia01.video04;
        ejercicioNext = Dia01.ejercicio05;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous info listener captures these local copies; they hold the same references
        // as the fields.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer4 indicator gets the ic_tool_8 icon, and its height is set to 100 pixels
        // directly on the existing params object before the first layout, with no setLayoutParams
        // call.
        ImageView ishowspeed = view.findViewById(R.id.ejer4);
        ishowspeed.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ishowspeed.getLayoutParams();

        params.height = 100;

        final LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the animation and pauses the countdown; nothing
                // but Continue resumes it on return.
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

        // Default shared preferences hold the "voz" flag that gates spoken cues and the "pito"
        // flag that gates the whistle, each read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt has no guard here, so a timeSerie that is not a whole number throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value: a pause at 12,340 ms restarts with 12,340 ms
                // left rather than the full duration.
                long millisInFuture = timeRemaining;
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration×10 gives 0–100; for a 30 s set,
                            // 15,000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and navigation stop a timer this way: the flag is only noticed
                            // on the first tick after it is set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when "voz" is on or has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechSN = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechSN);
                }
            }
        });

        ImageView pausarFragment = view.findViewById(R.id.pausa);
        pausarFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the animation and sets isPaused; the running timer cancels
                // itself on its next tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechSN = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeechSN);
                }
                isPaused = true;
            }
        });

        ImageView menosSegButton = view.findViewById(R.id.left);
        // Agrega un OnClickListener al botón
        menosSegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the running timer's next tick cancels
                // it instead of writing to this view.
                isPaused = true;
                isCanceled = true;//stop countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name, with no separator added.
                    String textToSpeechNombreEjercicio = ejercicio;
                    ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
                }
                // Left returns to ExercisePauseFragment4 and announces this screen's exercise name.
                loadFragment(new ExercisePauseFragment4());
            }
        });

        ImageView masSegButton = view.findViewById(R.id.right);
        // Agrega un OnClickListener al botón
        masSegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward speaks the next exercise's name, the same cue onCountdownFinish
                // gives.
                isPaused = true;
                isCanceled = true;//stop countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    String textToSpeechNombreEjercicio = ejercicioNext;
                    ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
                }
                loadFragment(new P5());
            }
        });

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the other end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners that use it are registered; clicks can
        // only arrive after onCreateView returns, so ttsManager is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        long millisInFuture = duration * 1000;
        // First countdown, with duration×1000 ms and a 100 ms tick; the label shows truncated
        // seconds, so 29,950 ms displays 29.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reaching zero runs the same end-of-set steps as a resumed timer does.
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts each time the fragment starts and stops in onStop, whatever the
        // countdown state.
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
        // onStart does not clear isPaused, so after coming back from another screen the countdown
        // stays paused until Continue is pressed.
        isPaused = true;
    }

    /**
     * Ends the set: empties the bar, plays the whistle if "pito" allows, speaks the pausa string
     * plus the next exercise's name if "voz" allows, then moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa);
            String textToSpeechNombreEjercicio = ejercicioNext;
            ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P5());
    }

    /**
     * getActivity() is dereferenced directly, so this needs the fragment to still be attached;
     * commit schedules the replace rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
