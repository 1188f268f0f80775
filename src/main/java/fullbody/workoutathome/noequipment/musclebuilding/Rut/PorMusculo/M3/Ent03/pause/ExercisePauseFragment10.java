/*
 * Runs the rest countdown before the tenth exercise of this routine. It reads that exercise's
 * name, description, gif and video from static fields of M3_3Activity, and the pause length in
 * seconds from M3_3Activity.timePause. A CountDownTimer ticking every 100 ms updates the seconds
 * label and the progress bar and records the remaining milliseconds in timeRemaining; the shared
 * isPaused and isCanceled flags make a running timer cancel itself on its next tick. Pause, the
 * info screen and onPause set isPaused, and the continue button starts a fresh timer from
 * timeRemaining. The arrow buttons jump to M9 or M10, and the voz and pito preferences gate speech
 * and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w.M10;

/**
 * Rest screen shown before exercise 10: counts down the pause time, then replaces itself with
 * M10.
 */
public class ExercisePauseFragment10 extends Fragment {

    /**
     * Text-to-speech helper created in onCreateView; every spoken cue on this screen goes through
     * its initQueue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from M3_3Activity.timePause; it also scales the
     * progress value on each tick.
     */
    private int duration;

    private GifImageView gifImageView;
    /**
     * isPaused is set by the pause button, the info panel, onPause and both arrows, and only the
     * continue button clears it. Each tick checks both flags and cancels its timer instead of
     * updating the views when either one is set.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is set only by the arrow buttons, which leave this screen; a later continue tap
     * clears it again.
     */
    private boolean isCanceled = false;
    String ejercicioName;
    /**
     * Name of the ninth exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, so
     * a resume repeats at most about one 100 ms tick of rest.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static reads, so M3_3Activity must have filled the fields before this fragment
        // is created.
        ejercicio0Name = M3_3Activity.ejercicio09;
        ejercicioName = M3_3Activity.ejercicio10;
        ejercicioDesc = M3_3Activity.desc10;
        ejercicioGif = M3_3Activity.gif10;
        ejercicioVideo = M3_3Activity.video10;



        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer10 indicator in the shared pause layout with a red tint and a height
        // of 100 pixels, since layout params are in px; the screen before exercise 11 does the
        // same with ejer11.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below capture these values.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;

        LinearLayout lyInfo = view.findViewById(R.id.info);
        lyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // so the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The keys titulo, desc, gif and video carry this exercise's data to DetailActCls.
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // preferencias de pitido y voz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Obtenemos Duracion del intervalo en segundos.
        duration = Integer.parseInt(M3_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // The bar is rotated half a turn, so it fills from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized here, before any handler or timer can queue speech.
        ttsManager.init(getContext());

        // Total rest in milliseconds: a timePause of 30 gives 30 * 1000 = 30000 ms. The product is
        // computed in int and then widened to long.
        long millisToMillisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag. The running timer cancels itself on its next tick, within
        // 100 ms, and timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set first so this screen's timer takes the cancel branch on its next tick
        // instead of continuing to update views after the fragment is replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead announces the tenth exercise and opens M10 at once, dropping whatever
        // rest time is left.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer from timeRemaining, because the earlier
        // timer cancelled itself once paused. Unlike the first timer, this one's onFinish loads
        // M10 directly, without the whistle or the spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisToMillisInFuture2 = timeRemaining;
                new CountDownTimer(millisToMillisInFuture2, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing the remaining ms by duration * 10 gives the percent of the
                            // pause left: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progressBarVal = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarVal);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built and counts the full pause.
        new CountDownTimer(millisToMillisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 4999 ms left displays as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarVal = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarVal);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This branch runs once the screen is paused or left; any resume uses a fresh
                    // timer, never this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On normal completion the screen whistles if pito is on, speaks the next
                // exercise's name if voz is on, empties the bar and then replaces itself with M10.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates only while the fragment is started; onStop halts it.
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
        // Leaving the foreground also stops the countdown. onStart restarts the gif but not the
        // timer, so continue must be pressed.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container. It needs the fragment to be attached,
     * because getActivity() is used directly, and commit() schedules the swap instead of running
     * it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
