/*
 * Runs the rest countdown before the fifth exercise of Dia14, showing that exercise's name, GIF
 * and details taken from static fields of Dia14. A timer of Dia14.timePause seconds ticks every
 * 100 ms, updating the seconds label and a progress bar, and loads M5 when it ends. Buttons only
 * set the shared flags isPaused and isCanceled; each tick reads them and cancels its own timer.
 * Resume starts a new timer from timeRemaining, and all navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M5;

/**
 * Countdown screen shown before exercise 5 of Dia14; on finish or skip it goes to
 * M5, and back returns to M4.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * ejercicio0Name is exercise 4's name, spoken on back; the rest describe exercise 5, which
     * follows this pause.
     */
    String ejercicioVideo, ejercicioName, ejercicioGif, ejercicioDesc, ejercicio0Name;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Any tick that finds this true cancels its timer; pause, info, back, skip and onPause all set
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and skip so the countdown stops at its next tick instead of reaching
     * onFinish.
     */
    private boolean isCanceled = false;

    /**
     * Remainder saved by the last unpaused tick; resume counts down from it, and it is 0 until
     * such a tick has happened.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These reads fix the slot between exercises 4 and 5; they must match the ejer5 id and the
        // M4 and M5 targets below.
        ejercicio0Name = Dia14.ejercicio04;
        ejercicioName = Dia14.ejercicio05;
        ejercicioDesc = Dia14.desc05;
        ejercicioGif = Dia14.gif05;
        ejercicioVideo = Dia14.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

       gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


      // Highlights position 5 among the exercise icons with a red tint and a height of 100 pixels.
      ImageView ejer = view.findViewById((R.id.ejer5));
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; coming back leaves it paused until resume
                // is pressed.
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


        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        // The voz and pito preferences default to true, so cues play unless the user turned them
        // off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; Integer.parseInt throws NumberFormatException if the string is not a
        // plain integer.
        duration=Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of 20 this is 20000 ms.
        long millisInFuture = duration*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });


        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Flags are set before replacing the screen so the running timer stops on its next
                // tick instead of loading M5.
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M4());
            }
        });


        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Same target as a normal finish, reached without the whistle.
                loadFragment(new M5());
            }
        });

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }


                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // The earlier timer cancelled itself when it saw isPaused, so this one resumes
                // from the saved value; 2600 ms left gives 2.6 s more.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {


                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one ends without the whistle or the spoken
                        // exercise name.
                        loadFragment(new M5());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining share of the pause, in percent
                            int x = (int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With duration 20 and 15000 ms left the label shows 15 and the bar 15000/(20*10)
                // = 75.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining share of the pause, in percent
                    int x = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished;
                } else {
                    // No field holds the timer, so this self-cancel is the only way flags stop it.
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Whistle and spoken name depend on their settings; the bar is then set to 0 and
                // M5 takes over the screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only between onStart and onStop or onPause.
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
        // Leaving the screen stops the countdown, and only the resume button restarts it.
        isPaused=true;
    }



    //FRAGMENT MANAGER
    public void loadFragment(Fragment fragment) {
        // Replaces what content_main shows in the host activity; getActivity() is used directly,
        // so the fragment must be attached, and commit() applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
