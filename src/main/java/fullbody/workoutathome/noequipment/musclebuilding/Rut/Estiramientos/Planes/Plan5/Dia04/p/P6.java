/*
 * Runs the timed rest before the seventh stretch of this day. It shows that exercise's name and
 * GIF, counts Dia04.timePause seconds down on a text view and a reversed progress bar, and at zero
 * whistles, speaks the name and replaces itself with StretchExerciseFragment7. The timers and
 * click handlers coordinate only through the isPaused, isCanceled and timeRemaining fields. Pause,
 * info, left, right and onPause set a flag, and the running timer cancels itself on its next 100
 * ms tick. The resume button starts a fresh timer from timeRemaining. Voice cues depend on the
 * "voz" preference and the whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.StretchExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.StretchExerciseFragment6;

/**
 * Rest screen shown before the sixth exercise of this day; left goes back to
 * StretchExerciseFragment5, right or the end
 * of the countdown moves on to StretchExerciseFragment6.
 */
public class P6 extends Fragment {

    /**
     * Name of the sixth exercise, the one before this rest; it is spoken only when the user goes
     * back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds from Dia04.timePause; it fixes both the total countdown and the
     * divisor used for the progress bar.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are checked on every tick of whichever timer is running, and a true value makes
     * that timer cancel itself; no handler keeps a reference to a timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left at the most recent unpaused tick, which is where a resumed countdown
     * starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name and all four details of the seventh are taken from Dia04's
        // static fields each time the view is built.
        ejercicio0Name          = Dia04.ejercicio05;
        ejercicioName           = Dia04.ejercicio06;
        ejercicioDesc           = Dia04.desc06;
        ejercicioGif            = Dia04.gif06;
        ejercicioVideo          = Dia04.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //set image
        ImageView ejercicio06 = (ImageView) view.findViewById(R.id.ejer6);
        ejercicio06.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer7 image with color_rojo_dark and sets its height to 100 pixels, setting
        // the seventh position apart from the others in the layout.
        ejercicio06.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio06.getLayoutParams().height = 100;


        //exercise details passed on the info click
        String titu =ejercicioName;
        String des =ejercicioDesc;
        String g =ejercicioGif;
        String v =ejercicioVideo;
        //onclick info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Viewing details pauses the countdown so it cannot run out and swap screens while
        // DetailActCls is in front; the titu, des, g and v copies are the values this listener
        // captures.
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent i = new Intent(getContext(), DetailActCls.class);
                        i.putExtra("titulo", titu);
                        i.putExtra("desc", des);
                        i.putExtra("gif", g);
                        i.putExtra("video", v);
                        startActivity(i);
                    }
                }
        );

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia04.timePause;

        // Fails with NumberFormatException unless timePause is an integer string; "20", for
        // example, gives a 20-second rest.
        duration = Integer.parseInt(time);

        // Initialize the ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar shrink toward the other end as the remaining time
        // falls.
        progressBar.setRotation(180);

        // Initialize the TextView to display the countdown timer
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Despite its name, this holds the whole countdown length in milliseconds, e.g. 20 s gives
        // 20000; the product is formed in int before being widened to long.
        final long COUNTDOWN_INTERVAL = (duration * 1000);

        //pause button
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets isPaused so the running timer cancels on its next tick, keeping
                // timeRemaining at the last value shown for the resume button.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String entrena = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(entrena);
                }
            }
        });

        //left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused so any timer still running stops, and the
                // screen being replaced cannot later load StretchExerciseFragment6 over the new
                // one.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nombreEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new StretchExerciseFragment5());
            }
        });

        //right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                loadFragment(new StretchExerciseFragment6());
            }
        });

        //resume the countdown from the remaining time
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(sharedPref.getBoolean("voz", true)){
                            String entrena = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(entrena);
                        }
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        new CountDownTimer(timeRemaining, 100) {

                            public void onTick(long millisUntilFinished) {
                                if(isPaused || isCanceled){
                                    cancel();
                                }else {
                                    textView.setText(String.valueOf(
                                            millisUntilFinished / 1000));
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                loadFragment(new StretchExerciseFragment6());
                            }
                        }.start();
                    }
                }
        );

        //timer
        new CountDownTimer(COUNTDOWN_INTERVAL, 100) {

            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else {
                    textView.setText(String.valueOf(
                            millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String nombreEjercicio = ejercicioName;
                    ttsManager.initQueue(nombreEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new StretchExerciseFragment6());
            }
        }.start();

        return view;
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

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
