/*
 * Runs the rest countdown shown before exercise 10 of Dia16. It reads the exercise name,
 * description, gif and video from static fields of Dia16, previews the upcoming exercise, and
 * counts down Dia16.timePause seconds in 100 ms ticks. Every timer reads the shared flags isPaused
 * and isCanceled, and each tick cancels its own timer once either flag is set. timeRemaining keeps
 * the last ticked value so that Continue can start a fresh timer from it. When the countdown
 * finishes, or Right is pressed, the fragment is replaced by M10; Left goes back to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when Left returns to it.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads both flags, and setting either one makes that timer's next tick
     * cancel it.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last active tick, used as the starting length of the timer that
     * Continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause, which also sets the scale for the
     * progress value.
     */
    private int  duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 slot of the exercise strip in dark red and sets its layout height to
        // 100 pixels.
        ImageView ejercicios = view.findViewById(R.id.ejer10);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicios.getLayoutParams().height = 100;

        // Copied into locals so the anonymous click listener below captures these values.
        String titu=ejercicioName, des=ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Opening the detail screen pauses the countdown, and the user resumes it with
                // Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia16.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it drain toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened to long.
        long durationMillis = duration*1000;

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                gifImageView.stopAnimation();
                // The running timer is not stopped here. Its next tick sees isPaused and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                // Speech runs only while the "voz" preference is true, and it defaults to true
                // when the key is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Setting isCanceled as well as isPaused makes the countdown cancel itself on its
                // next tick, so it does not keep running after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M9 without the whistle.
                loadFragment(new M9());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Skips the rest of the pause and goes straight to exercise 10, announcing its
                // name first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clearing both flags lets the new timer's ticks update the display. Timers
                // cancelled earlier stay cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
            // Resumes from the value saved at the last active tick. With 12 s left at the pause,
            // this gives a 12000 ms timer, while duration still sets the progress scale.
            long durationMillis = timeRemaining;
            new CountDownTimer(durationMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the remaining time as a percentage of the full rest. With
                    // duration 30 and 15000 ms left, 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                    } else {
                    cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A resumed countdown ends without the whistle or the spoken name and loads
                    // M10 directly.
                    loadFragment(new M10());
                }
            }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs for the full
        // duration.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Early in a 30 s rest this is about 30000 / 300 = 100, and it falls toward 0
                    // as time runs out.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only while the "pito" preference is true, and it defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before handing over to M10.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again. The countdown stays paused
        // until Continue, because isPaused is not cleared here.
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
        // Leaving the foreground sets the shared flag, so the next tick cancels the countdown
        // rather than letting it finish and switch fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main. It relies on getActivity() returning the
     * host activity, so the fragment must be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
