/*
 * Runs the rest countdown before exercise 15 of this day's plan and then hands over to M15. It
 * pulls the exercise name, description, GIF and video from Dia13's static fields and ticks every
 * 100 ms, refreshing the seconds text and the progress bar. Handlers and timers communicate only
 * through isPaused, isCanceled and timeRemaining: any control that halts the countdown raises a
 * flag, and the timer cancels itself when it next ticks. continuar creates a fresh timer starting
 * from timeRemaining. Voice cues need the "voz" preference and the whistle needs "pito", both true
 * by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M15;

public class P15 extends Fragment {

    /**
     * Whole seconds of rest taken from Dia13.timePause. It is also the base of the progress
     * scaling in both tick handlers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * ejercicio0Name carries exercise 14's name, announced on the left button. The remaining
     * fields belong to the upcoming exercise 15.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Raised by pause, info, navigation and onPause. A timer reads it on every tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, and cleared again by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick that was not paused. It is 0 before the first tick
     * and is the starting point for continuar.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Relies on Dia13 having filled these static fields before this view is created.
        ejercicio0Name = Dia13.ejercicio14;
        ejercicioName = Dia13.ejercicio15;
        ejercicioDesc = Dia13.desc15;
        ejercicioGif = Dia13.gif15;
        ejercicioVideo = Dia13.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer15 indicator with the red-tinted exercise icon and forces its layout
        // height to 100 pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Snapshot copies used by the anonymous info listener, taken when the view is built.
        final String titu =  ejercicioName;
        final String des =  ejercicioDesc;
        final String g =  ejercicioGif;
        final String v =  ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Showing details stops the GIF and halts the countdown. Only continuar
                        // restarts it after returning.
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
        // Needs a positive integer string. Text that is not digits makes parseInt throw, and 0
        // leaves the progress divisor duration * 10 at zero.
        duration = Integer.parseInt( Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the draining bar shrink from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // A TTS manager is created with each view and reused for every announcement below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 seconds yields 20000 ms. The product is computed in int
        // before widening to long.
        long timerInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifImageView.stopAnimation();
                        // On its next tick the active timer cancels, so timeRemaining keeps the
                        // value from the tick before the pause.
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
                        // Both flags are set so the current timer stops on its next tick instead
                        // of continuing to its onFinish.
                        isPaused = true;
                        isCanceled = true; // Marcar el temporizador como cancelado
                        if(sharedPref.getBoolean("voz", true) ) {
                            ttsManager.initQueue(ejercicio0Name);
                        }
                        // Steps back to exercise 14 and speaks its name first when voice is
                        // enabled.
                        loadFragment(new M14());
                    }
                }
        );

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ends the rest early, announces exercise 15 and opens M15 immediately.
                        isPaused = true;
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true) ) {
                            ttsManager.initQueue(ejercicioName);
                        }
                        loadFragment(new M15());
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
                        // With both flags cleared, the timer created below is allowed to update
                        // the views.
                        isPaused = false;
                        isCanceled = false;

                        // Starts where the last tick left off. For example, 12300 ms remaining
                        // resumes at 12300 and displays 12.
                        long timeToResume = timeRemaining;

                        // Uses the same per-tick rules as the initial timer. When it finishes it
                        // only loads M15, with no whistle and no announcement.
                        new CountDownTimer(timeToResume, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    // Si el temporizador fue pausado o cancelado, cancelar el temporizador actual
                                    cancel();
                                } else {
                                    // Actualizar el texto y la barra de progreso si el temporizador no fue pausado
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Maps the remaining millis onto 0–100 of the whole rest. With
                                    // duration 20, 20000 ms gives 20000 / 200 = 100 and 8000 ms
                                    // gives 40.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }

                            }

                            public void onFinish() {
                                loadFragment(new M15());
                            }
                        }.start();

                    }
                }
        );


        // The first countdown, covering the full rest and started when the view is created.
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
                    // Recorded on each tick so continuar has a point to resume from.
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {

                // The end of the rest is signalled by the whistle, then by speaking the exercise
                // name, each gated by its own preference.
                if(sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                // Continues to the exercise screen for index 15.
                loadFragment(new M15());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause waits for continuar.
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
        // When the fragment is paused, this flag makes the running timer cancel on its next tick
        // rather than keep counting out of view.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main without a back-stack entry, so Back does not come
     * back here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
