/*
 * Shows a get-ready countdown for Dia11's second exercise. It reads the name, description, GIF and
 * video from static fields of Dia11, and the length from Dia11.timePause. A CountDownTimer started
 * in onCreateView ticks every 100 ms and updates the seconds label, the progress bar and
 * timeRemaining. When it ends, it whistles and speaks according to the "pito" and "voz"
 * preferences, then replaces the content of content_main with M2. Listeners never hold a timer:
 * they set isPaused or isCanceled, and each running timer cancels itself on its next tick. The
 * continue button starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M2;

/**
 * Countdown screen shown before ejercicio02. It runs a timer of Dia11.timePause seconds, then
 * replaces itself with M2. The arrows can jump to ExerciseFragment or M2 before the timer ends.
 */
public class P2 extends Fragment {

    /**
     * Rotated by 180 degrees in onCreateView; its value is the share of the pause still left, in
     * percent.
     */
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia11.timePause; both timers divide by duration *
     * 10, so it must not be zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by
     * continuar; a running timer sees it on its next tick, so stopping can lag by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which leave this screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer that continuar
     * builds; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 01, spoken when the left arrow goes back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation, so later changes to these Dia11 fields do not reach a
        // screen already built.
        ejercicio0Name= Dia11.ejercicio01;
        ejercicioName = Dia11.ejercicio02;
        ejercicioDesc = Dia11.desc02;
        ejercicioGif = Dia11.gif02;
        ejercicioVideo = Dia11.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the second slot of the exercise indicator with a dark red icon; the height of 100
        // is in pixels and is set before the first layout pass.
        ImageView ejer2 = v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Local copies let the anonymous listener read the values as they were when the view was
        // built.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v1=ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; coming
                // back does not resume it, since only continuar clears the flag.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v1);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause is a plain integer string; for example,
        // "30" gives 30.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees, so its fill runs from the opposite side of an unrotated
        // bar.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; 30 seconds gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice preference counts as on when it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // Both flags are raised before switching screens, so the old timer cancels itself
                // on its next tick rather than running on to its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                isPaused = true;
                // Skipping ahead speaks this exercise's name, as the natural end of the countdown
                // does, but plays no whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clearing both flags lets the new timer's ticks update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick; for example, paused with 12400 ms left, the
                // new timer runs 12400 ms and its first tick shows 12.
                long timeInMilliseconds = timeRemaining;
                new CountDownTimer(timeInMilliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            // Integer division shows whole seconds rounded down, so 2999 ms reads
                            // 2.
                            textView.setText(String.valueOf(millisUntilFinished / (1000)));
                            // Percentage left: with duration 30 and 15000 ms remaining, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // nothing before loading M2.
                        Fragment fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / (1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each follow their own preference, and both count as on
                // when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                // Sets the bar to zero whatever the last tick left on it.
                progressBar.setProgress(0);
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }
    //resume playing the GIF
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on return, but the countdown stays paused until continuar is pressed.
        gifImageView.startAnimation();
    }
    //stop playing the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    //stop playing the GIF
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also halts the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment; this fragment must still be
     * attached, since getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
