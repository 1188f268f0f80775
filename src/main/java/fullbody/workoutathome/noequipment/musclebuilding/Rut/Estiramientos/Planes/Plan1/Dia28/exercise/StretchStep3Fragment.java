/*
 * Drives one timed step of a stretch routine using slot 03's data from Dia28, and names exercise
 * 04 in its forward cue. onCreateView shows the title and GIF, wires the info, continue, pause,
 * left and right buttons, and starts a timer of Dia28.timeSerie seconds. Each timer writes the
 * seconds left, the progress and timeRemaining on every tick, and cancels itself once isPaused or
 * isCanceled is set. Continuing creates a new timer from timeRemaining. Finishing or pressing a
 * side button replaces this fragment through loadFragment, with optional spoken and whistle cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P4;

/**
 * One timed step of the Dia28 stretch routine. It shows exercise 03 for Dia28.timeSerie seconds,
 * then goes to P4. Left returns to P3.
 */
public class StretchStep3Fragment extends Fragment {

    private GifImageView gifImageView;
    /**
     * Copied from Dia28's 03 fields and ejercicio04; the info button's extras and both spoken cues
     * read them.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per step from Dia28.timeSerie; it is used both for the first timer and as the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView  textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * True stops any running timer at its next tick; pause, info, left, right and onPause set it,
     * and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this step is being left; continuar resets it so a resumed timer is not cancelled.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick, which continuar uses as the new timer's length.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads static Dia28 fields, so they must hold this day's exercises before the fragment's
        // view is created.
        ejercicio = Dia28.ejercicio03;
        desc = Dia28.desc03;
        gif = Dia28.gif03;
        video = Dia28.video03;
        ejercicioNext = Dia28.ejercicio04;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);
    // The anonymous info listener captures these final locals instead of the fields.
    final String titulo = ejercicio;
    final String descripcion = desc;
    final String gifs = gif;
    final String videoss = video;

        // Shows ic_tool_8 in the ejer3 slot and sets its height to 100 pixels through the existing
        // LayoutParams before the first layout.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and flags the timer to cancel before the detail activity opens
                // with title, description, GIF and video extras.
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

        // Assigned before any click can happen, because every listener reads sharedPref and
        // duration.
        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here, before
        // any timer is created.
        duration = Integer.parseInt(Dia28.timeSerie);
        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags, then counts down only the time left; for example, pausing
                // with 12400 ms left resumes with a 12400 ms timer.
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
                            // Divides by duration*10 to give remaining time as a share: with
                            // duration 20, 20000 ms gives 100, 10000 ms gives 50 and 5000 ms gives
                            // 25.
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

                // The "continue" phrase is queued only if voz is true, and voz counts as true when
                // missing.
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
                // Speaks sn_pause when voz is on; the timer itself halts at its next tick, which
                // keeps timeRemaining for resuming.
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

                // Setting both flags makes the running timer cancel itself instead of finishing
                // and loading P4 once this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                // Going back announces the current exercise, ejercicio, rather than ejercicioNext.
                String next = ejercicio;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P3();
                loadFragment(ExercisePauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The skip-forward path: it stops the timer, announces ejercicioNext and loads P4,
                // like onCountdownFinish but without the whistle or the progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                String next = ejercicioNext;
                ttsManager.initQueue(pausa + (next));
            }
                // Start the pause fragment
                Fragment ExercisePauseFragment = new P4();
                loadFragment(ExercisePauseFragment);
            }
        });
        // These fields must be set before timer.start, because onTick writes to textView and
        // progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the decreasing progress value drains it from the far
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Full step length in milliseconds: duration 20 gives 20000.
        long millisInFuture = duration*1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) { // intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 19999 ms shows 19 and anything under 1000 ms
                    // shows 0.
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
        // Only the GIF restarts when the fragment becomes visible; the countdown needs continuar.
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
        // The flag makes the current timer cancel itself at its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }
    /**
     * Called by the timer's onFinish: resets the bar to 0, whistles if pito is on, speaks if voz
     * is on, then loads P4.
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
        Fragment ExercisePauseFragment = new P4();
        loadFragment(ExercisePauseFragment);
    }

    /**
     * Swaps the fragment in content_main with no back stack entry; the fragment must still be
     * attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
