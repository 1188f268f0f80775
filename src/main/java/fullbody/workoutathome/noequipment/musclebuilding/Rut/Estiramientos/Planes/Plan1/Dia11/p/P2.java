/*
 * Runs the rest countdown shown before the second exercise of the Dia11 stretching day, then swaps
 * itself for the M2 fragment in the activity's content_main container. onCreateView copies the
 * exercise's name, description, gif and video from static fields on Dia11, builds the screen and
 * starts a timer of Dia11.timePause seconds. The timer and the click handlers share the isPaused
 * and isCanceled flags and timeRemaining. On each tick the timer stops itself once either flag is
 * set, and otherwise it records the milliseconds left; the continue button then starts a fresh
 * timer from that value. Spoken cues and the whistle depend on the "voz" and "pito" preferences,
 * both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M2;

public class P2 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, onPause and both navigation arrows; a running timer
     * checks it on each tick and stops itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation arrows, so a timer left over from this screen stops before the
     * next fragment takes its place; continue clears it again.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Milliseconds left at the last tick of whichever timer ran; continue restarts from here.
     */
    private long timeRemaining = 0;

    /**
     * Rest length in seconds parsed from Dia11.timePause; it scales both the start value and the
     * progress arithmetic, so it must be a non-zero integer string.
     */
    private int duration;
    private SharedPreferences sharedPref;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name and is spoken only when the user goes
        // back with the left arrow.
        ejercicio0Name = Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second step of the day's exercise strip by tinting its icon dark red; the
        // height of 100 is in pixels.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener pass these values to the detail screen.
        final String titu  = ejercicioName;
        final String des  = ejercicioDesc;
        final String g  = ejercicioGif;
        final String v  = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opens the detail screen with the exercise data under the keys titulo, desc, gif
                // and video; the countdown is paused first so the rest time does not run out while
                // it is shown.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds for the timer, e.g. a timePause of 10 gives 10000.
        long counterValue = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only isPaused is set here, so the countdown stops at its next tick and waits for
                // continue while the fragment stays on screen.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the fragment is replaced, so the running timer
                // stops instead of later firing its own transition to M2.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                // Going back loads M1 and announces the previous exercise's name.
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Skipping the rest loads M2 at once and announces the coming exercise.
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;

                // Resuming builds a new timer from the saved remainder, because the old one
                // cancelled itself when it saw the pause flag.
                long timerPaused = timeRemaining;

                new CountDownTimer(timerPaused, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // currentProgress ranges from 100 to 0
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 10, 5000 ms left gives
                            // 5000 / 100 = 50.
                            long currentProgress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) currentProgress);
                            // Update time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one goes to M2 without the whistle or
                    // the spoken name.
                    public void onFinish() {
                        loadFragment(new M2());
                    }

                }.start();

            }
        });

        // Ticks every 100 ms; while neither flag is set, it shows whole seconds left and a
        // progress value from 100 down to 0.
        new CountDownTimer(counterValue, 100) {

            public void onTick(long millisUntilFinished) {

                // currentProgress ranges from 100 to 0
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is the number of milliseconds per percent, so with duration 10
                    // a start of 10000 ms gives 10000 / 100 = 100 and 2500 ms left gives 25, while
                    // the timer text shows 2500 / 1000 = 2.
                    long currentProgress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) currentProgress);
                    // Update time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the rest runs out, the whistle and the spoken name of the next exercise come
            // before the switch to M2.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);

                loadFragment(new M2());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible; onStop, onPause, pause and info
        // stop it again.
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
        // Leaving the screen also pauses the countdown, and nothing restarts it on return: the
        // user has to tap continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() supplies the fragment manager.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace swaps out whatever sits in content_main, this fragment included, for the given
        // one.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
