/*
 * Runs one timed exercise screen of the Ent04 routine, this time for the fifth exercise, with the
 * sixth exercise's name kept for the announcement that comes after it. The exercise data comes
 * from Ent04Act's static fields, and the countdown length comes from Ent04Act.timeSerie in
 * seconds. Button handlers, onPause and the two countdown timers talk only through isPaused,
 * isCanceled and timeRemaining: raised flags make the live timer cancel itself, and continue
 * builds a new timer from the saved time. Finishing or pressing an arrow may whistle and speak,
 * then loadFragment swaps in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P6;

public class M5 extends Fragment {
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Any handler that leaves or interrupts the countdown sets this, and the active timer cancels
     * itself when its next tick sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, since those replace this fragment. Continue resets it to
     * false.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every normal tick. Continue uses it as the length of the resumed countdown, and
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;


    /**
     * Set from Ent04Act in onCreateView. ejercicioNext supplies the name spoken before P6.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Snapshot of Ent04Act's fifth-exercise fields at view creation; later changes there do
        // not reach this screen.
        ejercicio = Ent04Act.ejercicio05;
        desc = Ent04Act.desc05;
        gif = Ent04Act.gif05;
        video = Ent04Act.video05;
        ejercicioNext = Ent04Act.ejercicio06;

        // Set exercise name
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        // Set exercise gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The anonymous info listener needs effectively final values, so the fields are copied
        // into locals first.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer5 = (ImageView) rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // The ejer5 image gets ic_tool_8 and a 100-pixel height, set before the first layout pass
        // so no extra layout request is needed.
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail activity freezes the gif and pauses the countdown. It does
                // not resume by itself; the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Set timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds. A non-numeric timeSerie throws NumberFormatException, and a
        // value of 0 would make the progress step divide by zero.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // The previous timer has already cancelled itself on a tick that saw the pause, so
                // this one picks up where it left off. Example: duration 40 and 20000 ms saved
                // gives a progress of 20000 / 400 = 50 at the first tick.
                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole duration remaining, always measured against
                            // duration rather than against the resumed span.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Preference keys default to true, so sound and speech are on until turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag. The timer notices on its next tick and timeRemaining
                // holds the last value shown.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises both flags so the timer cannot keep ticking on a screen that is about to
                // be replaced. It then announces the pausa string plus this exercise's name and
                // shows P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(pasar + ejerc);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pasar = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(pasar + ejerc);
                }
                // P6 is also where onCountdownFinish leads, so skipping and finishing end on the
                // same screen.
                loadFragment(new P6());
            }
        });

        // Set Progress Bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks from the opposite side.
        progressBar.setRotation(180);

        // Set Timer Count Text
        textView = rootView.findViewById(R.id.timer);

        // Set Text-to-speech
        ttsManager = new TTSManager();
        // Initialised before the countdown starts and before the view is returned, so every
        // handler and tick finds ttsManager set.
        ttsManager.init(getContext());
        // Initialize CountDownTimer
        long millisInFuture = duration * 1000;
        // The int product duration * 1000 is widened to long, e.g. 45 seconds becomes 45000 ms,
        // with a tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9990 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Runs after onCreateView, so the gif view exists. Only the animation resumes; the countdown
     * stays paused until continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the gif when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the gif when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the gif when the fragment pauses
        gifImageView.stopAnimation();
        // The screen going out of view raises isPaused, so the countdown halts on its next tick.
        isPaused = true;
    }


    /**
     * Reached from either timer's onFinish. It empties the bar, whistles when "pito" is on, speaks
     * the pausa string plus the sixth exercise's name when "voz" is on, and loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pasar = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pasar + ejer);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment shown in content_main. It needs the fragment attached so that
        // getActivity() is non-null, and the commit is applied later rather than at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
