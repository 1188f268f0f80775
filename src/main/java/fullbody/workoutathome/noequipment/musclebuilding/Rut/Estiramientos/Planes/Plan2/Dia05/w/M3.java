/*
 * Drives the timed screen for the third exercise of Dia05, with the same flow as its neighbouring
 * screens. It reads the 03 name, description, GIF and video plus the 04 name from Dia05 statics,
 * then counts down Dia05.timeSerie seconds. The buttons and both CountDownTimer instances talk
 * only through the shared flags and timeRemaining: setting a flag makes a running timer cancel
 * itself at its next tick, and continuar restarts from the saved remainder. The timer's end and
 * the right arrow lead to the same next screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.pause.ExercisePauseFragmentFour;

/**
 * Screen for the third exercise of this day; it moves back to P3 or on to ExercisePauseFragmentFour
 * and reads exercise 04
 * as the next name.
 */
public class M3 extends Fragment {

    /**
     * Whole seconds remaining, updated from each tick that is not cancelled.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds; the same value scales the progress bar.
     */
    private int duration;

    /**
     * Assigned near the end of onCreateView; listeners read it only when clicked, by which point
     * it is built.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * A request to stop the timer, checked at the start of each tick rather than cancelling it
     * directly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before they swap fragments; continuar lowers both
     * flags.
     */
    private boolean isCanceled = false;

    /**
     * Saved at each live tick; 0 until the first tick has run, and continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current exercise data comes from the 03 fields, and the following name from 04.
        ejercicio = Dia05.ejercicio03;
        desc = Dia05.desc03;
        gif = Dia05.gif03;
        video = Dia05.video03;
        ejercicioNext = Dia05.ejercicio04;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the GIF into the view; lifecycle callbacks and the buttons then control its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final snapshots for the detail listener's extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        final ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Setting the height on the existing params object is enough here, because the view has
        // not been laid out yet.
        params.height = 100;

        final LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown; continuar is needed to go on afterwards.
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

        // Parsed once per view; a non-numeric string throws NumberFormatException, and 0 would
        // make the progress division fail.
        duration = Integer.parseInt(Dia05.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer each time, seeded with the remaining time saved by the last live
                // tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // When voz is missing, the default of true turns speech on.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                // The flag alone stops the countdown; the next tick cancels it and leaves
                // timeRemaining untouched.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any running timer before the replacement so it never reaches
                // onCountdownFinish on a detached fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Announces the pausa text followed straight away by this screen's own
                    // exercise name.
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new P3());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(s + ej);
                }
                loadFragment(new ExercisePauseFragmentFour());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first run; for example, 20 s gives 20000.
        int startTime = duration * 1000;

        // The first countdown starts as soon as the view is created, with the same tick logic as
        // continuar.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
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
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown; onStart later restarts only the animation,
        // not the timer.
        isPaused = true;
    }

    /**
     * Runs at zero: it clears the bar, plays the optional whistle, speaks the next exercise name
     * when voice is on, and loads ExercisePauseFragmentFour.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String s = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(s + ej);
        }

        loadFragment(new ExercisePauseFragmentFour());
    }

    /**
     * Swaps the content_main container of the host activity without a back-stack entry; it needs
     * the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
