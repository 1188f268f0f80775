/*
 * Runs the fourth timed step of the stretching sequence as a fragment. It shows the ...04 exercise
 * from PainEnt03, counts down timeSerie seconds, and on completion whistles, speaks the next title
 * and swaps in P5. Every kind of pause, including info, arrows and onPause, only sets isPaused
 * (and isCanceled for arrows). The running timer checks these flags on its next tick and cancels
 * itself. Continue resumes by starting another timer from timeRemaining. The arrows load P4 or P5
 * via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P5;

public class M4 extends Fragment {
    /**
     * Filled from PainEnt03 in onCreateView; ejercicioNext holds the fifth exercise's title for
     * the finish and right-arrow cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Parsed seconds; used as duration * 1000 for the first timer and duration * 10 as the
     * percentage divisor, so it must be a positive integer.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read at the start of every tick: true makes the running timer cancel itself without touching
     * the display. Continue is the only place that resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows along with isPaused so the abandoned timer never reaches
     * onCountdownFinish; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds of the last unpaused tick; continue counts down from this, and it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt03.ejercicio04;
        desc = PainEnt03.desc04;
        gif = PainEnt03.gif04;
        video = PainEnt03.video04;
        ejercicioNext = PainEnt03.ejercicio05;

        TextView ejerci = view.findViewById(R.id.titulo);
        ejerci.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF; starting and stopping its animation is handled separately in the
        // lifecycle methods and click handlers.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Pasar info palabra
        String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Pixels, so the icon is 100 px high; setting it before the first layout means that pass
        // uses it.
        view.findViewById(R.id.ejer4).getLayoutParams().height = 100;


        // Obtener leeame clicked
        LinearLayout linLayout_info = view.findViewById(R.id.info);
        // Pauses the GIF and countdown, then opens DetailActCls with titu, des, g and v, the
        // locals captured by this anonymous listener. The countdown does not resume when the user
        // comes back; continue must be tapped.
        linLayout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; //Para que detenga el timer cuando pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String strDuration = PainEnt03.timeSerie;
        // parseInt throws NumberFormatException on a non-integer timeSerie; "20" gives 20.
        duration = Integer.parseInt(strDuration);

        ImageView img_continuar = view.findViewById(R.id.continuar);
        img_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer from the remaining time, in milliseconds
                long timeToCountDown = timeRemaining;
                // Creates a new timer for the remaining milliseconds; the flags were just cleared
                // so its first tick is not cancelled immediately.
                new CountDownTimer(timeToCountDown, 100) {

                    @Override
                    public void onTick(long msUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds by truncating division, e.g. 4999 ms shows 4. Duration 20
                            // makes the bar divisor 200, so 20000 ms gives 100 and 5000 ms gives
                            // 25.
                            textView.setText("" + msUntilFinished / 1000);

                            // Calculate the percentage of the time remaining
                            int percentage = (int) (msUntilFinished / (duration * 10));

                            // Update the progress bar with the percentage
                            progressBar.setProgress(percentage);

                            // Kept only for unpaused ticks, so after a pause it matches the number
                            // on screen.
                            timeRemaining = msUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only a resumed timer that runs out uncancelled gets here; it ends the
                        // same way as the first timer.
                        onCountdownFinish();
                    }
                }.start();
                // Instrucción de voz
                boolean voz = sharedPref.getBoolean("voz", true);
                // voz is treated as true when it was never saved.
                if (voz) {
                    String instr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instr);
                }
            }

        });

        ImageView img_pausa = view.findViewById(R.id.pausa);
        img_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instr);
                }
                // The active timer cancels itself once its next tick sees this flag.
                isPaused = true; //Para que detenga el timer cuando pausa
            }
        });

        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the current timer on its next tick, so it cannot later load P5
                // over P4.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    // Announces this step's own title after the pausa string.
                    String txtall = instr_pause + ejercicio;
                    ttsManager.initQueue(txtall);
                }
                P4 fragobj = new P4();
                loadFragment(fragobj);
            }
        });

        ImageView img_right = view.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves on to P5, where a finished countdown also goes, once the flags have
                // stopped the timer.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    String txtall = instr_pause + ejercicioNext;
                    ttsManager.initQueue(txtall);
                }

                P5 fragobj = new P5();
                loadFragment(fragobj);

            }
        });

        // Our CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar appears reversed and shrinks toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS Engine
        ttsManager = new TTSManager();
        // Must be ready before any cue is spoken; listener and finish calls to initQueue all come
        // after this line.
        ttsManager.init(getContext());


        // Duration is millis, 1000 = 1 sec, 10000 = 10 sec, 60 sec
        long timeToCountDown = duration * 1000;
        // Started last because ticks update progressBar and textView assigned above. Example:
        // duration 20 gives 20000 ms.
        new CountDownTimer(timeToCountDown, 100) {

            @Override
            public void onTick(long msUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); //stop when pause is clicked
                } else {
                    textView.setText("" + msUntilFinished / 1000);

                    // Calculate the percentage of the time remaining
                    int percentage = (int) (msUntilFinished / (duration * 10));

                    // Update the progress bar with the percentage
                    progressBar.setProgress(percentage);

                    // Store remaining time
                    timeRemaining = msUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        // Return the view
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown remains stopped after onPause until continue is
        // tapped.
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
        // Stops the countdown on its next tick and keeps timeRemaining for a later continue.
        isPaused = true; //Para que detenga el timer cuando pausa
    }

    /**
     * End step shared by both timers: clears the bar, whistles when pito is on (default true),
     * speaks the next title when voz is on, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) SoundPool.playWhistle(getContext());  //Debe estar en ON la configuración
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String instr_pause = getResources().getString(R.string.pausa);
            String txtall = instr_pause + ejercicioNext;
            ttsManager.initQueue(txtall);
        }

        P5 fragobj = new P5();
        loadFragment(fragobj);
    }

    /**
     * Puts the given fragment into R.id.content_main of the host activity. getActivity() is
     * dereferenced, so the fragment must still be attached. The transaction skips the back stack,
     * so Back will not reopen this step.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
