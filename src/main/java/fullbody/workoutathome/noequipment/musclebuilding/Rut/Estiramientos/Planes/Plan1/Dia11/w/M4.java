/*
 * Runs the timed screen for the fourth exercise of Dia11, with name, description, gif and video
 * taken from Dia11's 04 fields and a length of Dia11.timeSerie seconds. A CountDownTimer drives
 * the seconds text and progress bar and records timeRemaining, but only while isPaused and
 * isCanceled are both false. A tick that finds either flag set cancels that timer. Continue
 * restarts counting from timeRemaining with a new timer. Finishing or skipping moves to P5 and
 * back moves to P4, with optional speech and, on finishing, an optional whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    /**
     * Seconds per run, parsed once per view. It also scales the progress value, so it must be
     * positive.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Checked by every tick. It is raised by info, pause, back, skip and onPause and lowered only
     * by continue.
     */
    private boolean isPaused = false;

    /**
     * Raised only by back and skip as this fragment is being replaced, so any running timer stops
     * at its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time recorded by an unpaused tick. It is 0 before the first tick and becomes
     * the length of the timer that continue builds.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is the fifth exercise's name, announced on the way to P5.
        ejercicio = Dia11.ejercicio04;
        desc = Dia11.desc04;
        gif = Dia11.gif04;
        video = Dia11.video04;
        ejercicioNext = Dia11.ejercicio05;

        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);


        // Glide puts the gif into the view; onStart, onStop, onPause and the buttons start and
        // stop it.
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies for the info intent extras, taken when the view is created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = root.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The ejer4 slot alone gets ic_tool_8 and a 100 px height, matching M2 and M3 for their
        // slots.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses both gif and count, so the count stays stopped after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity2Intent = new Intent(getContext(), DetailActCls.class);
                activity2Intent.putExtra("titulo",  titu);
                activity2Intent.putExtra("desc",  des);
                activity2Intent.putExtra("gif",  g);
                activity2Intent.putExtra("video",  v);
                startActivity(activity2Intent);
            }
        });


        // initialize SharedPreferences instance
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "20" gives 20 seconds; a string that is not an integer makes parseInt
        // throw NumberFormatException.
        String timeLaunch = Dia11.timeSerie;
        // duration in seconds
        duration = Integer.parseInt(timeLaunch);

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing both flags comes before the timer starts; otherwise the new timer would
                // cancel itself on its first tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown
                long timeLeftInMillis = timeRemaining;
                // Counts only what was left: 5 600 ms saved runs a 5.6 s timer. The earlier timer
                // cancelled itself on its first tick after the pause.
                new CountDownTimer(timeLeftInMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 5 000 ms left gives 5 000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // A missing "voz" key reads as true, so continue is spoken unless speech was
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }

        });


        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The timer is not cancelled here but stops on its next tick, leaving
                // timeRemaining as last shown.
                isPaused = true;
            }
        });


        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Back speaks this exercise's own name, since P4 precedes it; skip and finish
                    // speak the next one.
                    String msg2 = ejercicio;
                    ttsManager.initQueue(msg + msg2);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }

        });

        ImageView skip = root.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String msg2 = ejercicioNext;
                    ttsManager.initQueue(msg + msg2);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }

        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from its other end as progress drops.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Set after the listeners are attached, which works because they read the field only when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run lasts duration × 1000 ms, for example 20 000 ms for 20 seconds.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation: 19 950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts the gif only, so a count paused by onPause resumes only through continue.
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
        isPaused = true;
    }

    /**
     * Closes the exercise at zero. It clears the bar, whistles if "pito" is true (default true),
     * speaks the next name if "voz" is true, and shows P5 just as skip does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String msg2 = ejercicioNext;
            ttsManager.initQueue(msg + msg2);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);
    }



    /**
     * Swaps the given fragment into content_main. getActivity() must return the host, and commit()
     * throws IllegalStateException after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
