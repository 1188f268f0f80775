/*
 * Runs the first timed exercise of the Dia15 stretching day. It takes that exercise's data and the
 * second exercise's name from static fields on Dia15, shows the title and gif, and counts down
 * Dia15.timeSerie seconds, ticking every 100 ms. The click listeners, the countdowns and onPause
 * share isPaused, isCanceled and timeRemaining. Listeners only change these flags, each timer
 * cancels itself on the next tick that sees a flag set, and Continue builds a new timer from the
 * saved time. The right arrow and a finished countdown both replace this fragment with P2, while
 * the left arrow only pauses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.pause.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Copied from Dia15 in onCreateView. ejercicioNext is never shown, only spoken in the prompts
     * that lead to P2.
     */
    String ejercicio,desc,gif,video,ejercicioNext;


    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by Pause, the left arrow, the info panel, the right arrow and onPause, and cleared only
     * by Continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right arrow before moving to P2, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The first exercise's fields and the second exercise's name must already be set on Dia15
        // when this fragment builds its view.
        ejercicio = Dia15.ejercicio01;
        desc = Dia15.desc01;
        gif = Dia15.gif01;
        video = Dia15.video01;
        ejercicioNext = Dia15.ejercicio02;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener and sent to DetailActCls as the titulo, desc,
        // gif and video extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Shows the ic_tool_8 image in the ejer1 slot and sets its height to 100 raw pixels.
        ImageView ejer1 = rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        ejer1.getLayoutParams().height = 100;

        LinearLayout linearLayoutGif1 = rootView.findViewById(R.id.info);

        linearLayoutGif1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the info panel pauses the step without a spoken prompt; Continue must be
                // pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent idact = new Intent(getContext(), DetailActCls.class);
                idact.putExtra("titulo", titu);
                idact.putExtra("desc", des);
                idact.putExtra("gif", g);
                idact.putExtra("video", v);
                startActivity(idact);
            }
        });

        // Default preferences supply the voz and pito switches; both count as enabled when
        // missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as text; a value that is not a plain integer makes parseInt throw and view
        // creation fail.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before the new timer starts keeps it from cancelling itself
                // at its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the value at click time, and its ticks then keep
                // overwriting the field.
                long timeRemainingNow = timeRemaining;
                new CountDownTimer(timeRemainingNow, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        // Checked on every 100 ms tick, so a pause or skip stops this timer within
                        // one tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeLeft / 1000));
                            // Remaining time as a percentage of the full time. For example, a
                            // duration of 20 gives a divisor of 200, so 7500 ms left sets 37.
                            int progress = (int) (timeLeft / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = timeLeft;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs when this timer reaches zero without having cancelled itself.
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can reach
                    // this listener.
                    ttsManager.initQueue(weiter);
                }

            }
        });
        ImageView buttonPausar = rootView.findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The running timer sees this at its next tick, and timeRemaining keeps the last
                // unpaused value.
                isPaused = true;
            }
        });

        ImageView buttonSaltar = rootView.findViewById(R.id.left);
        buttonSaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This arrow does not navigate. It stops the gif, speaks the pause prompt when voz
                // is on, and sets isPaused, just like Pause.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        ImageView buttonSaltarRi = rootView.findViewById(R.id.right);
        buttonSaltarRi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags let the old timer cancel itself at its next tick after P2 has
                // replaced this fragment.
                isPaused = true;
                isCanceled = true;
                                if(sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioSig = ejercicioNext;

                    ttsManager.initQueue(pausa + ejercicioSig);
                }

                // P2 from the pause package, the same screen a finished countdown loads.
                loadFragment(new P2());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking fill is anchored at the other end of the bar.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached; they only read it when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 30 becomes 30000 ms for the first timer.
        long timeRemainingNow = duration * 1000;
        new CountDownTimer(timeRemainingNow, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds rounded down, so 999 ms left shows 0.
                    textView.setText(String.valueOf(timeLeft / 1000));
                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only unpaused ticks save this value, and it is the value Continue resumes
                    // from.
                    timeRemaining = timeLeft;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Runs when the first timer reaches zero without having been cancelled by a flag.
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only. A countdown stopped by onPause stays stopped until Continue is
        // pressed.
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
        // Pausing the fragment stops the countdown through the flag, at the next tick.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles when pito is on, and announces ejercicioNext when voz is on,
     * before P2 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }

        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioSig = ejercicioNext;

            ttsManager.initQueue(pausa + ejercicioSig);
        }
        loadFragment(new P2());
    }
    /**
     * Puts the given fragment into content_main. This needs an attached activity, since
     * getActivity() is used directly; the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
