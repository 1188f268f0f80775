/*
 * Times one series of the exercise stored in the Dia01 fields ending in 02, showing its name and
 * gif and counting down Dia01.timeSerie seconds. When the count ends it whistles, speaks the pausa
 * string with the name from the 03 fields, and replaces itself. The buttons, both timers and
 * onPause communicate only through isPaused, isCanceled and timeRemaining. A raised flag makes the
 * live timer cancel itself at its next tick, and continue builds a new timer from the last
 * remaining time. Back returns to P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.pause.PauseExerciseFragment3;

/**
 * Exercise screen for the second exercise of the day. Finishing or skipping leads to
 * PauseExerciseFragment3, the rest
 * screen before the third exercise.
 */
public class M2 extends Fragment {
    /**
     * ejercicioNext is only used in spoken announcements when moving on to PauseExerciseFragment3.
     */
    String ejercicio,ejercicioNext,desc,gif,video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds parsed from Dia01.timeSerie. Both the timer length (duration *
     * 1000) and the progress divisor (duration * 10) derive from it.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an uncancelled tick. Continue reuses it, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.ejercicio02;
        desc= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.desc02;
        gif= Dia01.gif02;
        video= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.video02;
        ejercicioNext= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.ejercicio03;

        TextView tit=(TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Snapshot locals captured by the detail listener, so the intent gets the values read just
        // above.
        String titu=ejercicio; String des=desc; String g=gif; String v=video;
        ImageView ejer=(ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height=100;
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        // Pauses the series and the gif before opening DetailActCls with title, description, gif
        // and video extras. Returning does not restart the timer.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // 'voz' and 'pito' default to true, so both cues play until a preference turns them off.
        // The parse below throws NumberFormatException if timeSerie is not an integer string.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Series duration in seconds, shared by the whole day
        duration = Integer.parseInt(Dia01.timeSerie);

        //CONTINUAR
        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        // Continue starts a new timer rather than resuming the cancelled one. With timeRemaining
        // at 8200 ms the new one counts from 8200, and speech then says sn_weiter.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Out of 100 of the full series: duration 20 gives divisor 200, so
                            // 8200 ms maps to 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that pass the flag check, which is what lets a
                            // later continue start from the paused point.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }                    }  });

        //PAUSA
        ImageView pausa =(ImageView) view.findViewById(R.id.pausa);
        // Raises the flag and speaks. The timer itself stops on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }  });

        //BACK
        ImageView back =(ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling first stops the live timer from also calling onCountdownFinish and
                // loading PauseExerciseFragment3 after P2 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Here the current exercise name, not the next one, follows the pausa string.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }
                loadFragment(new P2());
            }  });

        //NEXT
        ImageView next =(ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running countdown so it cannot fire a second transition to
                // PauseExerciseFragment3 after
                // this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise with the same phrase onCountdownFinish
                    // speaks.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new PauseExerciseFragment3());

            }  });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // rotate the progress bar 180 degrees so it starts from the right
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer, started only after progressBar and textView exist because onTick writes
        // to them. With duration 20 it runs 20000 ms.
        new CountDownTimer(duration * 1000, 100) {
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
        return  view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes on every start even while paused. The countdown waits for continue.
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
        // Raising the flag when the fragment pauses lets the live timer cancel on its next tick.
        isPaused = true;
    }
    /**
     * Runs from either timer's onFinish. Unlike the skip button, it also whistles and resets the
     * bar before switching to PauseExerciseFragment3.
     */
    private void onCountdownFinish() { // ------------------------------------------ FIN DE CLASE
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }

        loadFragment(new PauseExerciseFragment3());
    }
    /**
     * Replaces the content of R.id.content_main in the hosting activity without a back-stack
     * entry. The fragment must be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
