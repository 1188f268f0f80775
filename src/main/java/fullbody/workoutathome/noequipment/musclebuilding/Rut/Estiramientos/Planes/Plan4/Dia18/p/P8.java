/*
 * Runs a countdown rest screen before an exercise of the Dia18 set, showing that exercise's name
 * and animated GIF, and replaces itself with an M8 fragment when the countdown ends. onCreateView
 * reads the exercise data from static Dia18 fields, wires the buttons and starts the first timer.
 * All timers and click handlers share the isPaused, isCanceled and timeRemaining fields: a running
 * timer cancels itself on its next tick once either flag is set, and the play button starts a new
 * timer from the last recorded remaining time. Spoken cues and the whistle follow the "voz" and
 * "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises.M8;

public class P8 extends Fragment {

    /**
     * Read from Dia18.ejercicio07 and announced only by the left button; the other four strings
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Set by the pause, detail and navigation buttons and by onPause; each timer checks it on
     * every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; play clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, so it stays 0 until a tick has run; the play
     * button restarts from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio07;
        ejercicioName = Dia18.ejercicio08;
        ejercicioDesc = Dia18.desc08;
        ejercicioGif = Dia18.gif08;
        ejercicioVideo = Dia18.video08;

        TextView infoText = view.findViewById(R.id.titulo);
        infoText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView tutorialBtn = view.findViewById(R.id.ejer8);
        tutorialBtn.setImageResource(R.drawable.ic_ejercicios);
        // The tint uses the SRC_IN mode, so the icon's opaque pixels take the dark red color.
        tutorialBtn.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = tutorialBtn.getLayoutParams();
        // Set in pixels on the button's existing layout params object.
        params.height = 100;

        // Copied into final locals so the detail listener sends the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout detailBTN = view.findViewById(R.id.info);
        detailBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the countdown; returning does not restart it,
                // only the play button does.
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
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia18.timePause must hold a decimal integer string giving seconds, or Integer.parseInt
        // throws NumberFormatException.
        duration = Integer.parseInt(Dia18.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, e.g. a timePause of "30" gives 30000.
        final long timerDuration = (duration) * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the announcement depends on the preference; the countdown stops at its next
                // tick either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick rather than
                // keep updating this fragment after it is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment exFragment = new M8();
                loadFragment(exFragment);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the ticks of the new timer run.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with 100 ms ticks; unlike the first timer, its finish
                // loads M8 without the whistle or announcement.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // share of the pause still left, in percent
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a pause or navigation; timeRemaining
                            // keeps the value from the tick before.
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First timer, started as soon as the view is built, counting the full pause with 100 ms
        // ticks.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // share of the pause still left, in percent
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // At zero the whistle and the exercise name play as the preferences allow, then
                // the bar is emptied before the fragment is replaced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates whenever the fragment starts, even while the countdown stays paused.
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
        // Leaving the foreground also halts the countdown; only the play button starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the manager whose
        // content_main container is replaced.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
