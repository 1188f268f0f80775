/*
 * Counts down one series of the Ent01 routine for the exercise held in Ent01Activity's 02 static
 * fields. It shows the exercise's name and GIF, and a label and a rotated bar track the remaining
 * seconds. The running timer, the buttons and onPause coordinate through isPaused, isCanceled and
 * timeRemaining. A pause or a move away sets a flag, and the timer cancels itself on its next
 * tick, keeping the last remaining milliseconds. Continue builds a new timer from timeRemaining.
 * Every route away from the screen first sets the flags, then speaks and replaces the fragment
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.ExercisePauseFragmentThree;

/**
 * Timed exercise screen for entry 02. The previous arrow goes to P2. The next arrow and the end of
 * the countdown both go to ExercisePauseFragmentThree and announce entry 03.
 */
public class M2 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Pause, info, previous, next and onPause set this flag. A timer that sees it on a tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next arrows, and cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continue resumes from.
     */
    private long timeRemaining = 0;

    private int duration;                   // Duración en segundos
    /**
     * Copied from Ent01Activity's static fields in onCreateView, so they reflect those fields at
     * the moment the view is built.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of entry 03. The next arrow and the countdown's end speak it, while the previous arrow
     * speaks ejercicio.
     */
    String ejercicioNext;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Activity.ejercicio02;
        desc = Ent01Activity.desc02;
        gif = Ent01Activity.gif02;
        video = Ent01Activity.video02;
        ejercicioNext=Ent01Activity.ejercicio03;  

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final locals are what the info listener captures for the Intent
        // extras.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        // The 100 pixel height goes into the existing params object before the first layout, so no
        // setLayoutParams call is needed.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag makes the countdown stop on its next tick while the detail screen is
                // open. Only continue restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo );
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie holds a decimal integer.
        duration = Integer.parseInt(Ent01Activity.timeSerie); // Duración en segundos

//boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar el temporizador desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 45 the divisor is 450, so 20,000 ms left gives progress
                            // 44 and the label shows 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        } else {
                            // The timer ends itself here because no outside reference to it is
                            // kept.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" key counts as true.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });


//button pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The countdown is not cancelled here. It stops on its next tick, so timeRemaining
                // holds the value from the tick before.
                isPaused = true;

            }
        });
//        BOTON ANTERIOR
        ImageView hidePause = view.findViewById(R.id.left);
        hidePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer at its next tick, so it does not keep counting
                // after P2 replaces this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String t_pasue  = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name, not the next one's.
                    String textToSpeak = t_pasue + nextExercise;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

// BOTON SIGUIENTE
        ImageView hidenNext = view.findViewById(R.id.right);
        hidenNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead stops the timer the same way as the previous arrow, then
                // announces ejercicioNext.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String t_pasue  = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    String textToSpeak = t_pasue + nextExercise;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment = new ExercisePauseFragmentThree();
                loadFragment(fragment);
            }
        });

        // progressBar, textView and ttsManager must be set before the first timer starts, because
        // its callbacks use them. The click listeners run only after onCreateView returns.
        progressBar = view.findViewById(R.id.progressBar);

        // The 180 degree rotation makes the falling value shrink the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta regresiva directa desde la duración de la serie
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Each return to visibility restarts the GIF, but not the countdown.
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
        // Backgrounding the fragment pauses the countdown, and continue is needed to resume it.
        isPaused = true;
    }
    /**
     * Ends the series: zeroes the bar, whistles unless "pito" is false, announces the next
     * exercise unless "voz" is false, then moves to ExercisePauseFragmentThree.
     */
    private void onCountdownFinish() {
        // Unlike the ending of the last exercise, this one leaves the label and the GIF as they
        // are.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String pause  = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            // This is the same text the next arrow speaks: the pausa string joined directly to
            // entry 03's name.
            String textToSpeak = pause + nextExercise;

            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new ExercisePauseFragmentThree();
        loadFragment(fragment);

    }
    /**
     * Replaces the content of content_main through the host activity's fragment manager, with no
     * back stack entry. The fragment must be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
