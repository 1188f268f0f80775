/*
 * Drives the timed screen for the ejercicio14, desc14, gif14 and video14 fields of Dia11, with the
 * countdown length taken from Dia11.timeSerie. The countdown, the progress bar and the continue
 * and pause buttons share the isPaused, isCanceled and timeRemaining fields. A running timer stops
 * itself when it sees a flag, and continue builds a new timer from the saved remainder. The left
 * arrow returns to P14, while the right arrow and the end of the countdown both announce
 * ejercicio15 and load P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P15;

public class M14 extends Fragment {
    /**
     * ejercicioNext is the name announced when moving on to P15.
     */
    String ejercicioNext, desc, gif, video, ejercicio;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private boolean isPaused = false;
    /**
     * Both flags are read on every tick of whichever timer is running. Since no timer is stored,
     * setting one is how pause, info and navigation stop it.
     */
    private boolean isCanceled = false;
    /**
     * This holds the last remaining time shown by a tick and is the starting length for the timer
     * made by continue. It is 0 before any tick.
     */
    private long timeRemaining = 0; // Store remaining time

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read once at view creation, so the screen shows Dia11's values as they were at
        // that moment.
        ejercicio = Dia11.ejercicio14;
        desc = Dia11.desc14;
        gif = Dia11.gif14;
        video = Dia11.video14;
        ejercicioNext = Dia11.ejercicio15;

        TextView itemView = view.findViewById(R.id.titulo);
        itemView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these final copies of the fields.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iconoOnline = view.findViewById(R.id.ejer14);
        iconoOnline.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not density-independent units.
        iconoOnline.getLayoutParams().height = 100;

        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and it stays paused after return until
                // continue is pressed.
                isPaused = true;

                Intent detallesActivity = new Intent(getContext(), DetailActCls.class);
                detallesActivity.putExtra("titulo", titu);
                detallesActivity.putExtra("desc", des);
                detallesActivity.putExtra("gif", g);
                detallesActivity.putExtra("video", v);
                startActivity(detallesActivity);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie value that is not an integer throws here. "45", for example, gives a
        // 45-second series.
        duration = Integer.parseInt(Dia11.timeSerie); // series duration in seconds

        // "Continuar" button
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts with whatever timeRemaining holds. Clearing both flags just
                // before matters, because a set flag would cancel it on its first tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if timer is paused or canceled
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining milliseconds are scaled to 0–100. With duration 45,
                            // 9000 ms left gives 9000 / 450 = 20, and the full 45000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // save remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default, since "voz" falls back to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String calambur = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(calambur);
                }
            }
        });

        // "Pausar" button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String calambur = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(calambur);
                }
                // The flag takes effect on the timer's next tick, not immediately.
                isPaused = true; // set timer to paused
            }
        });

        ImageView anteriorButton = view.findViewById(R.id.left);
        anteriorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags before replacing the fragment stops the old timer from ticking
                // on and later reaching onFinish.
                isPaused = true; // set timer to paused
                isCanceled = true; // set timer to canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String calambur = getResources().getString(R.string.pausa);
                    String ntxt = ejercicio;
                    // The spoken text is the pausa string joined directly to this exercise's own
                    // name.
                    ttsManager.initQueue(calambur + ntxt);
                }
                P14 frag = new P14();
                loadFragment(frag);
            }
        });

        ImageView siguienteButton = view.findViewById(R.id.right);
        siguienteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // set timer to paused
                isCanceled = true; // set timer to canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String calambur = getResources().getString(R.string.pausa);
                    String ntxt = ejercicioNext;
                    ttsManager.initQueue(calambur + ntxt);
                }
                // The right arrow leads to P15, the same place the finished countdown leads to.
                P15 frag = new P15();
                loadFragment(frag);
            }
        });

        // initialize ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so it empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        // The manager is ready before any listener or timer callback can use it.
        ttsManager.init(getContext());

        // start timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check if timer is paused or canceled
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save remaining time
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
        // This restarts only the animation; the countdown stays paused.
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
        // Pausing here keeps timeRemaining for continue.
        isPaused = true; // set timer to paused
    }

    /**
     * Clears the bar, whistles if "pito" (default true) is set, speaks the next exercise name if
     * "voz" is set, then shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // play whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String calambur = getResources().getString(R.string.pausa);
            String ntxt = ejercicioNext;
            ttsManager.initQueue(calambur + ntxt);
        }
        P15 frag = new P15();
        loadFragment(frag);
    }

    // Method to load a fragment
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is null otherwise. commit schedules
        // the replacement in content_main and does not apply it at once.
        FragmentManager fragmentManager =
                getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
