/*
 * Runs the rest countdown between the third and fourth exercise of this day, taking names,
 * descriptions, media and the pause length from static fields of Dia03ActTime. The two flags
 * isPaused and isCanceled are shared by the click handlers, onPause and the CountDownTimer ticks.
 * Handlers only set the flags, and each tick checks them: while both are clear it updates the view
 * and saves the remaining milliseconds in timeRemaining, otherwise it cancels its own timer. The
 * continue button starts a new timer from that saved value, so pause and resume is really stop and
 * restart. Navigation goes through loadFragment, which swaps M3 or M4 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before the fourth exercise of this day. It counts down the pause, then
 * replaces itself with M4 in R.id.content_main.
 */
public class PauseExerciseFragment4 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio03), spoken when the left button
     * goes back to M3; the other four describe the upcoming exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    //Sound
    private TTSManager ttsManager = null;
    //Duration
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The handlers and onPause write these flags and every timer tick reads them; a tick that sees
     * either one set cancels its timer instead of touching the view.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Keys "voz" and "pito" switch the spoken cues and the whistle, and both count as on when
     * unset.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        ejercicio0Name = Dia03ActTime.ejercicio03;
        ejercicioName = Dia03ActTime.ejercicio04;
        ejercicioDesc = Dia03ActTime.desc04;
        ejercicioGif = Dia03ActTime.gif04;
        ejercicioVideo = Dia03ActTime.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer4);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Marks this exercise's slot (ejer4) with the tinted icon; the height is in pixels, set on
        // the existing layout params.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and sets isPaused so the rest does not
                // run out meanwhile; the countdown stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; Integer.parseInt throws NumberFormatException on
        // anything else.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total pause in milliseconds, e.g. a timePause of "20" gives 20000.
        final long mainTimeRemaining =duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels itself.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown stops before this screen is replaced by M3,
                // and the previous exercise is announced.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio01);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: stops the countdown and goes straight to M4, announcing its
                // name.
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicioName;
                    ttsManager.initQueue(ejercicio01);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts lets its ticks run; its onFinish
                // only loads M4, with no whistle or spoken name.
                isPaused = false;
                isCanceled = false;
                long mainTimeRemaining  = timeRemaining;
                new CountDownTimer(mainTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left on a 0 to 100 scale: millis / (seconds * 10). With
                            // duration 20 and 10000 ms left, 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, running the full pause.
        new CountDownTimer(mainTimeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            public void onFinish() {
                // At the end the whistle and the next exercise's name play if enabled, the bar is
                // emptied, and M4 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio01 = ejercicioName;
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays set after onPause, so a countdown
        // stopped by leaving the screen resumes only through continuar.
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
        // Stops the countdown whenever the fragment leaves the foreground.
        isPaused=true;

    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever occupies R.id.content_main with the given fragment; commit schedules
        // the change on the fragment manager rather than running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
