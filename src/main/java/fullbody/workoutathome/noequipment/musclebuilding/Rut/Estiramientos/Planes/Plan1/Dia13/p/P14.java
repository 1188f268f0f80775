/*
 * Shows the rest countdown before exercise 14 of this day's plan and then moves on to M14. It
 * reads the exercise data from static fields of Dia13 and counts down timePause seconds on a 100
 * ms tick, updating the timer text and the progress bar. The timers and the click handlers share
 * isPaused, isCanceled and timeRemaining: pausing, opening details, navigating and onPause only
 * raise flags, and a running timer cancels itself on its next tick. The continuar button starts a
 * new timer from timeRemaining. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, which both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M14;

public class P14 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from Dia13.timePause. The tick handlers also use it in
     * the divisor that scales the remaining millis into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name (index 13), spoken when the user steps back
     * to M13. The other four fields describe the upcoming exercise 14.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Every control that should halt the countdown sets this flag. Timers check it on each tick
     * and are never cancelled from outside.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right navigation handlers raise this flag, always together with isPaused.
     * continuar clears both.
     */
    private boolean isCanceled = false; // Bandera para indicar si el temporizador fue cancelado
    /**
     * Millis left as of the last unpaused tick, which continuar resumes from. It stays 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Copies shared static state from Dia13, so those fields must already hold values when
        // this view is created.
        ejercicio0Name = Dia13.ejercicio13;
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer14 indicator with a red-tinted exercise icon. The height is written
        // straight into its layout params in pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies captured by the info listener. They hold the values as of view creation.
        final String titu =  ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the detail screen halts the countdown. It restarts only when
                        // continuar is pressed afterwards.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent toy = new Intent(getContext(), DetailActCls.class);
                        toy.putExtra("titulo", titu);
                        toy.putExtra("desc", des);
                        toy.putExtra("gif", g);
                        toy.putExtra("video", v);
                        startActivity(toy);
                    }
                }
        );

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a positive whole number. Non-digit text makes parseInt throw, and 0
        // makes the duration * 10 divisor in the tick handlers zero.
        duration = Integer.parseInt( Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar shrinks from the opposite end as the remaining time
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // One TTS manager per created view, shared by every spoken cue in this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives 10000 ms. The product is computed in int and then
        // widened to long.
        long timerInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifImageView.stopAnimation();
                        // The running timer sees this flag on its next tick and cancels, leaving
                        // timeRemaining at the last value shown.
                        isPaused = true;

                        if(sharedPref.getBoolean("voz", true) ) {
                            String sSnPause = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sSnPause);
                        }

                    }
                }
        );

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Raising both flags makes the current timer cancel on its next tick
                        // rather than run on to its own onFinish.
                        isPaused = true;
                        isCanceled = true; // Marcar el temporizador como cancelado
                        if(sharedPref.getBoolean("voz", true) ) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        // Returns to the exercise screen for index 13 after announcing that
                        // exercise's name.
                        loadFragment(new M13());
                    }
                }
        );

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the rest of the pause: announces the upcoming exercise and opens
                        // M14 at once.
                        isPaused = true;
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true) ) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M14());
                    }
                }
        );


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(sharedPref.getBoolean("voz", true) ) {
                            String sSnWeiter = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sSnWeiter);
                        }

                        gifImageView.startAnimation();
                        // Clearing both flags lets the new timer below update the views.
                        isPaused = false;
                        isCanceled = false;

                        // Resumes from the last stored tick. For example, if it was paused with
                        // 6400 ms left, the new timer starts at 6400 and shows 6.
                        long timeToResume = timeRemaining;

                        // Uses the same tick logic as the initial timer. Its onFinish only
                        // switches to M14, with no whistle or spoken name.
                        new CountDownTimer(timeToResume, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    // Si el temporizador fue pausado o cancelado, cancelar el temporizador actual
                                    cancel();
                                } else {
                                    // Actualizar el texto y la barra de progreso si el temporizador no fue pausado
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Scales the remaining time to a 0–100 share of the full rest.
                                    // With duration 10, 10000 ms gives 10000 / 100 = 100 and 5000
                                    // ms gives 50.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }

                        }

                            public void onFinish() {
                                loadFragment(new M14());
                            }
                        }.start();

                    }
                }
        );


        // The initial countdown, started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(timerInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador fue pausado o cancelado, cancelar el temporizador actual
                    cancel();
                } else {
                    // Actualizar el texto y la barra de progreso si el temporizador no fue pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a later continuar can resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {

                // The whistle and then the spoken exercise name mark the end of the rest, each
                // only if its preference is on.
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Restablecer la barra de progreso al inicio cuando el temporizador termine
                progressBar.setProgress(0);

                // Moves on to the exercise screen for index 14.
                loadFragment(new M14());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by onPause stays stopped until continuar is
        // pressed.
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
        // Leaving the foreground raises isPaused, so the running timer cancels on its next tick
        // instead of counting while hidden.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main with the given fragment. No back-stack entry is added,
     * so Back does not return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
