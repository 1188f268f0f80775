/*
 * Shows a rest countdown for the exercise named by Dia08.ejercicio11 and its description, gif and
 * video, then swaps content_main to ExerciseTimer11Fragment. onCreateView builds the view,
 * connects the pause, continue, info and arrow targets and starts a timer of Dia08.timePause
 * seconds that ticks every 100 ms. The isPaused and isCanceled flags let any button or onPause
 * stop the running timer at its next tick, and timeRemaining carries the last unpaused tick's
 * value into the new timer that continue creates. The left arrow returns to
 * ExerciseTimer10Fragment and the right arrow jumps ahead to ExerciseTimer11Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseTimer10Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseTimer11Fragment;

/**
 * Rest screen shown between exercise 11 and exercise 12 of this day: counts down the rest time,
 * then moves on to ExerciseTimer11Fragment.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia08.timePause; it also serves as the base for the progress
     * percentage.
     */
    private int duration;
    /**
     * Holds Dia08.ejercicio10, which is spoken when the left arrow returns to
     * ExerciseTimer10Fragment.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; cleared only by continue. Every timer's tick
     * cancels that timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right arrows; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick, and the starting point for the timer that
     * continue creates. It is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        TextView cabeza = rootView.findViewById(R.id.textPausa);
        ImageView botton = rootView.findViewById(R.id.pausa);
        ImageView left = rootView.findViewById(R.id.left);
        ImageView contiinuar = rootView.findViewById(R.id.continuar);
        ImageView right = rootView.findViewById(R.id.right);

        //Ejercicios
        ejercicio0Name = Dia08.ejercicio10;
        ejercicioName = Dia08.ejercicio11;
        ejercicioDesc = Dia08.desc11;
        ejercicioGif = Dia08.gif11;
        ejercicioVideo = Dia08.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Loads the gif from Dia08.gif11; the animation is then controlled by onStart, onStop and
        // the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Image ejercicio
        ImageView iconoEjercicio = rootView.findViewById(R.id.ejer11);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Colours the icon with id ejer11 dark red and sets its height to 100 pixels.
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = iconoEjercicio.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the info listener below, which passes them to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing here keeps the countdown from ending while DetailActCls is in front; on
                // return the continue button restarts it.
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


        cabeza.setText(R.string.preparate);

        //Check voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Count down
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //Init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened; a 20 second rest gives 20000 ms.
        long millisInFuture = duration * 1000;

        //Buttons
        //Pause
        botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly: it cancels itself on its next tick,
                // within 100 ms, leaving timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechFinish);
                }
            }
        });

        //Start exercise
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancels the running timer on its next tick, so its onFinish cannot load
                // ExerciseTimer11Fragment once
                // this screen has been left.
                isCanceled = true;
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }
                //Go
                loadFragment(new ExerciseTimer10Fragment());
            }
        });

        //Start exercise
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two flags as the left arrow, so the old countdown stops instead of firing
                // onFinish after the replacement.
                isPaused = true;
                isCanceled = true;
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                //Go
                loadFragment(new ExerciseTimer11Fragment());
            }
        });

        //Start/Continue exercise
        contiinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Sound
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechFinish);
                }
                //Start gif
                gifImageView.startAnimation();
                // Clearing the flags first matters: if either were still set, the new timer would
                // cancel on its first tick.
                isPaused = false;
                isCanceled = false;
                //Continue
                long millisInFuture = timeRemaining;
                // A fresh timer, not a resumed one: stopped at 8300 ms, it runs from 8300 ms with
                // the same 100 ms tick.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration 20 with 5000 ms left gives
                            // 5000 / 200 = 25; at the start, 20000 / 200 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This onFinish moves on silently, with no whistle or voice, and leaves
                        // the progress bar as the last tick set it.
                        loadFragment(new ExerciseTimer11Fragment());
                    }
                }.start();
            }
        });

        //Timer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 7950 ms displays as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name each follow their own preference before
                // the bar is zeroed and the next fragment loads.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String speechFinish = ejercicioName;
                    ttsManager.initQueue(speechFinish);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer11Fragment());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause waits for continue.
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
        // Makes the running timer cancel on its next tick once the fragment is no longer in the
        // foreground, so no fragment change happens while it is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. This needs the host activity, so it must run
        // only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
