/*
 * Shows a get-ready countdown before the eleventh exercise of this day's routine, then moves on to
 * the next screen. onCreateView takes the exercise's name, description, GIF and video from static
 * fields of Dia26, fills the layout and starts a countdown of Dia26.timePause seconds that ticks
 * every 100 ms. The isPaused, isCanceled and timeRemaining fields tie the timers to the pause,
 * play, back, forward and info controls. A set flag makes a running timer cancel itself on its
 * next tick, and Play starts a new timer from the saved time. Finishing the countdown or pressing
 * forward loads M11, and back loads M10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M11;

public class P11 extends Fragment {
private TTSManager ttsManager = null;
private ProgressBar progressBar;
private TextView textView;
/**
 * Pause, info, back, forward and onPause set this; a running timer that sees it set calls cancel()
 * instead of updating the views.
 */
private boolean isPaused = false;
/**
 * Only back and forward set this, so a timer still ticking during the fragment swap stops instead
 * of touching the screen.
 */
private boolean isCanceled = false;
/**
 * Holds the last remaining time in milliseconds seen while the countdown ran; Play restarts from
 * it, so up to one 100 ms tick can be lost.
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
    public P11() {
                    // Required empty public constructor
                    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This is the previous exercise's name, spoken when the user goes back.
        ejercicio0Name = Dia26.ejercicio10;
        ejercicioName = Dia26.ejercicio11;
        ejercicioDesc = Dia26.desc11;
        ejercicioGif = Dia26.gif11;
        ejercicioVideo = Dia26.video11;

    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    // load GIF
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // resaltar el ejercicio actual
    ImageView ejercicio1 = view.findViewById(R.id.ejer11);
    ejercicio1.setImageResource(R.drawable.ic_ejercicios);
    ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio1.getLayoutParams();
        // Sets the current exercise's marker to 100 pixels tall on its existing layout params.
        params.height = 100;
    // These final locals give the anonymous click listener below the values read in this call.
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the countdown, and returning does not resume it until
                // Play is tapped.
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
    // Dia26.timePause must be a positive whole number of seconds, because parseInt throws on
    // non-numeric text and zero would make the progress divisor zero.
    duration = Integer.parseInt(Dia26.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    // girar el progressbar 180 grados
    progressBar.setRotation(180);
    // Counter
    textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

    // For example, a pause of 20 seconds becomes 20000 ms.
    long miliseconds = duration*1000;
    // Button Pause
    ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            isPaused = true;
            // "voz" defaults to true, so spoken cues play unless the user has switched them off.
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
            // Setting both flags keeps any remaining timer from acting on this screen after the
            // swap.
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)){
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M10());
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
            loadFragment(new M11());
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

            // Counts down from timeRemaining instead of the full pause; the earlier timer cancels
            // itself on its next tick because isPaused was set.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long timeUntilFinished) {
                    if(!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(timeUntilFinished / 1000));
                        // Gives the percentage of time left: with duration 20 and 5000 ms
                        // remaining, 5000 / 200 = 25, and the value drops toward 0.
                        int progress = (int) (timeUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeUntilFinished;
                    } else
                        cancel();
                }
                // A resumed countdown moves to M11 without the whistle or the spoken exercise
                // name.
                public void onFinish() {
                    loadFragment(new M11());
                }
            }.start();
        }
    });
    // Timer
    new CountDownTimer(miliseconds, 100) {
    @Override
    public void onTick(long timeUntilFinished) {
        // The shared flags are checked on every tick, so controls can stop this timer without
        // holding a reference to it.
        if(!isPaused && !isCanceled) {
            textView.setText(String.valueOf(timeUntilFinished / 1000));
            int progress = (int) (timeUntilFinished / (duration*10));
            progressBar.setProgress(progress);
            timeRemaining = timeUntilFinished;
        } else
            cancel();
    }
    public void onFinish() {
        // "pito" defaults to true, so the whistle plays unless it has been switched off.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            ttsManager.initQueue(ejercicioName);
        }
        // Zeroes the bar, because the final tick may leave a small value showing.
        progressBar.setProgress(0);
        loadFragment(new M11());
        }
    }.start();

    return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown continues only when Play is tapped.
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
        // Going to the background sets the pause flag, so the countdown cancels on its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; it relies on getActivity()
     * being non-null, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment and commit
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap instead of performing it immediately.
        fragmentTransaction.commit(); // save the changes
    }

}
