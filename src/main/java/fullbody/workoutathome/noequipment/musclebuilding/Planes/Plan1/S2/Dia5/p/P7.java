/*
 * Shows a rest countdown before the seventh exercise, taking its name, description, GIF and video
 * from static fields in Dia05ActTime. A countdown with 100 ms ticks starts when the view is built
 * and halts itself whenever the shared isPaused or isCanceled flag is set by a button or by
 * onPause. The continue button clears both flags and launches a new timer from the stored
 * timeRemaining. The arrows and the end of the countdown each swap fragments through loadFragment.
 * Voice cues and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise6TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise7TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen before exercise 7 of this day. It has the same flow as P6, shifted by one: back goes
 * to Exercise6TimerFragment, and forward or timeout goes to Exercise7TimerFragment.
 */
public class P7 extends Fragment {

    /**
     * Holds the remaining share of the pause, from 100 at the start down toward 0.
     */
    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read on every tick by whichever timer is running. Setting this flag or isCanceled makes that
     * timer cancel itself instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Last remaining time seen by a live tick, in milliseconds. A resume counts down from this
     * value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    /**
     * The 06 name, spoken when the back arrow leads to the sixth exercise's timer.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise data comes from Dia05ActTime's static fields only at view creation, so later
        // changes to them are not seen by this screen.
        ejercicio0Name = Dia05ActTime.ejercicio06;
        ejercicioName = Dia05ActTime.ejercicio07;
        ejercicioDesc = Dia05ActTime.desc07;
        ejercicioGif = Dia05ActTime.gif07;
        ejercicioVideo = Dia05ActTime.video07;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this) //
                .load(ejercicioGif) //
                .into(gifImageView);

        ImageView icon = (ImageView) root.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the marker's height to 100 raw pixels through its layout params.
        icon.getLayoutParams().height = 100;

        // Snapshots of the fields above, captured by the info click listener.
        final  String titu = ejercicioName;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The detail screen pauses the countdown. The pause is not undone on return; the
                // user must press continue.
                isPaused = true;
                Intent intent= new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);


                startActivity(intent);
            }
        });


        TextView pause = (TextView) root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. A value such as "20" becomes 20000 ms below, and text
        // that is not a decimal integer makes parseInt throw.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar empties from the other end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // Speech engine shared by every cue on this screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long millisInFuture = duration * 1000;
        // convertir  milisegundos
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly. It notices isPaused on its next tick and
                // cancels itself, so timeRemaining keeps the last shown value.
                isPaused = true;

                // Cues are spoken unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick rather than
                // continuing after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Back to the sixth exercise's timer.
                loadFragment(new Exercise6TimerFragment());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new Exercise7TimerFragment());

            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                // The earlier timer cannot be resumed once cancelled, so a new one is built from
                // the saved remainder.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //CountDownTimer para el Timer
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 4999 ms left reads "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With a 20 s pause, the divisor is 200, so 10000 ms left gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Saved so that another pause and continue resumes from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resume path goes to Exercise7TimerFragment silently, without the whistle or spoken name.
                    @Override
                    public void onFinish() {

                        loadFragment( new Exercise7TimerFragment());
                    }
                }.start();
            }
        });



        //CountDownTimer para el Timer

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // This first timer starts counting the full pause as soon as the view exists.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only at the end of this first countdown, and only while "pito"
                // is not stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // The bar is cleared explicitly, without relying on the last tick's value.
                progressBar.setProgress(0);

                // Finishing the rest leads into the seventh exercise's timer.
                loadFragment( new Exercise7TimerFragment());
            }
        }.start();

    return root;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }



    /**
     * Replaces the content of R.id.content_main in the host activity. The fragment must still be
     * attached for getActivity() to be non-null, and commit() applies the change later, not
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
