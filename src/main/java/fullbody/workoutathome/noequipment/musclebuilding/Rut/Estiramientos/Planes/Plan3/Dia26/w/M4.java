/*
 * Runs one timed exercise of the Dia26 routine, taken from the 04 fields, with the 05 title kept
 * for announcements. onCreateView starts a countdown of Dia26.timeSerie seconds that refreshes a
 * number and a progress bar. Pausing, opening details, the left and right buttons and onPause all
 * act through the isPaused and isCanceled flags, which each tick reads before cancelling its own
 * timer. The continue button starts a new timer from timeRemaining, the last ticked value. At the
 * end, onCountdownFinish moves to a new P5, while the left button moves to P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p.P5;

public class M4 extends Fragment {

    /**
     * Animation starts in onStart and on continue, and stops on pause, info, onStop and onPause.
     */
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds from Dia26.timeSerie; the initial timer length and the progress
     * divisor both come from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Written true by pause, info, left, right and onPause, and false only by continue; a running
     * timer cancels itself at the next tick while it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this; ticks treat it like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated by every uncancelled tick; before the first tick it is 0, and continuing then starts
     * a zero-length timer.
     */
    private long timeRemaining = 0;
    String video;
    /**
     * ejercicioNext is spoken by the right button and by onCountdownFinish.
     */
    String ejercicio, desc, gif, ejercicioNext;

    public M4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids looked up below come from this shared layout; an absent one yields null and a
        // crash on the next call.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static Dia26 values are snapshotted here and are not re-read during this view's
        // lifetime.
        ejercicio = Dia26.ejercicio04;
        desc = Dia26.desc04;
        gif = Dia26.gif04;
        video = Dia26.video04;
        ejercicioNext = Dia26.ejercicio05;

        TextView tituloSerie = view.findViewById(R.id.titulo);
        tituloSerie.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif is fetched asynchronously by Glide.
        Glide.with(this).load(gif).into(gifImageView);

        // Set up data for the LinearLayout
        final String ejercicioTitle = ejercicio;
        // Effectively final copies for use inside the info listener.
        final String ejercicioDesc = desc;
        final String ejercicioGif = gif;
        final String ejercicioVideo = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params01 = ejer4.getLayoutParams();
        // Gives the ejer4 marker a 100-pixel height by editing its params before the first layout
        // pass.
        params01.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the details screen is up, the countdown stays halted, and it remains so
                // after returning until continue is pressed.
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

        // Speech ("voz") and whistle ("pito") are both treated as on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw; "20" gives a 20-second exercise.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Without clearing both flags first, the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // Restore the remaining time and continue the timer
                long remainingMillis = timeRemaining;
                // A fresh timer continues from timeRemaining; after stopping at 5600 ms, it runs
                // for 5600 ms.
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5600 ms shows 28 and 20000
                            // ms shows 100, the percentage of time still left.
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
                // The resume cue is spoken unless "voz" is false.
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
                // The timer halts on its next tick once the flag below is seen; timeRemaining then
                // holds the resume point.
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
                // Raising both flags before leaving makes the old timer cancel instead of
                // finishing and navigating a second time.
                isPaused = true; // Stop the timer
                isCanceled = true; // Set the isCanceled flag to true
                // Navigate to the previous fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.pausa);
                    // Announces the pausa string concatenated with this exercise's title.
                    ttsManager.initQueue(textPausa + ejercicio); // Say "Pausa" out loud
                }
                // Replaces this screen with a new P4.
                loadFragment(new P4());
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
                    // Names the following exercise, unlike the left button.
                    ttsManager.initQueue(textPausa + ejercicioNext); // Say "Pausa" out loud
                }
                // Same target as a completed countdown.
                loadFragment(new P5());
            }
        });

        // Find the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation draws the bar mirrored, so it empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created late in onCreateView, yet before any listener or timer callback can use it.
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
        // Only the gif resumes; the timer needs continue.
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
        // Leaving the foreground stops the timer via the flag, preserving timeRemaining for a
        // later continue.
        isPaused = true;
    }

    /**
     * Called by either timer's onFinish. It clears the bar, whistles and speaks the next title
     * according to the preferences, then loads P5. getContext and getResources require the
     * fragment to still be attached.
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
        // The finished timer needs no flags set before navigating.
        loadFragment(new P5());
    }

    /**
     * Replaces the fragment in content_main; commit schedules the change, and a detached fragment
     * would make getActivity return null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
