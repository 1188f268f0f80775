/*
 * Shows the rest countdown that comes before exercise 13 of the PainEnt05 routine. It loads that
 * exercise's name, description, GIF and video from static fields of PainEnt05, animates the GIF,
 * and counts down PainEnt05.timePause seconds. The button handlers, the lifecycle callbacks and
 * both timers share the flags isPaused and isCanceled; a timer checks them on each tick and
 * cancels itself once either is set. Continue starts a new timer from timeRemaining. A finished
 * countdown or the forward button loads M13 through loadFragment, and the back button loads M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Name of the preceding exercise, announced when the back button is pressed.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continue resets this, so a countdown halted by onPause or by the info screen stays
     * halted until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, which also swap this fragment out; continue resets it along
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds; it gives the starting time and is also the divisor for progress.
     */
    private int duration;
    /**
     * Milliseconds remaining at the last tick that ran while unpaused; it stays 0 until such a
     * tick has occurred.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //ENTRENAMIENTO -----
        ejercicio0Name = PainEnt05.ejercicio12;
        ejercicioName = PainEnt05.ejercicio13;
        ejercicioDesc = PainEnt05.desc13;
        ejercicioGif = PainEnt05.gif13;
        ejercicioVideo = PainEnt05.video13;

        TextView ejerName = view.findViewById(R.id.titulo);
        ejerName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView mImageView = view.findViewById(R.id.ejer13);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        mImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is a fixed 100 px on every screen density.
        mImageView.getLayoutParams().height = 100;

        // Final copies of the detail values, captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout mInfo= view.findViewById(R.id.info);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the detail screen halts the countdown, and coming back does not restart
                // it because only continue resets isPaused.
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

        //  PAUSA ----
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal integer; the
        // value must also be nonzero, since each tick divides by duration * 10.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar half a turn, so it empties from the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, multiplied as int before widening; for example, a timePause of
        // 20 gives 20000.
        long millisInFuture = duration * 1000;

        //  PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues depend on the voz preference, which counts as on when it has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        //  IR AL ANTERIOR
        ImageView backwards = view.findViewById(R.id.left);
        backwards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting isCanceled makes any running timer cancel itself on its next tick
                // instead of continuing behind the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the preceding exercise (ejercicio12) before M12 replaces this
                    // screen.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                M12 fragmentTwo = new M12();
                loadFragment(fragmentTwo);

            }
        });

        //  IR AL SIGUIENTE
        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Ends the pause early and announces the current exercise immediately.
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                M13 fragmentTwo = new M13();
                loadFragment(fragmentTwo);

            }
        });

        //  CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the time stored by the last active tick rather than the full
                // rest; pausing at 8700 ms left restarts an 8700 ms timer.
                long millisInFuture = timeRemaining;

                // Same 100 ms tick as the first timer, but its onFinish moves straight to M13
                // without the whistle or the spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds remaining, rounded down: 8700 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time by the rest length: with duration 20 and
                            // 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so a paused timer leaves the value from
                            // its last active tick for continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        M13 fragmentTwo = new M13();
                        loadFragment(fragmentTwo);

                    }
                }.start();

            }
        });

        // First countdown over the whole rest, started as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {

                // The whistle depends on the pito preference, which counts as on when it has never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                // Clears the bar, since the final tick may have left a small nonzero value.
                progressBar.setProgress(0);

                M13 fragmentOne = new M13();
                loadFragment(fragmentOne);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, for example after returning from
        // DetailActCls, while the countdown stays paused.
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
        // Going to the background stops the countdown on its next tick, and it stays stopped until
        // continue is pressed.
        isPaused = true;

    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity; getActivity() is null once the
     * fragment is detached, so it must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
