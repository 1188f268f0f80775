/*
 * Runs the rest countdown between the first and second Dia24 exercises. onCreateView reads the
 * exercise strings and the pause length from static fields on Dia24, shows the next exercise's
 * title and GIF, and starts a timer that ticks every 100 ms. The timer callbacks and the button
 * listeners share isPaused, isCanceled and timeRemaining. Pausing or navigating sets the flags, so
 * the running timer cancels itself on its next tick, and the play button starts a new timer from
 * timeRemaining. A timer that reaches its end replaces this fragment in R.id.content_main with
 * ExerciseFragment2, and spoken cues and the whistle depend on the "voz" and "pito" preferences,
 * both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ExerciseFragment2;

/**
 * Rest screen shown before the second exercise of Dia24. The back button returns to M1 and the
 * forward button or the end of the countdown goes on to ExerciseFragment2. It counts down
 * Dia24.timePause
 * seconds, with pause and resume.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this rest and is spoken when going back; the other
     * four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every tick of either timer reads this flag: false lets the tick update the screen, and true
     * makes the timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set by back and forward so a timer still running stops after the fragment has been replaced;
     * only play clears it.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen while the timer was running. It starts at 0 and becomes
     * the length of the timer that play creates.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The numeric suffix picks the exercise: 01 is the one just done, 02 is the one this rest
        // leads into.
        ejercicio0Name = Dia24.ejercicio01;
        ejercicioName = Dia24.ejercicio02;
        ejercicioDesc = Dia24.desc02;
        ejercicioGif = Dia24.gif02;
        ejercicioVideo = Dia24.video02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second slot of the layout's exercise row by tinting the ejer2 icon dark red.
        ImageView jumpRope = root.findViewById(R.id.ejer2);
        jumpRope.setImageResource(R.drawable.ic_ejercicios);
        jumpRope.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener el LayoutParams de la vista actual
        ViewGroup.LayoutParams params = jumpRope.getLayoutParams();
        // Establecer la altura deseada en píxeles
        params.height = 100;

        // These locals copy the fields once, when the view is created. The info listener sends
        // them to DetailActCls as the extras titulo, desc, gif and video.
        String titulo02= ejercicioName;
        String desc02= ejercicioDesc;
        String gif02= ejercicioGif;
        String video02= ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. Only the play button
                // restarts it afterwards.
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        TextView descrip = root.findViewById(R.id.textPausa);
        descrip.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia24.timePause is read as whole seconds. For example, "30" gives duration 30 and
        // totalMillis 30000.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill is drawn from the opposite end as the
        // progress shrinks.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // One TTSManager per created view. Every spoken cue in this fragment goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalMillis = duration *1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause does not stop the timer directly. The running timer sees the flag on
                // its next 100 ms tick and cancels itself, and timeRemaining keeps the last value.
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any live timer cancel instead of updating views once M1
                // has replaced this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M1());
            }
        });

        ImageView forward = root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // The same flag pair as back, so a timer still running cannot act after the skip
                // to ExerciseFragment2.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new ExerciseFragment2());

            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(sharedPref.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value. If no tick ever ran, this is 0 and the new
                // timer ends almost immediately, jumping to ExerciseFragment2.
                long durationUntilFinished = timeRemaining;

                // The resumed timer keeps the 100 ms interval and the same display logic. Its
                // onFinish only navigates, with no whistle and no spoken name.
                new CountDownTimer(durationUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the initial timer below, so the bar continues from
                            // where the pause left it.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment2());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built, without waiting for any
        // button.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share of the pause as a percentage. For example, with
                    // duration 30 and 15000 ms left, 15000 / 300 = 50, and at the start 30000 /
                    // 300 = 100.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si isPaused o isCanceled es true
                }
            }

            public void onFinish() {
                // Only this first timer plays the whistle and speaks the next exercise when it
                // ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Clears the bar, because the last tick can leave a small positive value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment2());

            }
        }.start();


        return root;
    }
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays paused if onPause set the flag, and only play
        // resumes it.
        gifImageView.startAnimation();

    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving or covering the screen, for example with DetailActCls, makes the running timer
        // cancel itself on its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever is in the host activity's content_main container and commits the change.
     * getActivity is used, so the fragment must still be attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
