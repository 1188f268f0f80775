/*
 * Runs one timed exercise of the Dia26 routine. onCreateView reads the 02 entries (title,
 * description, gif, video) and the 03 title from static Dia26 fields, loads the gif with Glide,
 * and starts a countdown of Dia26.timeSerie seconds that drives a number and a progress bar. The
 * pause, info, left and right handlers and onPause share the isPaused and isCanceled flags, which
 * every running timer checks on each tick before cancelling itself. timeRemaining keeps the last
 * ticked value so the continue button can start a fresh timer from it. A finished countdown goes
 * through onCountdownFinish, which replaces the content with a new P3; the left button loads P2
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P3;

public class M2 extends Fragment {

    /**
     * Animation is started in onStart and by continue, and stopped by pause, info, onStop and
     * onPause.
     */
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise, parsed from Dia26.timeSerie; it sets the initial timer length and the
     * divisor for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a running timer
     * cancels itself on its next tick while it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; ticks treat it exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a live tick; it stays 0 before the first tick, so
     * continuing that early starts a zero-length timer.
     */
    private long timeRemaining = 0;
    String video;
    /**
     * ejercicioNext is only used in spoken announcements from the right button and
     * onCountdownFinish.
     */
    String ejercicio, desc, gif, ejercicioNext;

    public M2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id looked up below must exist in fragment_clase_ejercicio; otherwise findViewById
        // returns null and the next call on it throws.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are copied once per view creation, so changes to the Dia26 fields show only when
        // the view is rebuilt.
        ejercicio = Dia26.ejercicio02;
        desc = Dia26.desc02;
        gif = Dia26.gif02;
        video = Dia26.video02;
        ejercicioNext = Dia26.ejercicio03;

        TextView tituloSerie = view.findViewById(R.id.titulo);
        tituloSerie.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously; the title is already set, so it shows before
        // the image arrives.
        Glide.with(this).load(gif).into(gifImageView);

        // Set up data for the LinearLayout
        final String ejercicioTitle = ejercicio;
        // Final copies let the anonymous info listener capture these values.
        final String ejercicioDesc = desc;
        final String ejercicioGif = gif;
        final String ejercicioVideo = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params02 = ejer2.getLayoutParams();
        // Height is in pixels and is edited on the existing params before the first layout pass,
        // so it applies without a separate layout request.
        params02.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the gif and setting isPaused halts the countdown while the details
                // screen is open; on return, it stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Create an Intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass data to DetailActCls using intent
                intent.putExtra("titulo", ejercicioTitle);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);

                // Start DetailActCls
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" (speech) and "pito" (whistle) switches; both are
        // read with a default of true, so a missing key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for non-numeric text; for example, "30" gives a 30
        // s exercise.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restore the remaining time and continue the timer
                long remainingMillis = timeRemaining;
                // The paused timer has already cancelled itself, so a new one is built from
                // timeRemaining; paused at 12400 ms, it resumes with 12400 ms.
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor turns remaining time into a percentage of the full
                            // duration: with duration 30 the divisor is 300, so 12400 ms gives 41
                            // (integer division) and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue follows the restart and is skipped only when "voz" is explicitly
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter); // Say "Weiter" out loud
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the timer actually stops on its next tick, and
                // timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa); // Say "Pausa" out loud
                }
                isPaused = true; // Set the isPaused flag to true
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised before the fragment is replaced, so the outgoing timer cancels
                // on its next tick instead of finishing and triggering onCountdownFinish.
                isPaused = true; // Stop the timer
                isCanceled = true; // Set the isCanceled flag to true
                // Navigate to the previous fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    // Announces the pausa string joined directly to this exercise's own title.
                    ttsManager.initQueue(textPausa + ejercicio); // Say "Pausa" out loud
                }
                // Swaps the content for a new P2 through loadFragment.
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Stop the timer
                isCanceled = true; // Set the isCanceled flag to true
                // Navigate to the next fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    // Unlike the left button, this one announces the following exercise's title.
                    ttsManager.initQueue(textPausa + ejercicioNext); // Say "Pausa" out loud
                }
                // Leads to the same P3 that onCountdownFinish loads.
                loadFragment(new P3());
            }
        });

        // Find the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so it shrinks from the other end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Although created after the listeners are registered, the manager exists before any click
        // or finish, because those run only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Set the duration of your countdown in milliseconds
        int durationsForCountdown = duration * 1000;

        // Start the countdown
        new CountDownTimer(durationsForCountdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // Only the animation restarts here; a timer stopped by onPause stays stopped until
        // continue.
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
        // Leaving the foreground stops the timer through the flag, and timeRemaining keeps the
        // point to resume from.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It resets the bar, whistles if "pito" is on, announces
     * the next exercise if "voz" is on, then moves to P3. It relies on the fragment still being
     * attached, because it uses getContext and getResources.
     */
    private void onCountdownFinish() {
        // Code to execute when the countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textPausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textPausa + ejercicioNext); // Announce the next exercise
        }
        // Navigation here sets no flags, because the timer that called it has already ended.
        loadFragment(new P3());
    }

    /**
     * Replaces whatever occupies content_main in the host activity. commit schedules the change
     * rather than applying it at once, and getActivity must be non-null, so the fragment has to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
