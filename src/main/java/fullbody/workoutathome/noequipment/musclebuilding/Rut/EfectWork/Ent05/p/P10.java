/*
 * Runs the rest period before the tenth exercise of the Ent05 routine, showing that exercise's
 * name and GIF from Ent05Act's static fields. It counts down Ent05Act.timePause seconds, updating
 * a number and a progress bar every 100 ms. The shared flags isPaused and isCanceled make a
 * running countdown cancel itself at its next tick. timeRemaining keeps the last remaining
 * milliseconds, so the continue button can start a new timer from there. When a timer finishes, or
 * the user skips either way, the fragment in content_main is replaced with M10 or M9; spoken cues
 * go through TTSManager while the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M9;

public class P10 extends Fragment {

    /**
     * Created and initialised in onCreateView; every button and the finish handlers use it to
     * queue speech.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Pause length in seconds, parsed from Ent05Act.timePause; it is also the divisor for the
     * progress percentage.
     */
    private int duration;
    /**
     * Checked on every countdown tick; setting it true makes the running timer cancel itself at
     * its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; it stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is used only for the voice cue of the back button.
        ejercicio0Name = Ent05Act.ejercicio09;
        ejercicioName = Ent05Act.ejercicio10;
        ejercicioDesc = Ent05Act.desc10;
        ejercicioGif = Ent05Act.gif10;
        ejercicioVideo = Ent05Act.video10;

        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the tenth marker in red and sets its height to 100 raw pixels, since layout
        // params are measured in pixels.
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details pauses the countdown, and it stays paused after the user
                // returns until the continue button is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //******************
        // Text to Speech
        //******************
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get parameters
        duration = Integer.parseInt(Ent05Act.timePause);

        // Progress Bar
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180F);

        // Get the TextView
        textView = view.findViewById(R.id.timer);

        // TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a timePause of "30" gives 30000.
        long durationMillis = duration * 1000;

        //*************
        // Buttons
        //*************
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels itself at its next tick, while timeRemaining keeps the
                // value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels at its next tick instead of later
                // firing onFinish and loading M10 over the new fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, whose name was read from ejercicio09.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M10());
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining; for example, if paused at 12400 ms, a new
                // 12.4-second timer starts. The earlier timer cancelled itself on its first tick
                // after the pause.
                MyCountDown(timeRemaining);

            }

            private void MyCountDown(long timeRemaining) {
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12400 ms shows 12.
                            int sec = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(sec));

                            // Gives the remaining time as a percentage of the full pause; with
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el valor de timeRemaining
                            P10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path plays no whistle and speaks no name before loading M10, unlike
                        // the first timer's finish.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //*************
        // PauseTime
        //*************

        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    int sec = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(sec));

                    int prog = (int) (millisUntilFinished / (duration * 10));

                    //set the current progress
                    progressBar.setProgress(prog);

                    // Actualizar el valor de timeRemaining
                    P10.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle and the voice cue default to on when the preference has never
                // been set.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Zeroed explicitly, because the last tick before finishing can leave a small
                // nonzero value on the bar.
                progressBar.setProgress(0);
                loadFragment(new M10()); // nextExercise
            }
        }.start();

        return view;
    }


    @Override public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer resumes
     * only through the continue button.
     */
    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main with no back-stack entry, so back does not return to
     * this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
