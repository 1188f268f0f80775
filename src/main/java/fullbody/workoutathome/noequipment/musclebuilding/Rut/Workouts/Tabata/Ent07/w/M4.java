/*
 * Shows one exercise screen built from the 04 fields of Tabata07Act and counts it down for
 * timeSerie seconds, updating a seconds label and a percentage bar every 100 ms. Control passes
 * through three shared fields: isPaused and isCanceled, which every tick checks before doing any
 * work, and timeRemaining, from which the continue button starts a replacement timer. Reaching
 * zero calls onCountdownFinish, which plays the enabled cues and loads P5, while the arrow buttons
 * load a neighbouring screen at once through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.pause.Tabata07PauseExercise4Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P5;

/**
 * Fourth work step of this Tabata routine: shows exercise 04 with a countdown, then moves on to
 * P5. The previous rest step is Tabata07PauseExercise4Fragment.
 */
public class M4 extends Fragment {
    /**
     * Read from the static fields of Tabata07Act in onCreateView, so they hold whatever that
     * activity had when this view was created.
     */
    String ejercicio, desc, video, gif, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for one exercise, parsed from Tabata07Act.timeSerie; it is both the timer
     * length and part of the divisor in the percentage formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared only by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded while running; if continue is pressed before any unpaused tick,
     * the new timer is given 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata07Act.ejercicio04;
        desc = Tabata07Act.desc04;
        gif = Tabata07Act.gif04;
        video = Tabata07Act.video04;
        ejercicioNext = Tabata07Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer4 = (ImageView) view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Only the ejer4 indicator gets the ic_tool_8 icon and the 100-pixel height; this fragment
        // leaves the other indicators as the layout defines them.
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses like the pause button but without a prompt, so the countdown waits while
                // the detail activity is in front.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; a zero value would
        // make the progress divisor zero.
        duration = Integer.parseInt(Tabata07Act.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press creates a fresh timer over the saved remainder; timeRemaining keeps
                // being updated, so a later pause can again resume from the exact tick.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 30, 9000 ms left gives 9000 / 300 = 30, meaning 30
                            // percent of the exercise remains.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause or cancel the timers
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken prompt comes after the timer has already started, so speech does not
                // delay the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer at its next tick, so it cannot reach onFinish
                // and load P5 after this screen has gone back.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;

                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                // The back arrow returns to Tabata07PauseExercise4Fragment, the rest step before this exercise.
                loadFragment(new Tabata07PauseExercise4Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;

                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                // P5 follows this screen; the prompt above names ejercicioNext, the 05 exercise,
                // not the current one.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking percentage drain toward the opposite end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication, then widened to long: 30 seconds gives 30000 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation, so 29950 ms still shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on every running tick, so a pause loses at most one 100 ms step.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause or cancel the timers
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

        // Restarts the animation on every start, but the countdown only resumes through the
        // continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause runs before onStop and has already set isPaused, so this only stops the
        // animation.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The timer is not cancelled here; it cancels itself at its next tick once it sees the
        // flag.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero: it clears the bar, whistles if "pito"
     * is on, announces ejercicioNext if "voz" is on, then loads P5.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prev = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;

            String text = prev + exercise;
            // The pausa string and the next exercise name are joined directly, with no separator.
            ttsManager.initQueue(text);
        }

        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() supplies the fragment
        // manager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
