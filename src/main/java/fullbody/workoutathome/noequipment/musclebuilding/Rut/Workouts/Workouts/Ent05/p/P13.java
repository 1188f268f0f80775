/*
 * Shows the rest screen that comes before the thirteenth exercise of the Ent05 routine, with a
 * countdown, its animation and voice cues. onCreateView reads the exercise data from static fields
 * of Ent05Activity, wires the buttons and starts a countdown whose length comes from
 * Ent05Activity.timePause in seconds. The timer and the buttons share the isPaused, isCanceled and
 * timeRemaining fields: a pause makes the running timer cancel itself on its next tick, and
 * "continuar" starts a new timer from the saved remaining time. When the countdown ends, or on
 * "right", M13 replaces this fragment; "left" goes back to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this rest.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent05Activity.ejercicio12;
        ejercicioName = Ent05Activity.ejercicio13;
        ejercicioDesc = Ent05Activity.desc13;
        ejercicioGif = Ent05Activity.gif13;
        ejercicioVideo = Ent05Activity.video13;
        TextView ejerciHeader = view.findViewById(R.id.titulo);
        ejerciHeader.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerciImag = view.findViewById(R.id.ejer13);
        ejerciImag.setImageResource(R.drawable.ic_ejercicios);
        ejerciImag.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels; the params object is changed in place before the first
        // layout pass, so no extra layout request is made.
        ViewGroup.LayoutParams params = ejerciImag.getLayoutParams();
        params.height = 100;

        // Copies fixed at view creation, so the detail screen always gets this exercise's data
        // even if the fields change later.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown, so on return the user must press
        // "continuar" to resume it.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent iDetailEjercicio = new Intent(getContext(), DetailActCls.class);
                iDetailEjercicio.putExtra("titulo", titu);
                iDetailEjercicio.putExtra("desc", des);
                iDetailEjercicio.putExtra("gif", g);
                iDetailEjercicio.putExtra("video", v);
                startActivity(iDetailEjercicio);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string; for "10" the
        // rest lasts 10 seconds.
        duration = Integer.parseInt(Ent05Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as the time runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer sees it on its next 100 ms tick and cancels
        // itself, leaving the last remaining time in timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prepara = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prepara);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops the running timer on its next tick so it cannot later load M13
        // over the screen chosen here.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String leftnext = ejercicio0Name;
                    ttsManager.initQueue(leftnext);
                }
                Fragment fragment1 = new M12();
                loadFragment(fragment1);
            }
        });

        ImageView rigt = view.findViewById(R.id.right);
        // Skips the rest and jumps straight to M13, announcing the coming exercise's name as the
        // normal end of the countdown does.
        rigt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rigtnext = ejercicioName;
                    ttsManager.initQueue(rigtnext);
                }
                Fragment fragment1 = new M13();
                loadFragment(fragment1);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by starting a new timer for timeRemaining; for example pausing at 6400 ms left
        // gives a new 6.4 s countdown. This timer's onFinish loads M13 without the whistle or the
        // spoken title.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the total: with duration 10, 7500 ms /
                            // (10 * 10) gives 75, falling to 0 at the end.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Main countdown ticking every 100 ms; each tick saves the remaining milliseconds so a
        // later resume can continue from there.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer: remaining ms divided by duration*10,
                    // e.g. 30 s with 15000 ms left gives 50.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both cues default to on when the user has never set the "pito" or "voz"
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }
                // Clears the bar explicitly, since the last tick may have left a small value such
                // as 1.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Only the animation stops here; the countdown is left to onPause, which runs before
        // onStop.
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment also pauses the countdown; onStart restarts the animation but not the
     * timer, so "continuar" is still needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity and commits; it must
     * run while this fragment is attached, since it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
