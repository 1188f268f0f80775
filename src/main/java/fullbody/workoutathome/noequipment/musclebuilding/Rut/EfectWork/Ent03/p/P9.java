/*
 * Runs the rest period before M9: it shows exercise 09's name and GIF and counts down
 * Ent03Act.timePause seconds on a text and a progress bar. When the countdown ends, it whistles,
 * announces the exercise and swaps in M9. The countdown is a helper CountDownTimer ticking every
 * 100 ms. Pause, info, previous, next and onPause never stop it directly; they set isPaused or
 * isCanceled, which the next tick checks before cancelling. timeRemaining, written on each tick,
 * lets the play button start a new timer from where the last one stopped. Speech through
 * TTSManager and the whistle are gated by the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info and onPause; any running timer cancels itself on its next tick when it
     * sees this flag.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through previous or next, so the running timer cancels on its next tick
     * instead of counting on.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds, used to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds left at the last tick, which the play button resumes from; it stays 0 until a
     * tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise (08) name, spoken when going back; the other
     * fields describe exercise 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent03Act.ejercicio08;
        ejercicioName = Ent03Act.ejercicio09;
        ejercicioDesc = Ent03Act.desc09;
        ejercicioGif = Ent03Act.gif09;
        ejercicioVideo = Ent03Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ninth step of the layout's exercise track in the red accent colour and sets
        // its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before opening the detail screen; onPause sets the same
                // flag. The user resumes with the play button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo0);
                intent.putExtra("desc",desc0);
                intent.putExtra("gif",gif0);
                intent.putExtra("video",video0);
                startActivity(intent);
            }
        });


        TextView textProxima = view.findViewById(R.id.textPausa);
        textProxima.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a whole number of seconds above zero: parseInt throws on any other
        // text, and 0 would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000, computed in int and then widened to long; "30" gives 30000 ms.
        long initTime = Integer.parseInt(Ent03Act.timePause) * 1000; //agregar el TIEMPO DE PAUSA
        ImageView playpausa = view.findViewById(R.id.pausa);
        playpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The stop is indirect: the timer cancels itself at its next tick, at most 100 ms
                // later.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}
                // Si se presiona el botón de pausa, se pausa el temporizador.

            }


        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops. M8 is the previous exercise and
                // is announced by its name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextxercise = ejercicio0Name;
                    ttsManager.initQueue(nextxercise);}

                loadFragment(new M8());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M9, announcing its name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextxercise = ejercicioName;
                    ttsManager.initQueue(nextxercise);}
                loadFragment(new M9());

            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last remaining time seen; for example, paused with 12400 ms
                // left, a new 12400 ms timer starts.
                long timeRem = timeRemaining;

                // Same tick logic as the first timer below, but on finish it loads M9 without the
                // whistle or announcement.
                new CountDownTimer(timeRem, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {
                            cancel();
                        } else if (isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left: with duration 30, 15000 ms gives 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }
                    public void onFinish() {
                        // Si el temporizador termina, se inicia el siguiente ejercicio.
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // First timer, started as soon as the view is created and running the full pause.
        new CountDownTimer(initTime, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused) {
                    cancel();
                } else if (isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Si el temporizador termina, se inicia el siguiente ejercicio.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String nextxercise = ejercicioName;
                    ttsManager.initQueue(nextxercise);}
                // The bar is emptied explicitly because the last tick may leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility: it is started in onStart and stopped in onStop.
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
        // Leaving the foreground also pauses the countdown; it does not restart on return until
        // play is pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached. This replaces the same content_main
        // container that ActivityFrags loads its fragments into.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
