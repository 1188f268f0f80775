/*
 * Builds a rest screen from static exercise data in Dia05ActTime and starts a countdown with 100
 * ms ticks as soon as the view is created. The buttons, the lifecycle callbacks and every timer
 * share the fields isPaused, isCanceled and timeRemaining. Pausing sets a flag that makes the
 * running timer cancel itself on its next tick. Continuing starts a new timer from the saved
 * remainder. Each exit from the screen goes through loadFragment, and spoken cues and the whistle
 * are controlled by boolean keys in the default SharedPreferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise5TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.Exercise6TimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before one exercise of this day. It counts down the pause from
 * Dia05ActTime.timePause, then replaces itself with Exercise6TimerFragment. The arrow buttons go back to Exercise5TimerFragment or forward
 * to Exercise6TimerFragment.
 */
public class P6 extends Fragment {

    /**
     * Drains as the pause runs: each live tick sets it to the share of the full pause still left,
     * on a 0 to 100 scale.
     */
    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * When either this flag or isCanceled is true, any running timer calls cancel() on its next
     * tick instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last live tick. The continue button starts a new countdown from
     * this value, so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the exercise the back arrow returns to; it is spoken when that arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // All exercise data is read once from static fields when the view is built: the 06 entries
        // for this screen and the 05 name for going back.
        ejercicio0Name = Dia05ActTime.ejercicio05;
        ejercicioName = Dia05ActTime.ejercicio06;
        ejercicioDesc = Dia05ActTime.desc06;
        ejercicioGif = Dia05ActTime.gif06;
        ejercicioVideo = Dia05ActTime.video06;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this) //
                .load(ejercicioGif) //
                .into(gifImageView);

        ImageView icon = (ImageView) root.findViewById(R.id.ejer6);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this makes the highlighted marker 100 px tall.
        icon.getLayoutParams().height = 100;

        // Final snapshots of the values read above, for use by the info listener.
        final  String titu = ejercicioName;
        final String des = ejercicioDesc ;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. Nothing here clears
                // isPaused on return, so only the continue button restarts the timer.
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

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer. The value is the pause length in seconds; for example, "30" gives 30000 ms
        // below.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long millisInFuture = duration * 1000;
        // convertir  milisegundos
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This stops the clock only indirectly. The timer sees the flag within about 100
                // ms and cancels itself, which leaves timeRemaining at the last value shown.
                isPaused = true;

                // Spoken cues are on unless the "voz" preference is stored as false.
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
                // Setting both flags makes the old timer cancel itself on its next tick, so it
                // does not keep counting behind the screen that replaces this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                // Goes back to the previous exercise's timer.
                loadFragment(new Exercise5TimerFragment());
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

                loadFragment( new Exercise6TimerFragment());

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
                // A timer that has called cancel() is not restarted. Resuming builds a fresh one
                // that counts down from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //CountDownTimer para el Timer
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 2950 ms left shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With a 30 s pause, the divisor is 300, so 15000 ms left gives 50 and
                            // the full 30000 ms gives 100.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Keeps the remainder current so a later pause and resume carries on
                            // from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // After a resume, finishing moves on to Exercise6TimerFragment without the whistle or spoken name
                    // that the first timer plays.
                    @Override
                    public void onFinish() {

                        loadFragment( new Exercise6TimerFragment());
                    }
                }.start();
            }
        });



        //CountDownTimer para el Timer

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The first countdown, started straight away, uses the same display and
                    // progress arithmetic as the resumed one.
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
                // Only this uninterrupted countdown plays the whistle and speaks the next name.
                // The "pito" key controls the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Progress is set to 0 here explicitly rather than left at whatever the last tick
                // showed.
                progressBar.setProgress(0);

                // Timing out leads into the next exercise's timer, the same destination as the
                // forward arrow.
                loadFragment( new Exercise6TimerFragment());
            }
        }.start();

    return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reiniciar la animación del gif cuando la actividad se reanuda
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del gif cuando la actividad se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el gif y el timer cuando la actividad se pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Swaps the fragment shown in R.id.content_main of the host activity. getActivity() must
     * return non-null, so this works only while the fragment is attached, and commit() applies the
     * swap asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
