/*
 * Shows the rest countdown before exercise 14 of the routine. It reads that exercise's name,
 * description, GIF and video, the previous exercise's name and the rest length from static fields
 * of M05Act. onCreateView fills the layout, starts a countdown that ticks every 100 ms, and wires
 * buttons for pause, resume, the detail screen and jumping to M13 or M14. Stopping a countdown is
 * done through the shared flags isPaused and isCanceled, which each tick checks. timeRemaining
 * keeps the last ticked value so resume can start a fresh countdown from there, and every finished
 * countdown replaces the fragment with M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M14;

public class P14 extends Fragment {

    /**
     * Animated preview of the upcoming exercise; it is stopped on pause, detail, onStop and
     * onPause, and restarted by onStart and resume.
     */
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this rest, spoken when the left button jumps back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds from M05Act.timePause; also the divisor that scales remaining
     * milliseconds to a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, detail, navigation and onPause; a running countdown cancels itself at its next
     * tick while it is true. Only the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through left or right, so the countdown stops updating after the
     * fragment is replaced; cleared again by resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; resume starts its countdown from this
     * value. Stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @SuppressLint("ResourceType")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of M05Act, so they must be set before this
        // fragment is created; index 13 is the previous exercise and 14 the upcoming one.
        ejercicio0Name = M05Act.ejercicio13;
        ejercicioName = M05Act.ejercicio14;
        ejercicioDesc = M05Act.desc14;
        ejercicioGif  = M05Act.gif14;
        ejercicioVideo= M05Act.video14;

        TextView exerciseName = v.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with the dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        /* Resize Icon */
        imageView.getLayoutParams().height = 100;

        // Detalle
        final String titu = ejercicioName;
        // Captured when the view is built, so the detail intent carries these values.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout goDetAct = (LinearLayout) v.findViewById(R.id.info);
        goDetAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the rest; the user must press resume on
                // return to continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textUntertitulo = v.findViewById(R.id.textPausa);
        textUntertitulo.setText(R.string.preparate);

        // Preferences, and pause duration from M05Act
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must hold a decimal integer string, or parseInt throws NumberFormatException
        // and the view is not created.
        duration = Integer.parseInt(M05Act.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Reverse the progress bar
        textView = v.findViewById(R.id.timer);


        // Speech engine for every spoken cue below; each cue checks the "voz" preference, which
        // defaults to on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 30 s rest gives 30000 ms for the first countdown.
        final long millisInFuture = duration * 1000;

        // Pausar
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the running timer stops when its next tick sees it.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseModeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exerciseModeText);
                }
            }
        });

        // "Left"
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so the running countdown cancels at its
                // next tick rather than running on to its own onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M13());
            }
        });

        // "Right"
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Skips the rest and opens the upcoming exercise screen at once.
                loadFragment(new M14());
            }
        });

        // Continuar entrenamiento
        ImageView weiter = v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseModeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exerciseModeText);
                }

                // Clearing both flags lets the new countdown update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded time: paused at 12400 ms, the new countdown
                // starts at 12400 ms. If no tick ran yet, this is 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = l;

                        }

                    }

                    // Unlike the first countdown, finishing after a resume loads M14 without the
                    // whistle or the spoken name.
                    @Override
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // A pause or navigation is honoured here: the tick cancels the timer instead of
                // updating the display or timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Whole seconds, truncated: 7500 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is the milliseconds per percent point; with a 30 s rest, 15000
                    // ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved so a later resume can continue from here.
                    timeRemaining = millisUntilFinished;

                }


            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is set to false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown does not, so after onPause the user must press
        // resume.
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
        // Leaving the foreground pauses the rest too, so the countdown stops at its next tick.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment sits in content_main through the host activity's fragment
     * manager, so it needs the fragment to be attached; commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
