/*
 * Counts down the rest period read from Dia05.timePause while showing the fifth exercise's title,
 * GIF and details. The timer is never cancelled from outside: each handler sets isPaused or
 * isCanceled, and the timer checks these on its next tick, cancels itself and keeps the last time
 * left in timeRemaining. Continue builds a new countdown from that value. Previous returns to
 * ExerciseTimerFragment4 and speaks the fourth exercise's name. The lifecycle callbacks only start
 * and stop the GIF, except onPause, which also pauses the count.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M5;

/**
 * Rest screen shown before the fifth exercise of Dia05; when it ends, or on "next", it moves on to
 * M5.
 */
public class ExercisePauseFragment5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    /**
     * Raised by pause, info, the navigation buttons and onPause; each countdown polls it on every
     * tick rather than being cancelled by a stored reference.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away, so the old timer cannot later fire onFinish and replace
     * the new screen; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; 0 until the first tick, and continue starts
     * from it.
     */
    private long timeRemaining = 0;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

// The fourth exercise's name is kept only for the previous button's announcement.
ejercicio0Name = Dia05.ejercicio04;
ejercicioName = Dia05.ejercicio05;
ejercicioDesc = Dia05.desc05;
ejercicioGif = Dia05.gif05;
ejercicioVideo = Dia05.video05 ;

TextView titulo = view.findViewById(R.id.titulo);
titulo.setText(ejercicioName);

//img cargar y mostrar ejercicio
gifImageView = view.findViewById(R.id.gifImageView);
Glide.with(this).load(ejercicioGif).into(gifImageView);

// Marks the fifth exercise icon as current with a dark red tint and a height of 100 pixels.
ImageView diaLogo = view.findViewById(R.id.ejer5);
    diaLogo.setImageResource(R.drawable.ic_ejercicios);
    diaLogo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    diaLogo.getLayoutParams().height = 100;

    //pop up ejercicio
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;

    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // The detail screen halts the count, and returning does not resume it: onStart
            // restarts only the GIF, so continue is needed.
            isPaused =true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }
    });

    TextView pausa = view.findViewById(R.id.textPausa);
    pausa.setText(R.string.preparate);

    //recibir tiempo de pausa
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Needs a positive integer string of seconds: parseInt throws otherwise, and 0 turns duration
    // * 10 into a zero divisor on every tick.
    duration = Integer.parseInt(Dia05.timePause);

    progressBar = view.findViewById(R.id.progressBar);
    // Rotated so the bar empties toward the opposite side as the remaining time drops.
    progressBar.setRotation(180);

    textView = view.findViewById(R.id.timer);

    //text to speech
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // For a duration of 20 this is 20000 ms.
    long durationInMillis = duration * 1000;

    //boton pausar
    ImageView Pausa = view.findViewById(R.id.pausa);
    Pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;

            // Voice cues depend on the "voz" preference, treated as on when absent.
            if (sharedPref.getBoolean("voz",true)){
                String stoptiem = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(stoptiem);
            }
        }
    });

    //boton ejercicio anterior
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPaused = true;
            // Stops the running count on its next tick before the fragment is swapped out.
            isCanceled = true;

            if(sharedPref.getBoolean("voz",true)){
                String name = ejercicio0Name;
                ttsManager.initQueue(name);
            }

            ExerciseTimerFragment4 exerciseTimerFragment2 = new ExerciseTimerFragment4();
            loadFragment(exerciseTimerFragment2);
        }
    });

    //boton ejercicio siguiente
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz",true)){
                String name = ejercicioName;
                ttsManager.initQueue(name);
            }

            M5 exerciseTimerFragment2 = new M5();
            loadFragment(exerciseTimerFragment2);
        }
    });

    //boton continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sharedPref.getBoolean("voz",true)){
                String stoptiem = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(stoptiem);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // A fresh countdown from the saved remainder; its onFinish goes straight to M5 with no
            // whistle or spoken name.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {

                        // Whole seconds by truncation: 9999 ms shows 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Progress on a 0 to 100 scale: duration 20 gives a divisor of 200, so
                        // 20000 ms gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {

                    M5 exerciseTimerFragment5 = new M5();
                    loadFragment(exerciseTimerFragment5);
                }
            }.start();
        }
    });

    //tiempo
    new CountDownTimer(durationInMillis, 100) {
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

            // The whistle depends on "pito", which also defaults to on.
            if (sharedPref.getBoolean("pito",true)){
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz",true)){
                String name = ejercicioName;
                ttsManager.initQueue(name);
            }

            // Clears the bar, since the final tick may leave it above zero.
            progressBar.setProgress(0);

            M5 exerciseTimerFragment5 = new M5();
            loadFragment(exerciseTimerFragment5);
        }
    }.start();

return view;
}

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the screen becomes visible; the countdown itself stays as it
        // was.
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
        // Halts the count once the screen leaves the foreground; it is resumed only through
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main; this requires the fragment to still be
        // attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
