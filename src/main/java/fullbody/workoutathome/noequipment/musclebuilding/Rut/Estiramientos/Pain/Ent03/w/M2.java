/*
 * Runs one timed step of a stretching sequence as a fragment. It shows the second exercise's title
 * and GIF from PainEnt03's static fields, counts down the seconds parsed from PainEnt03.timeSerie,
 * then whistles, speaks a cue and swaps itself for P3. Pause, the info panel and onPause stop the
 * countdown only by setting the isPaused field, which the running timer reads on its next tick
 * before cancelling itself. Continue starts a fresh timer from the last stored timeRemaining. The
 * left and right arrows also set isCanceled and load P2 or P3 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P3;

public class M2 extends Fragment {
    /**
     * Copied from PainEnt03 in onCreateView; ejercicioNext is the title spoken when the step
     * finishes or the right arrow is tapped.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Length of the step in seconds as parsed from timeSerie. It is multiplied by 1000 for the
     * first timer, and duration * 10 is the percentage divisor, so it must be a nonzero integer.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick of whichever timer is running checks this first; once it is true, that timer
     * cancels itself instead of updating the screen. Pause, info, both arrows and onPause set it;
     * only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow leaves this step. It stops the timer the same way
     * and is cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check; continue restarts from
     * here. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt03.ejercicio02;
        desc = PainEnt03.desc02;
        gif = PainEnt03.gif02;
        video = PainEnt03.video02;
        ejercicioNext = PainEnt03.ejercicio03;

        TextView ejerci = view.findViewById(R.id.titulo);
        ejerci.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view; playback is switched separately with
        // startAnimation and stopAnimation in the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Pasar info palabra
        String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon becomes 100 px tall. It is set before the
        // view is first laid out, so the first layout pass uses it.
        view.findViewById(R.id.ejer2).getLayoutParams().height = 100;


        // Obtener leeame clicked
        LinearLayout linLayout_info = view.findViewById(R.id.info);
        // The listener captures titu, des, g and v, the effectively final local copies made above,
        // and sends them as the titulo, desc, gif and video extras. The countdown is paused first
        // so it does not keep running while DetailActCls is in front.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort view creation; for example "30" gives 30.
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
                // Resuming creates a new timer from timeRemaining rather than restarting the
                // cancelled one. The flags are cleared just before so that its first tick is not
                // cancelled at once.
                new CountDownTimer(timeToCountDown, 100) {

                    @Override
                    public void onTick(long msUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division, e.g. 15400 ms shows 15. The
                            // percentage below divides by one hundredth of the full run in ms:
                            // with duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
                            textView.setText("" + msUntilFinished / 1000);

                            // Calculate the percentage of the time remaining
                            int percentage = (int) (msUntilFinished / (duration * 10));

                            // Update the progress bar with the percentage
                            progressBar.setProgress(percentage);

                            // Only unpaused ticks store their value, so after a pause this holds
                            // the last time shown.
                            timeRemaining = msUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Reached only if this resumed timer runs out without being cancelled;
                        // both timers end in the same onCountdownFinish.
                        onCountdownFinish();

                    }
                }.start();
                // Instrucción de voz
                boolean voz = sharedPref.getBoolean("voz", true);
                // getBoolean returns true when voz was never saved, so spoken cues are on unless
                // the user turned them off.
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
                // The running timer notices this on its next tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true; //Para que detenga el timer cuando pausa
            }
        });

        ImageView img_left = view.findViewById(R.id.left);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the still-running timer cancels itself,
                // instead of later reaching onCountdownFinish and loading P3 over P2.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    // The left arrow speaks the current exercise's title after the pausa string;
                    // the right arrow and onCountdownFinish speak ejercicioNext.
                    String txtall = instr_pause + ejercicio;
                    ttsManager.initQueue(txtall);
                }
                P2 fragobj = new P2();
                loadFragment(fragobj);
            }
        });


        ImageView img_right = view.findViewById(R.id.right);
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips ahead to P3, the same fragment onCountdownFinish loads, after stopping the
                // timer through the flags.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String instr_pause = getResources().getString(R.string.pausa);
                    String txtall = instr_pause + ejercicioNext;
                    ttsManager.initQueue(txtall);
                }

                P3 fragobj = new P3();
                loadFragment(fragobj);

            }
        });

        // Our CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed and empties toward the other end as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS Engine
        ttsManager = new TTSManager();
        // The engine is set up before the first timer starts. Every initQueue call in the
        // listeners and in onCountdownFinish runs after this line, because listeners fire only
        // after onCreateView returns.
        ttsManager.init(getContext());


        // Duration is millis, 1000 = 1 sec, 10000 = 10 sec, 60 sec
        long timeToCountDown = duration * 1000;
        // The first countdown starts last because its ticks use progressBar and textView, which
        // are assigned just above. Example: duration 30 gives 30000 ms.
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
        // Only the GIF restarts when the fragment is shown again; a countdown stopped by onPause
        // stays stopped until continue is tapped.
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
        // Leaving the foreground stops the countdown on its next tick, and timeRemaining keeps the
        // value to resume from.
        isPaused = true; //Para que detenga el timer cuando pausa
    }

    /**
     * Shared end step for both timers. It zeroes the bar, whistles if the pito preference is on
     * (default true), announces the next exercise if voz is on, then replaces this fragment with
     * P3.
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

        P3 fragobj = new P3();
        loadFragment(fragobj);
    }

    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() must be
     * non-null, so call this only while the fragment is attached. The transaction is not added to
     * the back stack, so Back does not return to this step.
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
