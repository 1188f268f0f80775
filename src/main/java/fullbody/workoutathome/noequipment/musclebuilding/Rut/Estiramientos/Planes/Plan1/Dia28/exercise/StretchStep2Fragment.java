/*
 * Runs one countdown step of a stretch routine. onCreateView reads slot 02's name, description,
 * GIF and video, plus the next exercise's name, from static fields of Dia28, shows them, and
 * starts a timer of Dia28.timeSerie seconds. The buttons and the timers share the isPaused,
 * isCanceled and timeRemaining fields. Pausing or leaving sets the flags, so a running timer
 * cancels itself at its next tick, and continuing starts a fresh timer from the stored remaining
 * time. When the countdown ends, or a side button is pressed, optional voice and whistle cues play
 * and loadFragment swaps another fragment into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P2;

/**
 * One timed step of the Dia28 stretch routine. It shows exercise 02, counts down Dia28.timeSerie
 * seconds, then moves on to P3. The left and right buttons jump to the
 * pause screen before or after this step.
 */
public class StretchStep2Fragment extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Dia28 in onCreateView; ejercicioNext is only ever spoken, in the cue before
     * moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Step length in whole seconds; it sets the first timer's length (duration*1000 ms) and is the
     * divisor behind every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView  textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer on each tick; true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when leaving this step, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished a timer recorded; it stays 0 until the first tick, so continuing
     * before any tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data come from static fields of Dia28 at view creation, so those fields must
        // already hold this day's values.
        ejercicio = Dia28.ejercicio02;
        desc = Dia28.desc02;
        gif = Dia28.gif02;
        video = Dia28.video02;
        ejercicioNext = Dia28.ejercicio03;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);
    // Final local copies are what the info listener's anonymous class captures, holding the values
    // present at this point.
    final String titulo = ejercicio;
    final String descripcion = desc;
    final String gifs = gif;
    final String videoss = video;
        // Marks this step's slot (ejer2) with the ic_tool_8 icon; the height, in pixels, is
        // changed on the view's existing LayoutParams before the view is laid out.
        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the GIF and the countdown; on return
                // onStart restarts the GIF, but the countdown waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videoss);

                startActivity(intent);
            }
        });
        // Both the preferences and duration are assigned before any listener can run, and every
        // listener relies on them.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; for example "30" gives 30 seconds.
        duration = Integer.parseInt(Dia28.timeSerie);
         ImageView continuar =view.findViewById(R.id.continuar);
         continuar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Resumes by building a new timer from timeRemaining, since the old one cancelled
                 // itself; both flags are cleared first so the new timer's first tick does not
                 // cancel it too.
                 gifImageView.startAnimation();
                 isPaused = false;
                 isCanceled = false; // Reiniciar la bandera de cancelación

                 // Continuar desde el tiempo restante
                 long millisInFuture = timeRemaining;
                 CountDownTimer timer = new CountDownTimer(millisInFuture, 100) { // intervalo de 100 ms
                     @Override
                     public void onTick(long millisUntilFinished) {
                         if (isPaused || isCanceled) {
                             cancel();
                         } else {
                             textView.setText(String.valueOf(millisUntilFinished / 1000));
                             // Remaining time as a share of duration: with duration 30 the divisor
                             // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives
                             // 0.
                             int progress = (int) (millisUntilFinished / (duration * 10));
                             progressBar.setProgress(progress);
                             timeRemaining = millisUntilFinished;
                         }
                     }

                     @Override
                     public void onFinish() {
                         onCountdownFinish();
                     }
                 };
                 timer.start();

                 // sn_weiter is spoken only when the voz preference is on, and voz counts as on
                 // when it has never been set.
                 if (sharedPref.getBoolean("voz", true)) {
                     String weiter = getResources().getString(R.string.sn_weiter);
                     ttsManager.initQueue(weiter);
                 }

             }
         });
        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer cancels itself at its next tick, and
                // timeRemaining keeps the last ticked value for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String topause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(topause);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer before the fragment is replaced, so it cannot
                // reach onFinish and load P3 after the user has gone back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                // The backward cue names the current exercise, ejercicio, not the next one.
                String next = ejercicio;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P2();
                loadFragment(ExercisePauseFragment);

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the timer the same way as left, then does what onCountdownFinish does,
                // except for the whistle and the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                String next = ejercicioNext;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P3();
                loadFragment(ExercisePauseFragment);
            }
        });

        // The views the timers write to, and ttsManager, are assigned before the first timer
        // starts, because each tick and each cue uses them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value empties the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first timer runs the whole step: duration 45 gives 45000 ms, with a tick every 100
        // ms.
        long millisInFuture = duration*1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) { // intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shown seconds are truncated, so 29950 ms displays 29 and the last second
                    // displays 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes here after the detail screen or after returning from the background, but
        // the countdown stays paused.
        gifImageView.startAnimation(); // Reanudar el GIF
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar el GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar el GIF
        // Leaving the screen also pauses the countdown, through the flag each tick checks.
        isPaused = true;
    }
    /**
     * Natural end of the step: empties the bar, plays the whistle if pito is on and the spoken cue
     * if voz is on (both count as on when unset), then moves forward to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + (next));
        }
        Fragment ExercisePauseFragment = new P3();
        loadFragment(ExercisePauseFragment);
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this step; getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
