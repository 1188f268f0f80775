/*
 * Runs the rest countdown between the second and third exercise of Dia23. It takes the exercise
 * data from static Dia23 fields and the rest length in seconds from Dia23.timePause. A timer
 * created in onCreateView ticks every 100 ms. Each tick updates the seconds label, the percentage
 * on the progress bar and timeRemaining, and on finish it moves on to Exercise3Fragment. Buttons
 * and onPause only set isPaused or isCanceled, and the ticking timer cancels itself when it sees
 * either flag. Continue starts a new timer from the stored timeRemaining, and each fragment change
 * goes through loadFragment, which replaces the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises.Exercise2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises.Exercise3Fragment;

/**
 * Rest screen shown before the third exercise of Dia23. It counts down the rest time, then
 * replaces itself with Exercise3Fragment. The left arrow goes back to Exercise2Fragment and the
 * right arrow skips ahead to Exercise3Fragment.
 */
public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of rest taken from Dia23.timePause. It drives both the timer length and the
     * progress divisor.
     */
    private int duration;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise. The left arrow speaks it when going back to Exercise2Fragment.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running. Once either flag is true, that timer stops
     * itself at its next tick. Only continue resets them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds. It is 0 until a tick has run, and continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The previous exercise's name, and this exercise's name, description, gif and video, are
        // all copied from Dia23 at view creation.
        ejercicio0Name = Dia23.ejercicio02;
        ejercicioName = Dia23.ejercicio03;
        ejercicioDesc = Dia23.desc03;
        ejercicioGif = Dia23.gif03;
        ejercicioVideo= Dia23.video03;

        TextView ejercicioTitle = view.findViewById(R.id.titulo);
        ejercicioTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third slot by tinting the ejer3 icon dark red and fixing its height at
        // 100 pixels.
        ImageView image = view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height=100;

        // These final copies are captured by the info listener and passed to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown, and coming back does not resume it;
                // only continue does.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties in the reverse direction as the percentage drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Value in milliseconds: a timePause of "45" becomes 45 * 1000 = 45000.
        long timeInSeconds = duration * 1000;

        ImageView bPausa = view.findViewById(R.id.pausa);
        bPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" falls back to true when unset, so spoken cues play unless the user turns
                // them off.
                if (sharedPref.getBoolean("voz", true)){
                    String sonido=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled stops the running timer at its next tick, so it can't later
                // replace Exercise2Fragment with Exercise3Fragment.
                isPaused = true; isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);}

                loadFragment(new Exercise2Fragment());
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward stops the countdown through isCanceled and loads
                // Exercise3Fragment at once.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);}

                loadFragment(new Exercise3Fragment());
            }
        });

        ImageView bContinuar = view.findViewById(R.id.continuar);
        bContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String sonido=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
                gifImageView.startAnimation();
                // The old timer cancelled itself when paused, so continue resets both flags and
                // starts a new one from the time left at the last unpaused tick.
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;
                new CountDownTimer(time, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 12800 ms left shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest: with duration 45 the divisor is 450, so
                            // 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are checked only on a tick, so stopping can lag the click
                            // by up to one 100 ms interval.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing this timer only loads Exercise3Fragment; it plays no whistle
                        // and speaks nothing.
                        loadFragment(new Exercise3Fragment());
                    }

                }.start();
            }
        });

        // The first timer starts during view creation and runs for the full rest length.
        new CountDownTimer(timeInSeconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito", which defaults to true. The next exercise's name
                // is then spoken if voice is enabled.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)){
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);}

                progressBar.setProgress(0);
                loadFragment(new Exercise3Fragment());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. A countdown paused by onPause waits for continue.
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
        // Pauses the countdown whenever the fragment leaves the foreground; the timer stops itself
        // at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because it goes through getActivity's support
        // FragmentManager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The replace is scheduled by commit and runs later instead of immediately.
        transaction.commit();
    }
}
