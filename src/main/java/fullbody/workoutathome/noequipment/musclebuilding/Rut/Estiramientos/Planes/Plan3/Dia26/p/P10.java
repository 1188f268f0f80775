/*
 * Shows a get-ready countdown before the tenth exercise of this day's routine, then moves on to
 * the next screen. onCreateView reads the exercise's name, description, GIF and video from static
 * fields of Dia26, fills the layout and starts a countdown of Dia26.timePause seconds that ticks
 * every 100 ms. The timers and the pause, play, back, forward and info controls share the
 * isPaused, isCanceled and timeRemaining fields. Setting a flag makes a running timer cancel
 * itself on its next tick, and Play starts a new timer from the saved remaining time. Finishing
 * the countdown or pressing forward loads M10, and back loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.exercise.M9;

public class P10 extends Fragment {
private TTSManager ttsManager = null;
private ProgressBar progressBar;
private TextView textView;
/**
 * Set by pause, info, back, forward and onPause; while it is true, a running timer calls cancel()
 * on its next tick instead of updating the screen.
 */
private boolean isPaused = false;
/**
 * Set only by back and forward, so a timer still ticking while the screen is being replaced stops
 * instead of touching the views.
 */
private boolean isCanceled = false;
/**
 * Holds the last countdown value in milliseconds seen while running; Play resumes from it, so a
 * resume can lose up to one 100 ms tick.
 */
private long timeRemaining = 0;
private SharedPreferences sharedPref;
private int duration;
private GifImageView gifImageView;
String ejercicio0Name;
String ejercicioName;
String ejercicioDesc;
String ejercicioGif;
String ejercicioVideo;
    public P10() {
                    // Required empty public constructor
                    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This is the name of the preceding exercise, spoken when the user steps back.
        ejercicio0Name = Dia26.ejercicio09;
        ejercicioName = Dia26.ejercicio10;
        ejercicioDesc = Dia26.desc10;
        ejercicioGif = Dia26.gif10;
        ejercicioVideo = Dia26.video10;

    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    // load GIF
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // resaltar el ejercicio actual
    ImageView ejercicio1 = view.findViewById(R.id.ejer10);
    ejercicio1.setImageResource(R.drawable.ic_ejercicios);
    ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio1.getLayoutParams();
        // Makes the current exercise's marker 100 pixels tall by changing its existing layout
        // params.
        params.height = 100;
    // These local final copies let the anonymous listener below use the values read in this call.
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until Play is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
    // Define Title
    TextView textViewPausa = view.findViewById(R.id.textPausa);
    textViewPausa.setText(R.string.preparate);
    // Progress Bar
    // load settings
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Dia26.timePause must hold a positive whole number of seconds, because parseInt throws on
    // non-numeric text and a zero would make the progress divisor below zero.
    duration = Integer.parseInt(Dia26.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    // girar el progressbar 180 grados
    progressBar.setRotation(180);
    // Counter
    textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

    // For example, a 30 second pause gives 30000 ms.
    long miliseconds = duration*1000;
    // Button Pause
    ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;
            // The "voz" preference defaults to true, so spoken cues play unless the user has
            // turned them off.
            if (sharedPref.getBoolean("voz", true)){
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
        }
    });
    // Button < Back
    ImageView back = view.findViewById(R.id.left);
    back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            // Canceling as well as pausing keeps any timer from acting on this screen after
            // navigation.
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M9());
        }
    });
    // Button > Forward >
    ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M10());
        }
    });

    // Button Play
    ImageView play = view.findViewById(R.id.continuar);
    play.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (sharedPref.getBoolean("voz", true)){
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // Resumes from timeRemaining instead of the full duration; the earlier timer cancels
            // itself the next time it ticks with isPaused set.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long timeUntilFinished) {
                    if(!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(timeUntilFinished / 1000));
                        // Gives the percentage of time left: with duration 30 and 15000 ms
                        // remaining, 15000 / 300 = 50, and the value falls toward 0 as time runs
                        // out.
                        int progress = (int) (timeUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeUntilFinished;
                    } else
                        cancel();
                }
                // Finishing after a resume goes straight to M10, without the whistle or the spoken
                // name that the first timer plays.
                public void onFinish() {
                    loadFragment(new M10());
                }
            }.start();
        }
    });
    // Timer
    new CountDownTimer(miliseconds, 100) {
    @Override
    public void onTick(long timeUntilFinished) {
        // Each tick checks the shared flags, so pausing or navigating stops this timer without any
        // direct reference to it.
        if(!isPaused && !isCanceled) {
            textView.setText(String.valueOf(timeUntilFinished / 1000));
            int progress = (int) (timeUntilFinished / (duration*10));
            progressBar.setProgress(progress);
            timeRemaining = timeUntilFinished;
        } else
            cancel();
    }
    public void onFinish() {
        // The "pito" preference defaults to true, so the whistle sounds unless it has been
        // disabled.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(ejercicioName);
        }
        // Clears the bar, because the last tick can leave a small nonzero value.
        progressBar.setProgress(0);
        loadFragment(new M10());
        }
    }.start();

    return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through Play.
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
        // Leaving the screen sets the pause flag, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Swaps whatever occupies content_main for the given fragment; getActivity() must be non-null,
     * so call this only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment and commit
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of applying it immediately.
        fragmentTransaction.commit(); // save the changes
    }

}
