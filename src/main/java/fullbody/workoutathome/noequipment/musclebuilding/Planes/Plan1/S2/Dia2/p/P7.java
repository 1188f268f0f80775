/*
 * Runs the rest countdown that comes before the exercise in Dia02ActTime's ejercicio07, desc07,
 * gif07 and video07 fields, using the same flow as the other rest screens. onCreateView wires the
 * buttons and starts a countdown of timePause seconds. Every 100 ms the countdown updates the
 * timer text and a reversed progress bar. When it ends, it can whistle, speak the exercise name
 * and replace this screen with a new M7. The buttons and timers share the isPaused, isCanceled and
 * timeRemaining fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is read from ejercicio06 and is spoken only by the left button; the other
     * four describe this screen's exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause; a running timer that sees it on a tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last accepted remaining time in ms; it is 0 before the first tick and seeds each timer
     * started by continue.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02ActTime.ejercicio06;
        ejercicioName = Dia02ActTime.ejercicio07;
        ejercicioDesc = Dia02ActTime.desc07;
        ejercicioGif = Dia02ActTime.gif07;
        ejercicioVideo = Dia02ActTime.video07;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejercicio = view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Paints the R.id.ejer7 icon dark red with SRC_IN and sets its height to 100 pixels.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Captured by the info listener, which sends them to DetailActCls as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while DetailActCls is open; it stays paused on return until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        final TextView tituPausa = view.findViewById(R.id.textPausa);
        tituPausa.setText(R.string.preparate);

        // "voz" gates all speech and "pito" gates the whistle; both count as true until saved
        // otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; for "15" the first timer runs 15000 ms, and text that is not an integer
        // makes parseInt throw.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so falling progress empties the bar from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long pauseInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the gif; the timer notices isPaused on its next tick and cancels,
                // leaving timeRemaining where it was.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the swap, so a running timer cancels on its next tick
                // and cannot reach onFinish and load M7 later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String leftE = ejercicio0Name;
                    ttsManager.initQueue(leftE);
                }
                // Speaks the name read from ejercicio06 and loads a new M6.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as the left button, but speaks this exercise's name and loads a new
                // M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String rightE = ejercicioName;
                    ttsManager.initQueue(rightE);
                }
                loadFragment(new M7());
            }
        });

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String sigue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sigue);
                }
                // Restarts the gif and lowers both flags so the new timer's ticks count.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // E.g. paused with 3200 ms left: the new timer runs from 3200 and shows 3.
                long millisInFuture = timeRemaining;

                // Pauses the same way as the first timer, but finishing just loads M7, without the
                // whistle or speech.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText( String.valueOf(millisUntilFinished / 1000));

                            // Percentage left: for duration 15 with 9000 ms remaining, 9000/150 =
                            // 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Full-length countdown, ticking every 100 ms, started at the end of onCreateView.
        CountDownTimer countDownTimer = new CountDownTimer(pauseInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms shows 14.
                    textView.setText( String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Only an uninterrupted rest gets here: it optionally whistles and speaks the
                // name, empties the bar and moves to M7.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the gif restarts here; the countdown resumes through continue alone.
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

        // Also halts the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces the R.id.content_main container's fragment through the host activity's support
     * fragment manager, so this fragment must be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); }
}
